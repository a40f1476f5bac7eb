/*
 * Name row: a single-line text box whose trimmed text is the value. If it is required and left
 * empty, verifyData asks 请输入 plus the name.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;

/**
 * 基本信息: the name, typed.
 */
public class RegisterBasicInfoNameView extends RegisterBaseView {
    public RegisterBasicInfoNameView(Context context) {
        super(context);
    }

    public void initView(RegisterBasicInfo info) {
        row(info.getName(), info.getField(), info.getRequired() == 1, textValue("请输入" + info.getName(), 1));
    }
}
