/*
 * Builds a registration row for a single-choice field: tapping the value passes the row's title,
 * the form type's options, its placeholder and the value view to the single-choice callback, and
 * the inherited value() is kept.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 4: one of the options, by radio buttons.
 */
public class RegisterFormTypeInfoDanxuankuangView extends RegisterBaseView {
    public RegisterFormTypeInfoDanxuankuangView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, pickedValue(formType.getPlaceholder(),
                v -> registerBaseViewCallback.onRegisterBaseViewDanxuankuangCallback(title, formType.getOptions(), formType.getPlaceholder(), valueView)));
    }
}
