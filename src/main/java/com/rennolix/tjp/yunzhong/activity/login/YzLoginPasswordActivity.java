/*
 * Logs in with phone and password, then runs a chain of requests, each started from the previous
 * one's success callback. The Yz password login stores the token and ratio settings, bynOutLoginV3
 * uses the returned uid to get a Byn V3 token, getUserInfoV3 fetches and stores the user model,
 * and setXgPushToken uploads the saved push token. Only the last step's onComplete reports
 * success, sets RESULT_OK and closes the screen. A failure in any earlier step shows its message
 * and leaves the activity open.
 */
package com.rennolix.tjp.yunzhong.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v3.BynTokenModelV3;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.login.v3.BynLoginUtilsV3;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.login.YzTokenModel;
import com.rennolix.tjp.yunzhong.model.user.YzUserModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;

//密码登录
public class YzLoginPasswordActivity extends BaseProjectFragmentActivity {

    /**
     * Filled from the intent extras "0" and "1"; either is null when the caller does not supply
     * it, and setting a null phone leaves the field empty.
     */
    private String phone;
    private String msmCode;
    private EditText phoneEd;
    private EditText pwdEd;
    private Button loginBtn;

    @Override
    protected boolean isIntentAnimation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate because the base class calls findViewById during
        // it, which uses phone.
        phone = getIntent().getStringExtra("0");
        msmCode = getIntent().getStringExtra("1");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.login_password_activity);
    }

    @Override
    protected boolean isFullScreen()
    {
        return false;
    }

    @Override
    public void findViewById() {
        setSysTitleColor(R.color.white, true);
        setTitleView("安全验证");
        phoneEd = findViewById(R.id.phoneEd);
        pwdEd = findViewById(R.id.pwdEd);
        loginBtn = findViewById(R.id.loginBtn);
        phoneEd.setText(phone);
    }

    @Override
    public void setListener() {
        setLeft1Btn(R.drawable.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    /**
     * Both trimmed fields must be non-empty, checked phone first, before the request is sent with
     * the fixed argument 2. The loading dialog shown here is dismissed in this request's
     * onComplete.
     */
    private void login() {
        if (TextUtils.isEmpty(phoneEd.getText().toString().trim())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwdEd.getText().toString().trim())) {
            showToast("请输入密码");
            return;
        }
        showSweetDialogLoading("登陆中...");
        // Both fields are trimmed again here, so the values sent match the ones just checked.
        YzLoginUtils.getInstance(this).phoneLoginByPassword(phoneEd.getText().toString().trim(), pwdEd.getText().toString().trim(), 2,new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String state, YzBaseModel model) {
                YzTokenModel tokenModel = gson.fromJson(model.data, YzTokenModel.class);
                // The token and ratio fields are saved before the next request.
                yzSpImp.setToken(tokenModel.getToken());
                yzSpImp.setRatio(tokenModel.getRatio());
                yzSpImp.setRatioType(tokenModel.getRatio_type());
                yzSpImp.setRatioName(tokenModel.getRatio_name());
                yzSpImp.setAgentRatio(tokenModel.getAgent_ratio());
                yzSpImp.setAppUrl(tokenModel.getDownload_url());

                // The next step is keyed by the uid from this reply, so it cannot start until the
                // Yz login succeeds.
                bynOutLoginV3(tokenModel.getUid());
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

    //登录获取token
    public void bynOutLoginV3(String uid) {
        showSweetDialogLoading("登陆中...");
        BynLoginUtilsV3.getInstance(this).outLogin(uid, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String state, BynBaseModel model) {
                // The data is parsed as BynTokenModelV3 and its token saved through bynSpImpV3
                // before the user info is fetched; on failure the chain stops after the toast.
                BynTokenModelV3 v3TokenModel = gson.fromJson(model.data, BynTokenModelV3.class);
                bynSpImpV3.setToken(v3TokenModel.getToken());
                getUserInfoV3();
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

            }

            @Override
            public void onSuccessCallback(String state) {

            }
        });
    }

    //获取用户信息
    public void getUserInfoV3() {
        YzUserUtils.getInstance(this).getUserInfo(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String state, YzBaseModel model) {
                // The user model is stored through yzSpImp before the push token step starts.
                YzUserModel userModel = gson.fromJson(model.data, YzUserModel.class);
                yzSpImp.setUserModel(userModel);
                setXgPushToken();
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

            }

            @Override
            public void onSuccessCallback(String state) {

            }
        });
    }

    //更新信鸽token
    public void setXgPushToken() {
        // Sends the push token saved in spImp. The success and failure callbacks are both empty,
        // and the finish happens in onComplete, so login is reported as done whenever onComplete
        // runs, whatever this request's result.
        YzUserUtils.getInstance(this).setXgPushToken(spImp.getXgPushToken(), new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String state, YzBaseModel model) {

            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onFailureCallback(int code, String msg) {
            }

            @Override
            public void onComplete() {
                showToast("登录成功");
                // RESULT_OK tells a caller that started this activity for a result that the whole
                // login chain has finished.
                setResult(Activity.RESULT_OK);
                finishActivity();
            }

            @Override
            public void onSuccessCallback(String state) {

            }
        });
    }
}
