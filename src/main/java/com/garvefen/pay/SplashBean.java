/*
 * Gson fills these private fields by their JSON key names, so renaming a field breaks parsing; a
 * JSON answer without app_announce_status leaves it 0.
 */
package com.garvefen.pay;

/**
 * 协议接口返回：合并的用户协议和隐私政策地址，以及公告状态（1为开启）
 */
public class SplashBean {
    private String agreement;
    private int app_announce_status;

    public String getAgreement() {
        return agreement;
    }

    public int getApp_announce_status() {
        return app_announce_status;
    }

    @Override
    public String toString() {
        return "SplashBean{agreement=" + agreement + ", app_announce_status=" + app_announce_status + "}";
    }
}
