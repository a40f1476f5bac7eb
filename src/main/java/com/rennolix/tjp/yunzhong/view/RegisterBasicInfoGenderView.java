/*
 * Gender row built from a radio group instead of a text view, so its value comes from the last
 * button tapped.
 */
package com.rennolix.tjp.yunzhong.view;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennolix.tjp.yunzhong.model.register.registerbasicinfo.RegisterBasicInfo;

/**
 * 基本信息: the gender, 男 or 女, by radio buttons; the value is the one checked.
 */
public class RegisterBasicInfoGenderView extends RegisterBaseView {
    /**
     * Starts empty, so an unpicked required gender fails verifyData.
     */
    private String gender = "";

    public RegisterBasicInfoGenderView(Context context) {
        super(context);
    }

    public void initView(RegisterBasicInfo info) {
        RadioGroup group = new RadioGroup(getContext());
        group.setOrientation(HORIZONTAL);
        for (String choice : new String[]{"男", "女"}) {
            RadioButton button = new RadioButton(getContext());
            button.setText(choice);
            // title is set by row() below, before any tap can happen, so the callback gets the
            // real title.
            button.setOnClickListener(v -> {
                gender = choice;
                if (registerBaseViewCallback != null) {
                    registerBaseViewCallback.onRegisterBaseViewGenderCallback(title, gender);
                }
            });
            group.addView(button);
        }
        // The group is not a TextView, so valueView stays null and value() is overridden to avoid
        // text(). verifyData therefore words the error as 请选择 plus the title.
        row(info.getName(), info.getField(), info.getRequired() == 1, group);
    }

    @Override
    protected Object value() {
        return gender;
    }
}
