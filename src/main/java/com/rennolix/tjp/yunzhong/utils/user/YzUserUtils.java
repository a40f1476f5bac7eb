/*
 * Lazily created singleton for four member requests: user info and push-token binding as form
 * posts, the captcha as a GET, and the registration code as a JSON post. Each base hook is
 * forwarded to the stored callback after its empty base version.
 */
package com.rennolix.tjp.yunzhong.utils.user;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

/**
 * Member calls: user info, push token, image captcha and the registration code. A single callback field means only the most recently started request's callback gets
 * notified.
 */
public class YzUserUtils extends YzBaseApiUtils {
    /**
     * Built on first use, without locking, keeping the context of that first call.
     */
    private static YzUserUtils instance = null;
    private YzHttpCallback callback;

    public static YzUserUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzUserUtils(context);
        }
        return instance;
    }

    private YzUserUtils(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        super.onSuccessCallback(content);
        callback.onSuccessCallback(content);
    }

    @Override
    protected void onSuccessCallback(String content, YzBaseModel baseModel) {
        super.onSuccessCallback(content, baseModel);
        callback.onSuccessCallback(content, baseModel);
    }

    @Override
    protected void onFailureCallback(int errorNo, String errorMsg) {
        super.onFailureCallback(errorNo, errorMsg);
        callback.onFailureCallback(errorNo, errorMsg);
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        callback.onComplete();
    }

    @Override
    protected void onAuthorizationFailureCallback() {
        super.onAuthorizationFailureCallback();
        callback.onAuthorizationFailureCallback();
    }

    /**
     * The member of the stored token; a rejected token reaches onAuthorizationFailureCallback.
     */
    public synchronized void getUserInfo(@NonNull final YzHttpCallback callback) {
        this.callback = callback;
        // The empty form still makes a POST; the member is chosen by the yz_token the base adds to
        // the URL.
        postDataTask("member.member.getUserInfo", new FormBody.Builder());
    }

    public synchronized void setXgPushToken(String xgToken, @NonNull final YzHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("xg_token", xgToken);
        postDataTask("member.member.bindXgToken", builder);
    }

    /**
     * The answer parses to CaptchaDataModel.
     */
    public synchronized void getCaptcha(@NonNull final YzHttpCallback callback) {
        this.callback = callback;
        // A GET with no form pairs, so only i, route and the token reach the server.
        getDataTask("member.captcha.get", new FormBody.Builder());
    }

    /**
     * Sends the registration code (sms_type 1); an empty captcha or key is left out.
     */
    public synchronized void sendCodeV2Register(String mobile, String captcha, String key, @NonNull final YzHttpCallback callback) {
        this.callback = callback;
        // A map rather than a form, so sms_type goes as the JSON number 1, not the string "1".
        Map<String, Object> params = new HashMap<>();
        // The area code is fixed to +86, whatever the number.
        params.put("area_code", "+86");
        params.put("mobile", mobile);
        params.put("sms_type", 1);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the key out. With
        // both left out, the body holds only area_code, mobile and sms_type.
        if (!TextUtils.isEmpty(captcha))
            params.put("captcha", captcha);
        if (!TextUtils.isEmpty(key))
            params.put("key", key);
        // A JSON body, unlike this class's other calls, which use forms or query parameters.
        postDataTaskByJson("member.register.alySendCode", params);
    }
}
