/*
 * Builds registration, SMS code, password reset and registration-page requests, and passes each
 * result on to a callback supplied by the caller. Public overloads fill in defaults, such as an
 * empty area code or empty captcha and key, and call a private method. That method stores the
 * callback, builds a FormBody or a Map, and posts or gets it through the YzBaseApiUtils task
 * methods. The overridden result hooks run the base handling and then forward to the last stored
 * callback. Every method is synchronized on the shared instance, so storing the callback and
 * starting the request happen together for each call.
 */
package com.rennolix.tjp.yunzhong.utils.register;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.base.YzBaseApiUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class YzRegisterUtils extends YzBaseApiUtils {
    private static YzRegisterUtils instance = null;
    /**
     * Replaced by every request method; the result hooks forward to whatever callback was stored
     * most recently.
     */
    private YzHttpCallback callback;

    /**
     * Creates the single instance lazily and keeps the context from the first call.
     */
    public static YzRegisterUtils getInstance(Context context) {
        if (instance == null) {
            instance = new YzRegisterUtils(context);
        }
        return instance;
    }

    @SuppressLint("CommitPrefEdits")
    private YzRegisterUtils(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onSuccessCallback(String content) {
        // Base handling runs before the caller is notified, in each of these hooks.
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

    public synchronized void phoneRegister(@NonNull String mobile, @NonNull String code, String invite_code, @NonNull final YzHttpCallback callback){
        // The arguments are reordered for the private overload, which takes area code, mobile,
        // invite code, then code; an empty area code is passed so the default applies.
        phoneRegister("", mobile, invite_code, code, callback);
    }

    public synchronized void phoneRegister(@NonNull String mobile, @NonNull String code, @NonNull final YzHttpCallback callback){
        phoneRegister("", mobile, "", code, callback);
    }

    /**
     * An empty area_code becomes "+86". invite_code is always sent, as "" when the argument is
     * empty or null, rather than being left out. The body is posted as JSON.
     */
    private synchronized void phoneRegister(String area_code, @NonNull String mobile, String invite_code, @NonNull String code, @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
        }
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("area_code", area_code);
        builder.add("mobile", mobile);
        if(TextUtils.isEmpty(invite_code)){
            builder.add("invite_code", "");
        }else{
            builder.add("invite_code", invite_code);
        }
        builder.add("code", code);
        postDataTaskByJson("plugin.aggregation-cps.api.member.register", builder);
    }

    public synchronized void phoneRegister(@NonNull Map<String, Object> params, @NonNull final YzHttpCallback callback){
        register("", params, callback);
    }

    /**
     * The area_code argument is always "" from phoneRegister, so the "+86" branch always runs.
     * That branch writes area_code into the caller's map in place and replaces any area_code value
     * the map already held.
     */
    private synchronized void register(String area_code, @NonNull Map<String, Object> params, @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
            params.put("area_code", area_code);
        }
        this.callback = callback;
        postDataTaskByJson("plugin.aggregation-cps.api.member.register", params);
    }

    public synchronized void getPhoneValidateCodeByForgetPassword(@NonNull String mobile,@NonNull  final YzHttpCallback callback){
        getPhoneValidateCodeByForgetPassword("", mobile, callback);
    }

    /**
     * Forget-password codes are requested with sms_type 3 and with no captcha or key.
     */
    public synchronized void getPhoneValidateCodeByForgetPassword(String area_code, @NonNull String mobile, @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
        }
        getPhoneValidateCode(area_code, mobile, "", "", 3, callback);
    }

    public synchronized void getPhoneValidateCodeByLogin( @NonNull String mobile, String captcha, String key,   @NonNull final YzHttpCallback callback){
        getPhoneValidateCodeByLogin("", mobile, captcha, key, callback);
    }

    public synchronized void getPhoneValidateCodeByLogin( @NonNull String mobile,   @NonNull final YzHttpCallback callback){
        getPhoneValidateCodeByLogin("", mobile, "", "", callback);
    }

    /**
     * Login codes use sms_type 2. The captcha and key are passed through and are sent only if they
     * are non-empty.
     */
    public synchronized void getPhoneValidateCodeByLogin(String area_code, @NonNull String mobile, String captcha, String key, @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
        }
        getPhoneValidateCode(area_code, mobile, captcha, key,2, callback);
    }

    public synchronized void getPhoneValidateCodeByRegister( @NonNull String mobile,   @NonNull final YzHttpCallback callback){
        getPhoneValidateCodeByRegister("", mobile, callback);
    }

    /**
     * Register codes use sms_type 1 and never send a captcha or key.
     */
    public synchronized void getPhoneValidateCodeByRegister( String area_code, @NonNull String mobile,   @NonNull final YzHttpCallback callback){
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
        }
        getPhoneValidateCode(area_code, mobile, "", "",1, callback);
    }

    /**
     * sms_type is put into the map as a boxed Integer, not a string. The captcha and key keys are
     * left out entirely when they are empty. All three code flows share the
     * member.register.alySendCode route.
     */
    private synchronized void getPhoneValidateCode(@NonNull String area_code, @NonNull String mobile, String captcha, String key, int sms_type,@NonNull final YzHttpCallback callback){
        this.callback = callback;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("area_code", area_code);
        params.put("mobile", mobile);
        params.put("sms_type", sms_type);
        if(!TextUtils.isEmpty(captcha))
            params.put("captcha", captcha);
        if(!TextUtils.isEmpty(key))
            params.put("key", key);
        postDataTaskByJson("member.register.alySendCode", params);
    }

    public synchronized void forgetPasswordByCode(@NonNull String mobile, @NonNull String code, @NonNull String password,  @NonNull final YzHttpCallback callback){
        forgetPasswordByCode("", mobile, code, password, callback);
    }

    /**
     * The area code goes out under the key areaCode, not area_code. The single password is sent
     * both as password and as confirm_password, so the two always match. The request is a form
     * post rather than JSON.
     */
    private synchronized void forgetPasswordByCode(String area_code, @NonNull String mobile, @NonNull String code, @NonNull String password, @NonNull final YzHttpCallback callback){
        this.callback = callback;
        if(TextUtils.isEmpty(area_code)){
            area_code = "+86";
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("areaCode", area_code);
        builder.add("mobile", mobile);
        builder.add("password", password);
        builder.add("confirm_password", password);
        builder.add("code", code);
        postDataTask("member.register.changePassword", builder);
    }

    public synchronized void initOption(@NonNull final YzHttpCallback callback){
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        // Posts an empty form body; the route alone selects the data.
        postDataTask("plugin.aggregation-cps.api.page-setting.getInviteCodeSetting", builder);
    }

    public synchronized void yzRegisterPage(@NonNull final YzHttpCallback callback){
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("base_info","1");
        // Fetched with getDataTask, with base_info set to "1".
        getDataTask("member.register.register-page", builder);
    }

    public synchronized void yzRegisterProvinces(@NonNull final YzHttpCallback callback){
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        getDataTask("member.member.getProvincesList", builder);
    }

    /**
     * Takes a province id from the provinces list and requests its cities. parent_id is sent as a
     * decimal string, so 12 becomes "12".
     */
    public synchronized void yzRegisterCity(int parent_id, @NonNull final YzHttpCallback callback){
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parent_id", parent_id + "");
        getDataTask("member.member.getCitysByProvince", builder);
    }

    /**
     * Takes a city id from the city list and requests its areas, using the same parent_id encoding
     * as yzRegisterCity.
     */
    public synchronized void yzRegisterArea(int parent_id, @NonNull final YzHttpCallback callback){
        this.callback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parent_id", parent_id + "");
        getDataTask("member.member.getAreasByCity", builder);
    }

    /**
     * The caller's map is posted as JSON without changes.
     */
    public synchronized void yzRegisterDiyForm(@NonNull Map<String, Object> params, @NonNull final YzHttpCallback callback){
        this.callback = callback;
        postDataTaskByJson("plugin.diyform.api.diy-form.save-diy-form-data", params);
    }
}
