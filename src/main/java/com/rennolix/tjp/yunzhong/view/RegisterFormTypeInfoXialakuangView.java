/*
 * Builds a registration row for a drop-down field: a tap passes the title, the form type's
 * options, its placeholder and the value view to the drop-down callback, and the inherited value()
 * is kept.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 2: one of the options, from a drop-down list.
 */
public class RegisterFormTypeInfoXialakuangView extends RegisterBaseView {
    public RegisterFormTypeInfoXialakuangView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, pickedValue(formType.getPlaceholder(),
                v -> registerBaseViewCallback.onRegisterBaseViewXialakuangCallback(title, formType.getOptions(), formType.getPlaceholder(), valueView)));
    }
}
