/*
 * Global strings that the host assigns directly; each starts empty.
 */
package com.lordalia.stvgamesdk.plugin.utils;

/**
 * 宿主的云游戏参数，请求二维码时发送
 */
public class H5QrHelper {
    public static String mBid = "";
    public static String accessKey = "";
    public static String mChannelID = "";
}
