package com.rennolix.tjp.yunzhong.model.app;

/**
 * Login methods the platform offers: 1 on, 0 off.
 */
public class AppLoginTypeModel {
    /**
     * An int left unset stays 0, which reads as off.
     */
    private int wechat;
    private int mobile;
    private int sms;

    public int getWechat() {
        return wechat;
    }

    public int getMobile() {
        return mobile;
    }

    public int getSms() {
        return sms;
    }
}
