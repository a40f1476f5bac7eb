package com.rennolix.tjp.biyingniao.utils.login.v3;

import android.content.Context;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.base.BynBaseApiUtils;

import okhttp3.FormBody;

/**
 * Byn v3 login by an outside id. Each request stores its caller in one callback field, so the most recent request's callback
 * receives every later response event.
 */
public class BynLoginUtilsV3 extends BynBaseApiUtils {
    private static BynLoginUtilsV3 instance = null;
    private BynHttpCallback callback;

    /**
     * Made once, on first call; later calls return that instance and ignore their context.
     */
    public static BynLoginUtilsV3 getInstance(Context context) {
        if (instance == null) {
            instance = new BynLoginUtilsV3(context);
        }
        return instance;
    }

    private BynLoginUtilsV3(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        // The base class handles each event before the stored caller does, here and below.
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
     * Logs in by an outside id (the Yz member id); the answer holds the v3 token.
     */
    public synchronized void outLogin(String uid, BynHttpCallback callback) {
        // Set before the post; a later request before the answer replaces it.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // Same field name as the v2 outside login.
        builder.add("out_uid", uid);
        postDataTask("v3/login/out", builder);
    }
}
