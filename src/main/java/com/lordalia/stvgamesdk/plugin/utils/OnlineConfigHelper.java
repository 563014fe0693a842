/*
 * Process-wide holder of one JSONObject of online parameters; it starts empty and init replaces it
 * wholesale.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的在线参数
 */
public class OnlineConfigHelper {
    private static final OnlineConfigHelper instance = new OnlineConfigHelper();
    private JSONObject onlineParams = new JSONObject();

    public static OnlineConfigHelper getInstance() {
        return instance;
    }

    public void init(String onlineParam) throws JSONException {
        // Malformed input throws JSONException and keeps the previous object, because the field is
        // assigned only after parsing succeeds.
        onlineParams = new JSONObject(onlineParam);
    }
}
