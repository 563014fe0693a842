/*
 * Holder for a parsed config whose values can only be set here; toString is the one way shown to
 * read them back. config_param prints with Object's default toString, because ConfigBean defines
 * none.
 */
package com.lordalia.stvgamesdk.plugin.cloud.dialog;

import com.lordalia.stvgamesdk.plugin.bean.ConfigBean;

/**
 * 解析 config 得到的初始化信息
 */
public class InitInfo {
    private ConfigBean config_param;
    private String app_id;
    private String pkg_name;

    public void setConfig_param(ConfigBean config_param) {
        this.config_param = config_param;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    @Override
    public String toString() {
        return "InitInfo{config_param=" + config_param + ", app_id=" + app_id + ", pkg_name=" + pkg_name + "}";
    }
}
