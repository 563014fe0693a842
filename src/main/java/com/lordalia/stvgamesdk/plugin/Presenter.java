/*
 * Immutable value holder whose two strings are fixed at construction and may be null, since
 * nothing checks them; Launcher.presenter holds the current one.
 */
package com.lordalia.stvgamesdk.plugin;

/**
 * 云游戏用户的 id 和 token，由宿主在云游戏登录后传入
 */
public class Presenter {
    private final String hmUserId;
    private final String hmUserToken;

    public Presenter(String hmUserId, String hmUserToken) {
        this.hmUserId = hmUserId;
        this.hmUserToken = hmUserToken;
    }

    public String getHmUserId() {
        return hmUserId;
    }

    public String getHmUserToken() {
        return hmUserToken;
    }
}
