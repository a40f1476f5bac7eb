package com.rennolix.tjp.biyingniao.utils.login.v2;

import android.content.Context;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.base.BynBaseApiUtils;

import okhttp3.FormBody;

/**
 * Byn v2 login: by an outside id, or by phone and SMS code. Each request stores its caller in one callback field, so the most recent request's callback
 * receives every later response event.
 */
public class BynLoginUtils extends BynBaseApiUtils {
    private static BynLoginUtils instance = null;
    private BynHttpCallback callback;

    /**
     * Made once, on first call; later calls return that instance and ignore their context.
     */
    public static BynLoginUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BynLoginUtils(context);
        }
        return instance;
    }

    private BynLoginUtils(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        // The base class handles each event before the stored caller hears of it, here and in
        // every override below.
        super.onSuccessCallback(content);
        callback.onSuccessCallback(content);
    }

    @Override
    protected void onSuccessCallback(String content, BynBaseModel model) {
        super.onSuccessCallback(content, model);
        callback.onSuccessCallback(content, model);
    }

    @Override
    protected void onFailureCallback(int code, String msg) {
        super.onFailureCallback(code, msg);
        callback.onFailureCallback(code, msg);
    }

    @Override
    protected void onAuthorizationFailureCallback() {
        super.onAuthorizationFailureCallback();
        callback.onAuthorizationFailureCallback();
    }

    @Override
    protected void onComplete() {
        super.onComplete();
        callback.onComplete();
    }

    /**
     * Logs in by an outside id (the Yz member id); the answer holds the v2 token.
     */
    public synchronized void outLogin(String password, BynHttpCallback callback) {
        // Set before the post so this caller gets the answer; if another request starts before it
        // returns, that request's callback gets these events instead.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("out_uid", password);
        postDataTask("v2/login/out", builder);
    }

    /**
     * Logs in with a phone and a code sent by the v2/sms/login request.
     */
    public synchronized void phoneLoginByValidateCode(String mobile, String smsCode, BynHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", mobile);
        builder.add("code", smsCode);
        postDataTask("v2/login/sms", builder);
    }
}
