package com.rennolix.tjp.yunzhong.model.register.fixedfiyfield;

/**
 * A text field that the platform adds to the register page, sent under its field name.
 */
public class FixedDiyField {
    private String field;
    private String name;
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

    public int getRequired() {
        return required;
    }
}
