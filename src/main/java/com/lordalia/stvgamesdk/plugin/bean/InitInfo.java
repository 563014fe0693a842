/*
 * Immutable signed-in user. Only xyCloudUsername is persisted, under a single preference key, and
 * the static getter reads it back without an instance, giving "" when nothing is stored.
 */
package com.lordalia.stvgamesdk.plugin.bean;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.utils.PreferenceUitl;

/**
 * 宿主已登录的用户
 */
public class InitInfo {
    private static final String XY_CLOUD_USERNAME = "xy_cloud_username";

    private final String userName;
    private final String accessToken;
    private final String xyCloudUsername;

    public InitInfo(String userName, String accessToken, String xyCloudUsername) {
        this.userName = userName;
        this.accessToken = accessToken;
        this.xyCloudUsername = xyCloudUsername;
    }

    /**
     * 保存 XY 云游戏用户名，供 getXyCloudUsername 读取
     */
    public void save(Context context) {
        // A null xyCloudUsername removes the key, because putString with null acts as remove, so
        // getXyCloudUsername then returns "".
        PreferenceUitl.getInstance(context).saveString(XY_CLOUD_USERNAME, xyCloudUsername);
    }

    public static String getXyCloudUsername(Context context) {
        return PreferenceUitl.getInstance(context).getString(XY_CLOUD_USERNAME, "");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }
}
