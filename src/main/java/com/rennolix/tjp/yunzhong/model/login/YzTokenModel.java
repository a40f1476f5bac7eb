/*
 * Only getters are present; fields are set by JSON parsing under the same keys.
 */
package com.rennolix.tjp.yunzhong.model.login;

/**
 * The login answer. first_login 0 is an existing account; 1 has no password yet.
 */
public class YzTokenModel {
    private String token;
    /**
     * ratio and agent_ratio are floats, ratio_type an int code, ratio_name its text.
     */
    private float ratio;
    private int ratio_type;
    private String ratio_name;
    private float agent_ratio;
    private String download_url;
    private String uid;
    private int first_login;

    public String getToken() {
        return token;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRatio_type() {
        return ratio_type;
    }

    public String getRatio_name() {
        return ratio_name;
    }

    public float getAgent_ratio() {
        return agent_ratio;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getUid() {
        return uid;
    }

    public int getFirst_login() {
        return first_login;
    }
}
