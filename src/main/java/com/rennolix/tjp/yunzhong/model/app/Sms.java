package com.rennolix.tjp.yunzhong.model.app;

public class Sms {
    /**
     * "1" turns the image captcha on for SMS codes.
     */
    private String status;

    /**
     * A string, so compare it with "1" by equals; null when absent.
     */
    public String getStatus() {
        return status;
    }
}
