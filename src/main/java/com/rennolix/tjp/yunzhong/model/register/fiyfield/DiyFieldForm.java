package com.rennolix.tjp.yunzhong.model.register.fiyfield;

/**
 * A custom member field, sent in customDatas; form_open shows it, form_edit lets it be typed in.
 */
public class DiyFieldForm {
    private String field;
    private String name;
    /**
     * 1 makes the field required, but only while form_open is also 1.
     */
    private int required;
    private int form_open;
    /**
     * 1 lets the value be typed; any other value shows the field disabled.
     */
    private int form_edit;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }

    public int getRequired() {
        return required;
    }

    public int getForm_open() {
        return form_open;
    }

    public void setForm_open(int form_open) {
        this.form_open = form_open;
    }

    public int getForm_edit() {
        return form_edit;
    }

    public void setForm_edit(int form_edit) {
        this.form_edit = form_edit;
    }
}
