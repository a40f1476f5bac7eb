/*
 * Lazily created singleton that form-posts a member's uid and order pay id to the WeChat app pay
 * route. It relays each main-thread hook of the base class to the callback of the latest call.
 */
package com.rennolix.tjp.yunzhong.utils.order;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import okhttp3.FormBody;

/**
 * Order payment. A single callback field means only the most recently started request's callback gets
 * notified.
 */
public class YzOrderUtils extends YzBaseApiUtils {
    /**
     * Created on first use, without locking; later getInstance calls ignore their context.
     */
    private static YzOrderUtils instance = null;
    /**
     * Overwritten on each call, so two payments started together both report to the second caller.
     */
    private YzHttpCallback callback;

    public static YzOrderUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzOrderUtils(context);
        }
        return instance;
    }

    private YzOrderUtils(Context context) {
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
     * WeChat pay parameters for the member's order; the answer parses to WxPayParaModel.
     */
    public synchronized void orderPayByWx(int uid, String orderPayId, @NonNull final YzHttpCallback callback) {
        // Stored before the request is queued, so the later hooks find it.
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // uid goes as decimal text, e.g. 1024 becomes "1024"; the body is form-encoded, not JSON.
        builder.add("uid", String.valueOf(uid));
        builder.add("order_pay_id", orderPayId);
        // A 401 reaches onAuthorizationFailureCallback, and any parsed result other than 1 reaches
        // onFailureCallback with the server's msg.
        postDataTask("order.merge-pay.wechatAppPay", builder);
    }
}
