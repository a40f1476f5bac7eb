/*
 * Builds the registration row for a city field: tapping its value hands the title, placeholder,
 * the number 1 and the value view to the address callback, and the value is read from that view's
 * tag.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

/**
 * 表单 9: a city, picked on the address screen; its value is the picked AddressModel.
 */
public class RegisterFormTypeInfoChengshiView extends RegisterBaseView {
    public RegisterFormTypeInfoChengshiView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, pickedValue(formType.getPlaceholder(),
                v -> registerBaseViewCallback.onRegisterBaseViewAddressCallback(title, formType.getPlaceholder(), 1, valueView)));
    }

    @Override
    protected Object value() {
        // An untagged value view yields an empty string, never null.
        return valueView.getTag() == null ? "" : valueView.getTag();
    }
}
