package com.rennolix.tjp.yunzhong.model.user;

/**
 * The image captcha: the address of its picture, which carries its key as the key parameter.
 */
public class CaptchaDataModel {
    /**
     * The key parameter of this address goes back with the typed captcha when the code is sent.
     */
    private String captcha;

    public String getCaptcha() {
        return captcha;
    }
}
