/*
 * Lazily created singleton that fetches the shop decoration by a GET with no parameters of its
 * own. It relays each main-thread hook of the base class to the callback of the latest request.
 */
package com.rennolix.tjp.yunzhong.utils.decoration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import okhttp3.FormBody;

/**
 * The shop decoration (menus and styles). A single callback field means only the most recently started request's callback gets
 * notified.
 */
public class YzDecorationUtils extends YzBaseApiUtils {
    /**
     * Created on first use, without locking; the first context passed is kept in the static field.
     */
    private static YzDecorationUtils instance = null;
    /**
     * Replaced on each getDecorate, so a request still running when a newer one starts reports to
     * the newer callback.
     */
    private YzHttpCallback callback;

    public static YzDecorationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzDecorationUtils(context);
        }
        return instance;
    }

    private YzDecorationUtils(Context context) {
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
     * The answer's data is the decoration JSON, kept raw by the caller.
     */
    public synchronized void getDecorate(@NonNull final YzHttpCallback callback) {
        // Stored before the request is queued, so the later hooks find it.
        this.callback = callback;
        // The URL carries only i, route and, if one is stored, yz_token; the empty form adds no
        // query pairs.
        getDataTask("plugin.decorate.api.decorate.index", new FormBody.Builder());
    }
}
