/*
 * Read-only holder of the config_param values. Apart from realAppid, the fields have no setters,
 * so they are filled only by a mapper that writes fields directly, as Gson does. A key missing
 * from the JSON leaves its String null and realAppid 0.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * config_param 的内容，字段名即 json 的 key
 */
public class ConfigBean {
    private int realAppid;
    private String qqAppId;
    private String qqAppPayChannelId;
    private String wxAppId;
    private String wechatAppPayChannelId;
    private String gameCustomerTel;
    private String customQq;
    private String customQqQr;
    private String customQqKey;
    private String buglyAppKey;
    private String talkingDataAppId;
    private String umengAppKey;

    public int getRealAppid() {
        return realAppid;
    }

    /**
     * This is the only setter, so realAppid is the one value code can change after parsing.
     */
    public void setRealAppid(int realAppid) {
        this.realAppid = realAppid;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getQqAppPayChannelId() {
        return qqAppPayChannelId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWechatAppPayChannelId() {
        return wechatAppPayChannelId;
    }

    public String getGameCustomerTel() {
        return gameCustomerTel;
    }

    public String getCustomQq() {
        return customQq;
    }

    public String getCustomQqQr() {
        return customQqQr;
    }

    public String getCustomQqKey() {
        return customQqKey;
    }

    public String getBuglyAppKey() {
        return buglyAppKey;
    }

    public String getTalkingDataAppId() {
        return talkingDataAppId;
    }

    public String getUmengAppKey() {
        return umengAppKey;
    }
}
