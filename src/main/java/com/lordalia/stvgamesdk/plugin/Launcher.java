/*
 * Static entry point holding process-wide plug-in state. start records the app id and channel and
 * replaces the singleton with one wrapping the signed-in user; this is the bean InitInfo, not the
 * cloud.dialog one. It then persists that user's cloud user name and hands config loading, with
 * the caller's callback, to DatConfigManager. Each further start replaces all of this.
 */
package com.lordalia.stvgamesdk.plugin;

import android.content.Context;

import com.lordalia.stvgamesdk.plugin.bean.InitInfo;
import com.lordalia.stvgamesdk.plugin.utils.DatConfigManager;

/**
 * 插件入口，宿主游戏启动时调用一次 start
 */
public class Launcher {
    /**
     * start sets this to the requested id. PluginTest expects config loading to replace it with
     * the config's app_id afterwards, for example 8 becoming 1006.
     */
    public static int mAppId;
    /**
     * start does not set this; PluginTest expects it to read HLW once app 8's config has loaded.
     */
    public static String mAppName;
    public static String mChannel;
    /**
     * 云游戏用户，由宿主传入
     */
    public static Presenter presenter;

    private static Launcher instance;
    private final InitInfo initInfo;

    private Launcher(InitInfo initInfo) {
        this.initInfo = initInfo;
    }

    /**
     * start 之前为 null
     */
    public static Launcher getInstance() {
        return instance;
    }

    public InitInfo getInitInfo() {
        return initInfo;
    }

    /**
     * @param user 宿主已登录的用户
     */
    public static void start(Context context, int appId, String channel, InitInfo user,
                             DatConfigManager.ConfigCallback callback) {
        mAppId = appId;
        mChannel = channel;
        // The singleton is replaced before the config request, so getInstance returns the newest
        // user from here on.
        instance = new Launcher(user);
        // user must not be null, since save is called on it directly.
        user.save(context);
        DatConfigManager.getInstance().init(context, String.valueOf(appId), callback);
    }
}
