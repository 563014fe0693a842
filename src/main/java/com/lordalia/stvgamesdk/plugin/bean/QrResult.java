/*
 * Parse target for the QR reply; data and qrCodeUrl stay null when the reply lacks them.
 */
package com.lordalia.stvgamesdk.plugin.bean;

/**
 * 二维码接口的返回 {"data":{"qrCodeUrl":...}}
 */
public class QrResult {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String qrCodeUrl;

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }
    }
}
