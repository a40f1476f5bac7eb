package com.rennolix.tjp.yunzhong.model.register.registerbasicinfo;

/**
 * A basic info field of the register page: field is one of name, gender, birthday, address.
 */
public class RegisterBasicInfo {
    private String field;
    private String name;
    private boolean show;
    /**
     * 1 makes the field required; any other value leaves it optional.
     */
    private int required;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public int getRequired() {
        return required;
    }
}
