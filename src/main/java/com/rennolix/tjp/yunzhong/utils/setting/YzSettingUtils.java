package com.rennolix.tjp.yunzhong.utils.setting;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import okhttp3.FormBody;

/**
 * App settings: version and page settings. A single callback field means only the most recently started request's callback gets
 * notified.
 */
public class YzSettingUtils extends YzBaseApiUtils {
    /**
     * One shared instance, built with the first caller's context unless newInstance replaces it.
     */
    private static YzSettingUtils instance = null;
    private YzHttpCallback callback;

    public static YzSettingUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzSettingUtils(context);
        }
        return instance;
    }

    private YzSettingUtils(Context context) {
        super(context);
    }

    @Override
    protected void onSuccessCallback(String content) {
        super.onSuccessCallback(content);
        // Each request method sets callback before its request starts, so it is set whenever a
        // hook runs.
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
     * With newInstance a new instance replaces the shared one, so a request started on it does not
     * take over the callback of one still running on the old instance.
     */
    public static YzSettingUtils getInstance(Context context, boolean newInstance) {
        // The old instance keeps its own callback field. Its pending answer still reaches that
        // callback.
        if (newInstance) {
            instance = new YzSettingUtils(context);
        }
        // The context argument only matters when an instance is created; otherwise the shared one
        // is returned as is.
        return getInstance(context);
    }

    /**
     * The newest version for the package; the answer parses to AppVersionModel.
     */
    public synchronized void getCpsAppVersion(String packageName, int versionCode, @NonNull final YzHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("package_name", packageName);
        // Sent as query parameters, e.g. version_code=23.
        builder.add("version_code", String.valueOf(versionCode));
        getDataTask("plugin.aggregation-cps.api.app.version", builder);
    }

    /**
     * The answer parses to AppPageModel.
     */
    public synchronized void getCpsPageSetting(@NonNull final YzHttpCallback callback) {
        this.callback = callback;
        getDataTask("plugin.aggregation-cps.api.page-setting.index", new FormBody.Builder());
    }
}
