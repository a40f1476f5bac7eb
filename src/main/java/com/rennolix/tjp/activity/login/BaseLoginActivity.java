/*
 * Login helpers shared by login screens, in two parallel flows. bynOutLogin posts the password,
 * stores the returned token in bynSpImp, and then getUserInfo loads the profile into bynSpImp.
 * bynOutLoginV3 does the same through the V3 helpers and bynSpImpV3, then calls getUserInfoV3. A
 * successful profile fetch shows a toast and finishes the screen, while an authorization failure
 * during it opens the login activity. Each password step shows a loading dialog that its
 * onComplete dismisses, and failures only toast the server message.
 */
package com.rennolix.tjp.activity.login;

import com.rennolix.tjp.base.BaseProjectFragmentActivity;
import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.model.login.v2.BynTokenModel;
import com.rennolix.tjp.biyingniao.model.login.v3.BynTokenModelV3;
import com.rennolix.tjp.biyingniao.model.user.v2.BynUserModel;
import com.rennolix.tjp.biyingniao.model.user.v3.BynUserModelV3;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.BynValidateCodeCallback;
import com.rennolix.tjp.biyingniao.utils.login.v2.BynLoginUtils;
import com.rennolix.tjp.biyingniao.utils.login.v3.BynLoginUtilsV3;
import com.rennolix.tjp.biyingniao.utils.register.BynRegisterUtils;
import com.rennolix.tjp.biyingniao.utils.user.v3.BynUserUtilsV3;

public abstract class BaseLoginActivity extends BaseProjectFragmentActivity {

    /**
     * Fetches the profile with the token stored in bynSpImp, so bynOutLogin must have saved it
     * first. The model's data JSON is parsed as BynUserModel and stored. Unlike getUserInfoV3,
     * this sets no activity result before finishing.
     */
    public void getUserInfo() {
        BynUserUtilsV3.getInstance(this).getUserInfo(bynSpImp.getToken(), new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String content, BynBaseModel model) {
                BynUserModel userModel = gson.fromJson(model.data ,BynUserModel.class);
                bynSpImp.setUserModel(userModel);
                showToast("登录成功");
                finishActivity();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {
                // An authorization failure on the profile request opens whatever screen
                // getLoginActivity returns.
                jumpActivity(getLoginActivity());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String content) {

            }
        });
    }

    /**
     * Sends the password through BynLoginUtils. On success the data JSON is parsed as
     * BynTokenModel, and its token is saved before the profile request that reads it.
     */
    public void bynOutLogin(String password) {
        showSweetDialogLoading("登陆中...");
        BynLoginUtils.getInstance(this).outLogin(password, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String content, BynBaseModel model) {
                BynTokenModel tokenModel = gson.fromJson(model.data,BynTokenModel.class);
                bynSpImp.setToken(tokenModel.getToken());
                getUserInfo();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            // Authorization failure is not acted on for the password step, unlike the profile
            // requests.
            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String content) {

            }
        });
    }

    /**
     * V3 counterpart of bynOutLogin: the token goes to bynSpImpV3, and the profile is then loaded
     * by getUserInfoV3.
     */
    public void bynOutLoginV3(String password) {
        showSweetDialogLoading("登陆中...");
        BynLoginUtilsV3.getInstance(this).outLogin(password, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String content, BynBaseModel model) {
                BynTokenModelV3 tokenModel = gson.fromJson(model.data,BynTokenModelV3.class);
                bynSpImpV3.setToken(tokenModel.getToken());
                getUserInfoV3();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }

            @Override
            public void onSuccessCallback(String content) {

            }
        });
    }

    public void getUserInfoV3() {
        // Takes no token argument, unlike getUserInfo, which passes the token from bynSpImp.
        BynUserUtilsV3.getInstance(this).getUserInfo(new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String content, BynBaseModel model) {
                BynUserModelV3 userModel = gson.fromJson(model.data ,BynUserModelV3.class);
                bynSpImpV3.setUserModel(userModel);
                showToast("登陆成功");
                // RESULT_OK is set before finishing, so a screen that started this one for a
                // result learns that the login succeeded.
                setResult(RESULT_OK);
                finishActivity();
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onAuthorizationFailureCallback() {
                jumpActivity(getLoginActivity());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccessCallback(String content) {

            }
        });
    }

    /**
     * Requests a verification code for the forgotten-password flow for the given phone.
     * codeCallback is notified only on success, after the server's msg is shown, so it must be
     * non-null by then. A failure only shows a toast, and the loading dialog closes in onComplete.
     */
    public void bynPhoneValidateCodeByForgetPassword(String phone, BynValidateCodeCallback codeCallback) {
        showSweetDialogLoading("获取中...");
        BynRegisterUtils.getInstance(this).getPhoneValidateCodeByForgetPassword(phone, new BynHttpCallback() {
            @Override
            public void onSuccessCallback(String content, BynBaseModel model) {
                showToast(model.msg);
                codeCallback.onSuccessCallback();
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
            public void onAuthorizationFailureCallback() {

            }

            @Override
            public void onSuccessCallback(String content) {

            }
        });
    }
}
