/*
 * Drives SMS-code login. getValidateCode either asks the server for an SMS code straight away or,
 * when yzSpImp.isCaptchaLogin() is true, first fetches an image captcha and opens
 * ImageCaptchaActivity. That screen's result arrives in onActivityResult and supplies the captcha
 * and key for the SMS request. login sends the phone number and typed code; when the response's
 * first_login is 0 it stores the token and ratio settings in yzSpImp and hands the uid to
 * activity.bynOutLoginV3, otherwise it opens YzLoginPasswordActivity. Request codes 1000 and 6000
 * tie each launched screen to its branch in onActivityResult, and the captcha and captchaKey
 * fields carry the captcha screen's answer into the SMS request.
 */
package com.rennolix.tjp.yunzhong.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rennolix.tjp.activity.cancellation.ImageCaptchaActivity;
import com.rennolix.tjp.fragment.login.LoginSmsFragment;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginPasswordActivity;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.login.YzTokenModel;
import com.rennolix.tjp.yunzhong.model.user.CaptchaDataModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 云中登陆（短信登陆）
 */
public class YzLoginSmsFragment extends LoginSmsFragment {
    @Override
    protected void getValidateCode() {
        // The flag comes from stored preferences and defaults to false, so with no stored value
        // the SMS code is requested with two empty strings and no captcha step.
        if (yzSpImp.isCaptchaLogin()) {
            getCaptcha();
        } else {
            getValidateCodeBase("", "");
        }
    }

    /**
     * Both fields are overwritten on each OK result from the captcha screen (request 6000), then
     * passed straight to getValidateCodeBase.
     */
    private String captcha = "";
    private String captchaKey = "";

    /**
     * The second parameter receives captchaKey when called from onActivityResult and an empty
     * string when called from getValidateCode; the loading dialog opened here is closed in
     * onComplete.
     */
    protected void getValidateCodeBase(String captcha, String code) {
        showSweetDialogLoading("获取中...");
        YzRegisterUtils.getInstance(getContext()).getPhoneValidateCodeByLogin(phoneEd.getText().toString().trim(), captcha, code,new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                // On success the server's own message is shown, then the inherited setVerCodeBtn
                // is called.
                showToast(baseModel.msg);
                setVerCodeBtn();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            // This fragment adds no handling for an authorization failure or for the single-string
            // success callback.
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String s) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    @Override
    protected void login() {
        showSweetDialogLoading("登陆中...");
        YzLoginUtils.getInstance(getContext()).phoneLoginByValidateCode(phoneEd.getText().toString().trim(), msmCodeEd.getText().toString().trim(), 1, new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                // baseModel.data is parsed as a token model; a first_login of 0 takes the direct
                // sign-in path, and any other value sends the user to the password screen.
                YzTokenModel tokenModel = gson.fromJson(baseModel.data, YzTokenModel.class);
                if (tokenModel.getFirst_login() == 0) {
                    yzSpImp.setToken(tokenModel.getToken());
                    yzSpImp.setRatio(tokenModel.getRatio());
                    yzSpImp.setRatioType(tokenModel.getRatio_type());
                    yzSpImp.setRatioName(tokenModel.getRatio_name());
                    yzSpImp.setAgentRatio(tokenModel.getAgent_ratio());
                    yzSpImp.setAppUrl(tokenModel.getDownload_url());
                    activity.bynOutLoginV3(tokenModel.getUid());
                } else {
                    // Keys "0" and "1" carry the phone number and SMS code to the password screen;
                    // its result comes back as request 1000.
                    Map<String, String> map = new HashMap<>();
                    map.put("0", phoneEd.getText().toString().trim());
                    map.put("1", msmCodeEd.getText().toString().trim());
                    onStartActivityForResult(1000, YzLoginPasswordActivity.class, map);
                }
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String s) {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    private void getCaptcha() {
        showSweetDialogLoading("获取中...");
        YzUserUtils.getInstance(getContext()).getCaptcha(new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                CaptchaDataModel dataModel = gson.fromJson(baseModel.data, CaptchaDataModel.class);
                Map<String, String> map = new HashMap<>();
                // The captcha value from the response goes to the captcha screen under key "0";
                // the user's answer comes back under keys "0" and "1" as request 6000.
                map.put("0", dataModel.getCaptcha());
                onStartActivityForResult(6000, ImageCaptchaActivity.class, map);
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String msg) {

            }

            @Override
            public void onComplete() {
                dismissInitSweetAlertDialog();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // When the password screen finishes with OK, the hosting activity reports OK to its own
        // caller and closes.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            //设置返回值
            activity.setResult(Activity.RESULT_OK);
            //结束当前页面
            finishActivity();
        } else if (requestCode == 6000 && resultCode == Activity.RESULT_OK) {
            // A null intent skips the SMS request silently; an empty captcha shows a toast and
            // returns before the super call, so only a non-empty captcha triggers the SMS request.
            if (data != null) {
                captcha = data.getStringExtra("0");
                captchaKey = data.getStringExtra("1");
                if (TextUtils.isEmpty(captcha)) {
                    showToast("验证码错误，请重新填写");
                    return;
                }
                getValidateCodeBase(captcha, captchaKey);
            }
        }
        // Reached for every other request code or result, and after a captcha result that passed
        // the empty check.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
