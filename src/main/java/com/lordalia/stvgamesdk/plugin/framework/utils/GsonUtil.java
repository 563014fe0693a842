/*
 * Singleton adapter: json2Model forwards to utils.GsonUtil.parseJsonToBean, so bad JSON yields
 * null here as well.
 */
package com.lordalia.stvgamesdk.plugin.framework.utils;

public class GsonUtil {
    private static final GsonUtil instance = new GsonUtil();

    public static GsonUtil getInstance() {
        return instance;
    }

    public <T> T json2Model(String json, Class<T> clazz) {
        return com.lordalia.stvgamesdk.plugin.utils.GsonUtil.parseJsonToBean(json, clazz);
    }
}
