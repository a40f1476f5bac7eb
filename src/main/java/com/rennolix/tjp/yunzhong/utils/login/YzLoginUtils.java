/*
 * Sends member login and logout requests and passes each result on to a callback supplied by the
 * caller. Every request method first stores its callback in the callback field. It then builds a
 * form body and hands it to postDataTask or postDataTaskByJson from YzBaseApiUtils. The overridden
 * result hooks run the base handling first and then forward to whichever callback was stored last.
 * Callers share one instance, obtained through getInstance.
 */
package com.rennolix.tjp.yunzhong.utils.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import okhttp3.FormBody;

public class YzLoginUtils extends YzBaseApiUtils {
    private static YzLoginUtils instance = null;
    /**
     * Set by every request method before it posts. All five result hooks forward to this field, so
     * it must already be set before any hook fires.
     */
    private YzHttpCallback callback;

    /**
     * Creates the single instance lazily. The context from the first call is kept, and context
     * arguments on later calls are ignored.
     */
    public static YzLoginUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzLoginUtils(context);
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private YzLoginUtils(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onSuccessCallback(String content) {
        // In each of these hooks the base class handles the result first, and only then is the
        // caller's callback notified.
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
     * Posts the given code as weixin_code, with type "15", as JSON to member.login.index, the same
     * route that phone login uses.
     */
    public synchronized void wxLogin(String code, @NonNull final YzHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("weixin_code", code);
        builder.add("type", "15");
        postDataTaskByJson("member.login.index", builder);
    }

    public synchronized void logout(@NonNull final YzHttpCallback callback) {
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // The token is read from yzSpImp. Unlike the login calls, this request is a plain form
        // post rather than JSON.
        builder.add("yz_token", yzSpImp.getToken());
        postDataTask("member.logout.index", builder);
    }

    public synchronized void phoneLoginByPassword(String mobile, String password, int page, @NonNull final YzHttpCallback callback){
        // An empty code is passed, so baseLogin sends the password field and no code field.
        baseLogin("", mobile, "", password, page, callback);
    }

    public synchronized void phoneLoginByValidateCode(String mobile, String code, int page, @NonNull final YzHttpCallback callback){
        // An empty password is passed, so baseLogin sends the code field and no password field.
        baseLogin("", mobile, code, "", page, callback);
    }

    /**
     * Shared by both phone login paths. An empty areaCode becomes "+86". Password and code are
     * each added only when non-empty. Page is sent as its decimal string, so page 2 becomes "2".
     * Type "15" is sent on every call.
     */
    private synchronized void baseLogin(String areaCode, String mobile, String code, String password, int page, @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(areaCode)){
            areaCode = "+86";
        }
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", "15");
        builder.add("area_code", areaCode);
        builder.add("mobile", mobile);
        if(!TextUtils.isEmpty(password))
            builder.add("password", password);
        if(!TextUtils.isEmpty(code))
            builder.add("code", code);
        builder.add("page",String.valueOf(page));
        postDataTaskByJson("member.login.index", builder);
    }

}
