/*
 * Runs the phone registration screen hosted by LoginActivity. The user enters a phone number,
 * requests an SMS code, types the code and possibly an invite code, ticks the agreement and
 * submits. When the view is ready, onFragmentActivityCreated asks the server for the invite
 * setting, which shows or hides the invite row and sets isCheckInviteCode, the flag verifyRegister
 * reads later. Requesting a code goes from isEmptyValidateCode to getValidateCode, and only a
 * successful reply starts the 60-second countdown on mDialogHandler. Submitting goes from
 * verifyRegister to register, which stores the returned token.
 */
package com.rennolix.tjp.fragment.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v2.BynTokenModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.register.BynRegisterUtils;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;

import org.json.JSONException;
import org.json.JSONObject;

//注册
public class RegisterMainFragment extends BaseProjectFragment {

    /**
     * Set in onFragmentCreate by casting the host activity, so the fragment must be hosted by
     * LoginActivity or the cast throws; the title buttons call its switch methods.
     */
    protected LoginActivity activity;

    private TextView tips2;//提示
    private TextView tips3;
    private CheckBox checkBox;//协议勾选
    private EditText phoneEd;//手机号
    private TextView smsCodeTime;//获取验证码
    private EditText msmCodeEd;//验证码
    private EditText inviteCodeEd;//邀请码
    private LinearLayout inviteLin;
    private Button registerBtn;//注册

    /**
     * Whether an empty invite code blocks registration; it stays false until the reply to
     * initOption sets it from json.required, so before that reply arrives, or if it fails, the
     * invite code is optional.
     */
    private boolean isCheckInviteCode = false;

    private Handler mDialogHandler = new Handler();
    private int time = 60;
    /**
     * Counts down the resend wait: each run decrements time and reposts itself one second later
     * while time is above zero. Because addDialogCallbacksHandler posts the first run with no
     * delay, a start from time = 60 shows "59s" at once, then 58s and so on down to 1s. The run
     * that reaches 0 posts nothing more, restores the label and re-enables the button.
     */
    private Runnable myDialogRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        public void run() {
            time--;
            if (time > 0) {
                // The countdown keeps going only through this repost, so removing the pending
                // callback is all it takes to cancel it.
                mDialogHandler.postDelayed(myDialogRunnable, 1000);
                smsCodeTime.setText(time + "s");
            } else {
                removeDialogCallbacksHandler();
                smsCodeTime.setText("获取验证码");
                smsCodeTime.setEnabled(true);
            }
        }
    };

    @Override
    public void onFragmentCreate() {
        activity = (LoginActivity) getActivity();
    }

    @Override
    public int setFragmentContentView() {
        return R.layout.register_main_fragment;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        tips2 = view.findViewById(R.id.tips2);
        tips3 = view.findViewById(R.id.tips3);
        checkBox = view.findViewById(R.id.checkBox);
        phoneEd = view.findViewById(R.id.phoneEd);
        smsCodeTime = view.findViewById(R.id.smsCodeTime);
        msmCodeEd = view.findViewById(R.id.msmCodeEd);
        inviteCodeEd = view.findViewById(R.id.inviteCodeEd);
        inviteLin = view.findViewById(R.id.inviteLin);
        registerBtn = view.findViewById(R.id.registerBtn);
    }

    @Override
    public void setFragmentListener() {
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginMainFragment();
            }
        });
        setRight1Btn("快捷登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.switchLoginSmsFragment();
            }
        });
        smsCodeTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the phone field is checked here; getValidateCode starts the countdown once
                // the code is sent.
                isEmptyValidateCode();
            }
        });
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyRegister();
            }
        });
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    //点击验证码，判断数据是否为空
    private void isEmptyValidateCode() {
        // Only emptiness is checked here, not format or length; getValidateCode reads the field
        // again through getPhoneNumber.
        String phone = phoneEd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        getValidateCode();
    }

    //获取手机号
    public String getPhoneNumber() {
        return phoneEd.getText().toString().trim();
    }

    //获取验证码
    public String getCode() {
        return msmCodeEd.getText().toString().trim();
    }

    //获取邀请码
    public String getInviteCode() {
        return inviteCodeEd.getText().toString().trim();
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so only one toast shows:
     * phone, SMS code, invite code (only while isCheckInviteCode is true), then the agreement box.
     * For example, if the invite code is required but empty and the box is unticked, only the
     * invite code toast appears.
     */
    private void verifyRegister() {
        String phone = phoneEd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        String code = msmCodeEd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入短信验证码");
            return;
        }
        String inviteCode = inviteCodeEd.getText().toString().trim();
        if (isCheckInviteCode && TextUtils.isEmpty(inviteCode)) {
            showToast("请输入邀请码");
            return;
        }
        if (!checkBox.isChecked()) {
            showToast("请先阅读并同意协议");
            return;
        }
        register();
    }

    /**
     * The loading dialog shown here is dismissed in onComplete. On success, the data string is
     * parsed as BynTokenModel and its token is saved through bynSpImp before the server message is
     * shown.
     */
    protected void register() {
        final String phone = phoneEd.getText().toString().trim();
        final String code = msmCodeEd.getText().toString().trim();
        showSweetDialogLoading("注册中...");
        BynRegisterUtils.getInstance(getContext()).phoneRegister(phone, code, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String state, BynBaseModel model) {
                BynTokenModel tokenModel = gson.fromJson(model.data, BynTokenModel.class);
                bynSpImp.setToken(tokenModel.getToken());
                showToast(model.msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String state) {

            }
        });
    }

    //获取验证码
    protected void getValidateCode() {
        // The countdown starts only in the success callback, so a failed request shows its message
        // and leaves the button enabled for another try; onComplete dismisses the loading dialog.
        showSweetDialogLoading("获取中...");
        BynRegisterUtils.getInstance(getContext()).getPhoneValidateCodeByLogin(getPhoneNumber(), new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String state, BynBaseModel model) {
                showToast(model.msg);
                setVerCodeBtn();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String state) {
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }
        });
    }

    //设置置灰验证码
    public void setVerCodeBtn() {
        smsCodeTime.setEnabled(false);
        time = 60;
        smsCodeTime.setText("60s");
        addDialogCallbacksHandler();
    }

    //验证码初始化
    public void initVerCodeBtn() {
        // Cancels the countdown and restores the label at once; time keeps its current value until
        // the next setVerCodeBtn resets it to 60.
        removeDialogCallbacksHandler();
        smsCodeTime.setText("获取验证码");
        smsCodeTime.setEnabled(true);
    }

    private void addDialogCallbacksHandler() {
        removeDialogCallbacksHandler();
        mDialogHandler.post(myDialogRunnable);
    }

    private void removeDialogCallbacksHandler() {
        if (mDialogHandler != null) {
            mDialogHandler.removeCallbacks(myDialogRunnable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting runnable so that it does not keep firing and writing to
        // smsCodeTime after the fragment is destroyed.
        removeDialogCallbacksHandler();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onFragmentActivityCreated() {
        tips2.setText("欢迎使用" + getResources().getString(R.string.app_name));
        initOption();
    }

    /**
     * The server's invite code setting: json.status shows the invite field, json.required makes it
     * required.
     */
    public void initOption() {
        YzRegisterUtils.getInstance(getContext()).initOption(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String content, YzBaseModel baseModel) {
                try {
                    // The reply's data must be a JSON object with an object under "json"; if
                    // parsing fails, the exception message is toasted and the invite row and flag
                    // keep their current state.
                    JSONObject json = new JSONObject(baseModel.data).getJSONObject("json");
                    // optInt returns 0 for a missing key, so a missing status hides the row and a
                    // missing required leaves the invite code optional.
                    visibilityInvite(json.optInt("status") == 1 ? View.VISIBLE : View.GONE);
                    checkInvite(json.optInt("required") == 1);
                } catch (JSONException e) {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onFailureCallback(int errorNo, String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccessCallback(String content) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }
        });
    }

    public void visibilityInvite(int type) {
        inviteLin.setVisibility(type);
    }

    public void checkInvite(boolean isCheckInviteCode) {
        this.isCheckInviteCode = isCheckInviteCode;
    }

    protected boolean isIntentAnimation() {
        return true;
    }

    private void back() {
        jumpActivityAndFinish(getLoginActivity());
    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }
}
