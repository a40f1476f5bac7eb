/*
 * Builds a registration row for multi-line text; it differs from the single-line row only in
 * passing 3 rather than 1 to textValue.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 1: multi-line text.
 */
public class RegisterFormTypeInfoDuoxingwenbenView extends RegisterBaseView {
    public RegisterFormTypeInfoDuoxingwenbenView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, textValue(formType.getPlaceholder(), 3));
    }
}
