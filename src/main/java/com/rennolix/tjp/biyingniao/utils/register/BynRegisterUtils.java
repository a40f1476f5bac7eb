/*
 * Wraps the Byn SMS-code and phone registration requests in one shared instance built over
 * BynBaseApiUtils. Each public request method is synchronized, stores the caller's callback in the
 * shared field, builds a form body and hands it to postDataTask with a v2 path. The overridden
 * hooks run the base class behaviour first and then pass the same event on to that stored
 * callback.
 */
package com.rennolix.tjp.biyingniao.utils.register;

import android.content.Context;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.base.BynBaseApiUtils;

import okhttp3.FormBody;

/**
 * Byn SMS codes and registration by phone. Each request stores its caller in one callback field, so the most recent request's callback
 * receives every later response event.
 */
public class BynRegisterUtils extends BynBaseApiUtils {
    private static BynRegisterUtils instance = null;
    private BynHttpCallback callback;

    /**
     * The first call builds the instance with its Context, and that Context is kept; later calls
     * return the same instance and ignore their argument.
     */
    public static BynRegisterUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BynRegisterUtils(context);
        }
        return instance;
    }

    private BynRegisterUtils(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        super.onSuccessCallback(content);
        // callback is null until a request method has run, so these hooks depend on a request
        // having set it first.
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
     * Sends the login code; registration takes it too.
     */
    public synchronized void getPhoneValidateCodeByLogin(String phone, BynHttpCallback callback) {
        // The callback is set before postDataTask so that this request's response events reach
        // this caller.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", phone);
        postDataTask("v2/sms/login", builder);
    }

    /**
     * This sends the same form as the login code, a single "mobile" field, but posts it to the
     * forget-password path.
     */
    public synchronized void getPhoneValidateCodeByForgetPassword(String phone, BynHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", phone);
        postDataTask("v2/sms/forget", builder);
    }

    /**
     * The answer holds the new member's v2 token.
     */
    public synchronized void phoneRegister(String phone, String code, BynHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", phone);
        builder.add("code", code);
        postDataTask("v2/register", builder);
    }
}
