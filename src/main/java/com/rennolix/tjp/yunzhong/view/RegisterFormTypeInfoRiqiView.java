/*
 * Builds a registration row for a date field whose tap hands the title, the placeholder, a false
 * flag and the value view to the date callback; it keeps the inherited value().
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 7: a date, picked on the date screen.
 */
public class RegisterFormTypeInfoRiqiView extends RegisterBaseView {
    public RegisterFormTypeInfoRiqiView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, pickedValue(formType.getPlaceholder(),
                v -> registerBaseViewCallback.onRegisterBaseViewDateCallback(title, formType.getPlaceholder(), false, valueView)));
    }
}
