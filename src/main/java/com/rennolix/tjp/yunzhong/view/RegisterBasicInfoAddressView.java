/*
 * Address row whose value is the object the address picker leaves in the value view's tag, not its
 * text.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;

/**
 * 基本信息: the address, picked on the address screen; its value is the picked AddressModel.
 */
public class RegisterBasicInfoAddressView extends RegisterBaseView {
    public RegisterBasicInfoAddressView(Context context) {
        super(context);
    }

    public void initView(RegisterBasicInfo info) {
        // The picker gets lightStatus 0 and the value view to write its result back into.
        row(info.getName(), info.getField(), info.getRequired() == 1, pickedValue("请选择" + info.getName(),
                v -> registerBaseViewCallback.onRegisterBaseViewAddressCallback(title, "请选择" + title, 0, valueView)));
    }

    @Override
    protected Object value() {
        // No tag yet gives "", which verifyData counts as empty, so a required address reports 请选择
        // plus the title.
        return valueView.getTag() == null ? "" : valueView.getTag();
    }
}
