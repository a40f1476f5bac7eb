/*
 * Typed custom field whose visibility, required mark and editability all come from the form flags.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.fiyfield.DiyFieldForm;

/**
 * A custom member field, typed; shown when form_open is 1, editable when form_edit is 1.
 */
public class RegisterDiyFieldFormView extends RegisterBaseView {
    public RegisterDiyFieldFormView(Context context) {
        super(context);
    }

    public void initView(DiyFieldForm field) {
        boolean open = field.getForm_open() == 1;
        // Required only when shown, so a hidden field never blocks the form.
        row(field.getName(), field.getField(), open && field.getRequired() == 1, textValue("请输入" + field.getName(), 1));
        // Must follow row(), because row() is what sets valueView.
        valueView.setEnabled(field.getForm_edit() == 1);
        setVisibility(open ? VISIBLE : GONE);
    }
}
