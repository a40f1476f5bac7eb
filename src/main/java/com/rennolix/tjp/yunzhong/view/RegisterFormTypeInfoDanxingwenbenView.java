/*
 * Builds a registration row for single-line text from the form type's name, key, placeholder and
 * required flag, where only a required value of 1 marks it required.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 0: single-line text.
 */
public class RegisterFormTypeInfoDanxingwenbenView extends RegisterBaseView {
    public RegisterFormTypeInfoDanxingwenbenView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, textValue(formType.getPlaceholder(), 1));
    }
}
