package com.rennolix.tjp.yunzhong.view;

import android.content.Context;

import com.rennolix.tjp.yunzhong.model.register.FormType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 表单 3: some of the options, by check boxes; the picker writes them joined by commas, and the value is their list.
 */
public class RegisterFormTypeInfoDuoxuankuangView extends RegisterBaseView {
    public RegisterFormTypeInfoDuoxuankuangView(Context context) {
        super(context);
    }

    public void initView(FormType formType) {
        row(formType.getName(), formType.getKey(), formType.getRequired() == 1, pickedValue(formType.getPlaceholder(),
                v -> registerBaseViewCallback.onRegisterBaseViewDuoxuankuangCallback(title, formType.getOptions(), formType.getPlaceholder(), valueView)));
    }

    @Override
    protected Object value() {
        // Empty text gives an empty list, not [""]. "a,b" gives [a, b]; split drops trailing empty
        // parts, so "a," gives [a]. The ArrayList copy lets the list grow, which Arrays.asList
        // alone would not allow.
        return text().isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(text().split(",")));
    }
}
