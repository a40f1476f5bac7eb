/*
 * Birthday row: a tappable text that the date picker fills; its value is the trimmed text the
 * picker leaves.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;

/**
 * 基本信息: the birthday, picked on the date screen (not after today).
 */
public class RegisterBasicInfoBirthdayView extends RegisterBaseView {
    public RegisterBasicInfoBirthdayView(Context context) {
        super(context);
    }

    public void initView(RegisterBasicInfo info) {
        // isShowTag is passed as true. Until the picker writes text, a required birthday fails
        // with 请选择 plus the title.
        row(info.getName(), info.getField(), info.getRequired() == 1, pickedValue("请选择" + info.getName(),
                v -> registerBaseViewCallback.onRegisterBaseViewDateCallback(title, "请选择" + title, true, valueView)));
    }
}
