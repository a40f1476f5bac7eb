/*
 * Typed platform field. Only a required value of exactly 1 marks it required; any other number
 * leaves it optional. Its value is the trimmed text.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.fixedfiyfield.FixedDiyField;

/**
 * A field the platform adds, typed.
 */
public class RegisterFixedDiyFieldView extends RegisterBaseView {
    public RegisterFixedDiyFieldView(Context context) {
        super(context);
    }

    public void initView(FixedDiyField field) {
        row(field.getName(), field.getField(), field.getRequired() == 1, textValue("请输入" + field.getName(), 1));
    }
}
