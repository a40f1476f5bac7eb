/*
 * Runs the password-reset screen inside LoginActivity. The code button asks the activity for a Byn
 * forget-password SMS code, and the submit button posts the phone, code and new password through
 * YzRegisterUtils.forgetPasswordByCode. A loading dialog covers the request and closes in
 * onComplete. On success a toast is shown and the activity switches to the password login, and on
 * failure the server's message is shown.
 */
package com.rennolix.tjp.fragment.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;

/**
 * 忘记密码: a code sent to the phone sets a new password, then the password login opens.
 */
public class LoginForgetPasswordFragment extends BaseProjectFragment {
    private LoginActivity activity;
    private EditText phoneEd;
    private TextView smsCodeTime;
    private EditText msmCodeEd;
    private EditText pwdEd;
    private Button loginBtn;

    @Override
    public int setFragmentContentView() {
        return R.layout.login_forget_password_fragment;
    }

    @Override
    public void onFragmentCreate() {
        // The host must be a LoginActivity, or this cast throws a ClassCastException.
        activity = (LoginActivity) getActivity();
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        phoneEd = view.findViewById(R.id.phoneEd);
        smsCodeTime = view.findViewById(R.id.smsCodeTime);
        msmCodeEd = view.findViewById(R.id.msmCodeEd);
        pwdEd = view.findViewById(R.id.pwdEd);
        loginBtn = view.findViewById(R.id.loginBtn);
    }

    @Override
    public void setFragmentListener() {
        setTitleView("忘记密码");
        // The back button returns to the login main fragment, not to the previous screen.
        setLeft1Btn(R.drawable.icon_back_black, v -> activity.switchLoginMainFragment());
        smsCodeTime.setOnClickListener(v -> {
            // Only an empty phone number is rejected here; its format is not checked.
            if (TextUtils.isEmpty(phone())) {
                showToast("请输入手机号");
                return;
            }
            // The button is disabled and relabelled only when the activity runs this runnable, and
            // nothing here enables it again while this view lives.
            activity.bynPhoneValidateCodeByForgetPassword(phone(), () -> {
                smsCodeTime.setEnabled(false);
                smsCodeTime.setText("已发送");
            });
        });
        loginBtn.setOnClickListener(v -> reset());
    }

    private String phone() {
        return phoneEd.getText().toString().trim();
    }

    /**
     * The fields are checked in the order phone, code, password. The first empty one shows its
     * toast and nothing is sent; every value is trimmed first.
     */
    private void reset() {
        String code = msmCodeEd.getText().toString().trim();
        String password = pwdEd.getText().toString().trim();
        if (TextUtils.isEmpty(phone())) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入新密码");
        } else {
            // Closing this dialog relies on onComplete being called after both success and
            // failure.
            showSweetDialogLoading("提交中...");
            YzRegisterUtils.getInstance(getContext()).forgetPasswordByCode(phone(), code, password, new YzHttpCallback() {
                @Override
                public void onSuccessCallback(String content, YzBaseModel baseModel) {
                    showToast("密码修改成功");
                    activity.switchLoginPasswordFragment();
                }

                @Override
                public void onFailureCallback(int errorNo, String errorMsg) {
                    showToast(errorMsg);
                }

                @Override
                public void onComplete() {
                    dismissSweetAlertLoadingDialog();
                }

                // Only the two-argument success is acted on. A content-only success or an
                // authorization failure does nothing here beyond onComplete closing the dialog.
                @Override
                public void onSuccessCallback(String content) {
                }

                @Override
                public void onAuthorizationFailureCallback() {
                }
            });
        }
    }

    @Override
    public void onFragmentActivityCreated() {
    }

    @Override
    public void post() {
    }

    @Override
    public void post(Object object) {
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
