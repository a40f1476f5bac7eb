/*
 * Lets a user log in with a phone number and an SMS code. Tapping smsCodeTime requests a code from
 * BynRegisterUtils. On success it starts a 60 second countdown, driven by a Handler that reposts
 * one Runnable each second and re-enables the button at zero. The login button checks the phone,
 * the code and the agreement box in that order, then calls BynLoginUtils, stores the returned
 * token in bynSpImp and asks the activity to load user info.
 */
package com.rennolix.tjp.fragment.login;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v2.BynTokenModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.login.v2.BynLoginUtils;
import com.rennolix.tjp.biyingniao.utils.register.BynRegisterUtils;

public class LoginSmsFragment extends BaseProjectFragment {

    private TextView tips2;
    private TextView tips3;
    private CheckBox checkBox;

    /**
     * Cast from the host in onFragmentCreate. Navigation and the post-login user info step all go
     * through it, so the host must be a LoginActivity.
     */
    protected LoginActivity activity;

    protected EditText phoneEd;
    private TextView smsCodeTime;
    protected EditText msmCodeEd;
    private TextView forgetPwdBtn;

    private Button loginBtn;


    @Override
    public int setFragmentContentView() {
        return R.layout.login_sms_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }

    @Override
    public void onFragmentCreate() {
        activity = (LoginActivity) getActivity();
    }

    @Override

    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);

        phoneEd = view.findViewById(R.id.phoneEd);
        smsCodeTime = view.findViewById(R.id.smsCodeTime);
        msmCodeEd = view.findViewById(R.id.msmCodeEd);
        loginBtn = view.findViewById(R.id.loginBtn);
        forgetPwdBtn = view.findViewById(R.id.forgetPwdBtn);
        // Underlines the link text by setting the paint's flags to UNDERLINE_TEXT_FLAG alone.
        forgetPwdBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginMainFragment();
            }
        });

        setRight1Btn("密码登陆", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginPasswordFragment();
            }
        });

        smsCodeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getValidateCodeBase();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginBase();
            }
        });

        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginForgetPasswordFragment();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
    }

    /**
     * 获取验证码基础
     */
    private void getValidateCodeBase() {
        // Only the phone number is needed to request a code; the agreement box is checked later,
        // at login. Input is trimmed, so spaces alone count as empty.
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim()))
            showToast("请输入手机号");
        else
            getValidateCode();
    }

    /**
     * 获取验证码
     */
    protected void getValidateCode() {
        showSweetDialogLoading("获取中...");
        // The trimmed phone text is sent as is, with no length or format check on this side.
        BynRegisterUtils.getInstance(getContext()).getPhoneValidateCodeByLogin(phoneEd.getText().toString().trim(), new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String tag) {

            }

            @Override
            public void onSuccessCallback(String tag, BynBaseModel model) {
                // The countdown starts only on success, so after a failed request smsCodeTime
                // stays enabled for another try.
                showToast(model.msg);
                setVerCodeBtn();
            }

            @Override
            public void onFailureCallback(int errorCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });
    }

    /**
     * 登陆基础
     */
    private void loginBase() {
        // Checks run in a fixed order and stop at the first failure, showing one toast. For
        // example, a filled phone, an empty code and an unchecked box give only the code prompt.
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim()))
            showToast("请输入手机号");
        else if (TextUtils.isEmpty(msmCodeEd.getText().toString().trim()))
            showToast("请输入短信验证码");
        else if (!checkBox.isChecked())
            showToast("请先阅读并同意协议");
        else
            login();
    }

    /**
     * 登陆
     */
    protected void login() {
        bynPhoneLoginByValidateCode(phoneEd.getText().toString().trim(), msmCodeEd.getText().toString().trim());
    }

    /**
     * 登陆
     */
    public void bynPhoneLoginByValidateCode(String mobile, String smsCode) {
        showSweetDialogLoading("登陆中...");
        BynLoginUtils.getInstance(getContext()).phoneLoginByValidateCode(mobile, smsCode, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String tag) {

            }

            @Override
            public void onSuccessCallback(String tag, BynBaseModel model) {
                // model.data is parsed with gson, and the token is saved before
                // activity.getUserInfo() is called.
                BynTokenModel tokenModel = gson.fromJson(model.data, BynTokenModel.class);
                bynSpImp.setToken(tokenModel.getToken());
                activity.getUserInfo();
            }

            @Override
            public void onFailureCallback(int errorCode, String msg) {
                // On failure no token is written and the typed inputs remain in place.
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }
        });
    }

    /**
     * Seconds left on the countdown, kept between 0 and 60. setVerCodeBtn resets it to 60 and each
     * Runnable run lowers it by one.
     */
    private int time = 60;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this fragment.
     */
    private Handler mDialogHandler = new Handler();
    private Runnable myDialogRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            // The decrement comes first. Starting at 60, the first run shows 59s, and the run that
            // takes time from 1 to 0 restores the label and enables the button, about 59 seconds
            // after the start.
            time--;
            if (time > 0) {
                // Each run schedules the next one second later, which keeps a single chain of
                // pending callbacks.
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
                smsCodeTime.setText(time + "s");
            } else {
                removeDialogCallbacksHandler();
                smsCodeTime.setText("获取验证码");
                smsCodeTime.setEnabled(true);
            }
        }
    };

    /**
     * 设置验证码按钮
     */
    @SuppressLint("SetTextI18n")
    protected void setVerCodeBtn() {
        smsCodeTime.setEnabled(false);
        // The "60s" label shows only until the immediately posted first run replaces it with 59s.
        time = 60;
        smsCodeTime.setText("60s");
        addDialogCallbacksHandler();
    }

    /**
     * 增加handler
     */
    private void addDialogCallbacksHandler() {
        // Removing first keeps at most one pending Runnable, so starting twice cannot make the
        // count drop two seconds per tick.
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    /**
     * 删除handler
     */
    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null)
            mDialogHandler.removeCallbacks(myDialogRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no later run touches smsCodeTime after the fragment is
        // destroyed.
        removeDialogCallbacksHandler();
    }

}
