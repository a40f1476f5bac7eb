package com.rennolix.tjp.yunzhong.model.target;

/**
 * A WeChat mini program to open.
 */
public class YzTargetType {
    /**
     * With no setters or constructor, only field-level parsing can fill these values.
     */
    private String mini_id;
    private String mini_route;

    public String getMini_id() {
        return mini_id;
    }

    public String getMini_route() {
        return mini_route;
    }
}
