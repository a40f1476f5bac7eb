package com.rennolix.tjp.yunzhong.model.register;

/**
 * One field's key and value as the registration sends it.
 */
public class RegisterMapModel {
    /**
     * Both fields are final, so a changed value needs a new instance.
     */
    private final String key;
    private final Object value;

    public RegisterMapModel(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
