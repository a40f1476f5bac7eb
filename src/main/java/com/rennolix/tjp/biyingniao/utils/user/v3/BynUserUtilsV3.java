package com.rennolix.tjp.biyingniao.utils.user.v3;

import android.content.Context;

import com.rennolix.tjp.biyingniao.model.BynBaseModel;
import com.rennolix.tjp.biyingniao.utils.BynHttpCallback;
import com.rennolix.tjp.biyingniao.utils.base.BynBaseApiUtils;

import okhttp3.FormBody;

/**
 * Byn v3 user info. Each request stores its caller in one callback field, so the most recent request's callback
 * receives every later response event.
 */
public class BynUserUtilsV3 extends BynBaseApiUtils {
    private static BynUserUtilsV3 instance = null;
    private BynHttpCallback callback;

    /**
     * Made once, on first call; later calls return that instance and ignore their context.
     */
    public static BynUserUtilsV3 getInstance(Context context) {
        if (instance == null) {
            instance = new BynUserUtilsV3(context);
        }
        return instance;
    }

    private BynUserUtilsV3(Context context) {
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
     * The member of the stored token; a rejected token reaches onAuthorizationFailureCallback.
     */
    public synchronized void getUserInfo(BynHttpCallback callback) {
        // Set before the post; a later request replaces it before this answer arrives.
        this.callback = callback;
        // An empty form: only the token names the member.
        postDataTask("v3/user/info", new FormBody.Builder());
    }

    /**
     * The member of this token, for a login that stored it elsewhere than the v3 store.
     */
    public synchronized void getUserInfo(String token, BynHttpCallback callback) {
        this.callback = callback;
        // The same empty form, with the given token passed to the post.
        postDataTask("v3/user/info", new FormBody.Builder(), token);
    }
}
