/*
 * Persists the app's login and display settings in one private SharedPreferences file named
 * SP_NAME, through a single lazily created instance. Every setter writes through one shared editor
 * and calls commit, so each value is written synchronously before the setter returns. Getters read
 * straight from the preferences, with a fixed default per key. Model objects and lists are stored
 * as Gson JSON strings, and init resets the login-related values.
 */
package com.rennolix.tjp.yunzhong.sp;

import static com.rennolix.tjp.yunzhong.sp.YzSpPublic.*;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rennolix.tjp.decoration.model.menu.DecorateBottomMenuModel;
import com.rennolix.tjp.yunzhong.model.cps.YzCpsPageSettingModel;
import com.rennolix.tjp.yunzhong.model.user.YzUserModel;

import java.util.List;

@SuppressWarnings("unused")
public class YzSpImp {
    /**
     * Created on the first getInstance call with that call's context; contexts passed in later
     * calls are ignored.
     */
    private static YzSpImp instance;
    private SharedPreferences sp;
    /**
     * One editor is taken in the constructor and reused by every setter, which is why the lint
     * warning about edit() without commit is suppressed on the constructor.
     */
    private SharedPreferences.Editor editor;
    private Gson gson;

    @SuppressLint("CommitPrefEdits")
    private YzSpImp(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        gson = new Gson();
    }

    /**
     * Synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized YzSpImp getInstance(Context context) {
        if (instance == null) {
            instance = new YzSpImp(context);
        }
        return instance;
    }

    /**
     * Resets the token, the user model and both ratios, while ratio type, ratio name, recommend
     * code and all display settings keep their values. Because setUserModel(null) stores Gson's
     * JSON text null rather than an empty string, a later getUserModel parses that text, and Gson
     * returns null for it.
     */
    public void init() {
        setToken("");
        setUserModel(null);
        setAgentRatio(0);
        setRatio(0);
    }

    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }


    public YzUserModel getUserModel() {
        // A missing or empty string returns null without parsing.
        if (TextUtils.isEmpty(sp.getString(USER_MODEL, ""))) {
            return null;
        }
        return gson.fromJson(sp.getString(USER_MODEL, ""), YzUserModel.class);
    }

    public void setUserModel(YzUserModel userModel) {
        editor.putString(USER_MODEL, gson.toJson(userModel));
        editor.commit();
        // The recommend code is copied to its own key only when it is non-empty, so a user with an
        // empty code leaves the previously stored code in place.
        if (userModel != null && !TextUtils.isEmpty(userModel.getRecommend_code())) {
            setRecommendCode(userModel.getRecommend_code());
        }
    }


    public String getRecommendCode() {
        return sp.getString(RECOMMEND_CODE, "");
    }

    public void setRecommendCode(String recommendCode) {
        editor.putString(RECOMMEND_CODE, recommendCode);
        editor.commit();
    }

    public float getRatio() {
        return sp.getFloat(RATIO, 0);
    }

    public void setRatio(float ratio) {
        editor.putFloat(RATIO, ratio);
        editor.commit();
    }

    /**
     * Defaults to RATIO_TYPE_BALANCE (2) when nothing is stored.
     */
    public int getRatioType() {
        return sp.getInt(RATIO_TYPE, RATIO_TYPE_BALANCE);
    }

    public void setRatioType(int ratioType) {
        editor.putInt(RATIO_TYPE, ratioType);
        editor.commit();
    }

    public String getRatioName() {
        return sp.getString(RATIO_NAME, "");
    }

    public void setRatioName(String ratioName) {
        editor.putString(RATIO_NAME, ratioName);
        editor.commit();
    }

    public float getAgentRatio() {
        return sp.getFloat(AGENT_RATIO, 0);
    }

    public void setAgentRatio(float agentRatio) {
        editor.putFloat(AGENT_RATIO, agentRatio);
        editor.commit();
    }

    public String getAppUrl() {
        return sp.getString(APP_URL, "");
    }

    public void setAppUrl(String appUrl) {
        editor.putString(APP_URL, appUrl);
        editor.commit();
    }

    /**
     * Returns the raw JSON text; of the two setters below, one serializes a model and the other
     * stores a string unchanged under the same key.
     */
    public String getCpsMenu() {
        return sp.getString(CPS_MENU, "");
    }

    public void setCpsMenu(YzCpsPageSettingModel cpsMenu) {
        editor.putString(CPS_MENU, gson.toJson(cpsMenu));
        editor.commit();
    }

    public void setCpsMenu(String cpsMenu) {
        editor.putString(CPS_MENU, cpsMenu);
        editor.commit();
    }

    public int getMemberCancelStatus() {
        return sp.getInt(MEMBER_CANCEL_STATUS, 0);
    }

    public void setMemberCancelStatus(int memberCancelStatus) {
        editor.putInt(MEMBER_CANCEL_STATUS, memberCancelStatus);
        editor.commit();
    }

    public int getMessageOpenState() {
        return sp.getInt(MESSAGE_OPEN_STATE, 0);
    }

    public void setMessageOpenState(int messageOpenState) {
        editor.putInt(MESSAGE_OPEN_STATE, messageOpenState);
        editor.commit();
    }

    public String getDecorateInfo() {
        return sp.getString(DECORATE_INFO, "");
    }

    public void setDecorateInfo(String decorateInfo) {
        editor.putString(DECORATE_INFO, decorateInfo);
        editor.commit();
    }

    public int getDecorateState() {
        return sp.getInt(DECORATE_STATE, 0);
    }

    public void setDecorateState(int decorateState) {
        editor.putInt(DECORATE_STATE, decorateState);
        editor.commit();
    }

    /**
     * isSearchCoupon and isWithdraw default to true, unlike the int switches here, which default
     * to 0.
     */
    public boolean isSearchCoupon() {
        return sp.getBoolean(IS_SEARCH_COUPON, true);
    }

    public void setSearchCoupon(boolean searchCoupon) {
        editor.putBoolean(IS_SEARCH_COUPON, searchCoupon);
        editor.commit();
    }

    public boolean isWithdraw() {
        return sp.getBoolean(IS_WITHDRAW, true);
    }

    public void setWithdraw(boolean withdraw) {
        editor.putBoolean(IS_WITHDRAW, withdraw);
        editor.commit();
    }

    public int getSearchDivType() {
        return sp.getInt(SEARCH_DIV_TYPE, 0);
    }

    public void setSearchDivType(int searchDivType) {
        editor.putInt(SEARCH_DIV_TYPE, searchDivType);
        editor.commit();
    }


    public String getDecorateBottomDefaultColor() {
        return sp.getString(DECORATE_BOTTOM_DEFAULT_COLOR, "");
    }

    public void setDecorateBottomDefaultColor(String decorateBottomDefaultColor) {
        editor.putString(DECORATE_BOTTOM_DEFAULT_COLOR, decorateBottomDefaultColor);
        editor.commit();
    }

    public String getDecorateBottomSelectColor() {
        return sp.getString(DECORATE_BOTTOM_SELECT_COLOR, "");
    }

    public void setDecorateBottomSelectColor(String decorateBottomSelectColor) {
        editor.putString(DECORATE_BOTTOM_SELECT_COLOR, decorateBottomSelectColor);
        editor.commit();
    }

    public int getDecorateIconShow() {
        return sp.getInt(DECORATE_ICON_SHOW, 0);
    }

    public void setDecorateIconShow(int decorateIconShow) {
        editor.putInt(DECORATE_ICON_SHOW, decorateIconShow);
        editor.commit();
    }

    public String getDecorateIconLocation() {
        return sp.getString(DECORATE_ICON_LOCATION, "");
    }

    public void setDecorateIconLocation(String decorateIconLocation) {
        editor.putString(DECORATE_ICON_LOCATION, decorateIconLocation);
        editor.commit();
    }

    public String getDecorateBottomMenu() {
        return sp.getString(DECORATE_BOTTOM_MENU, "");
    }

    public void setDecorateBottomMenu(List<DecorateBottomMenuModel> decorateBottomMenu) {
        // A null or empty list is stored as an empty string, so readers see the same value as when
        // no menu was ever saved.
        if (decorateBottomMenu == null || decorateBottomMenu.size() == 0) {
            editor.putString(DECORATE_BOTTOM_MENU, "");
        } else {
            editor.putString(DECORATE_BOTTOM_MENU, gson.toJson(decorateBottomMenu));
        }
        editor.commit();
    }

    /**
     * Defaults to 1 rather than 0 when nothing is stored.
     */
    public int getDecorateMenuType() {
        return sp.getInt(DECORATE_MENU_TYPE, 1);
    }

    public void setDecorateMenuType(int decorateMenuType) {
        editor.putInt(DECORATE_MENU_TYPE, decorateMenuType);
        editor.commit();
    }

    public int getIsAdvertise() {
        return sp.getInt(IS_ADVERTISE, 0);
    }

    public void setIsAdvertise(int isAdvertise) {
        editor.putInt(IS_ADVERTISE, isAdvertise);
        editor.commit();
    }

    /**
     * 获取登录类型-微信
     */
    public int getLoginTypeWechat() {
        // The three login-type switches and the register type all default to 1 when no value is
        // stored.
        return sp.getInt(LOGIN_TYPE_WECHAT, 1);
    }

    public void setLoginTypeWechat(int loginTypeWechat) {
        editor.putInt(LOGIN_TYPE_WECHAT, loginTypeWechat);
        editor.commit();
    }

    /**
     * 获取登录类型-手机号
     */
    public int getLoginTypeMobile() {
        return sp.getInt(LOGIN_TYPE_MOBILE, 1);
    }

    public void setLoginTypeMobile(int loginTypeMobile) {
        editor.putInt(LOGIN_TYPE_MOBILE, loginTypeMobile);
        editor.commit();
    }

    /**
     * 获取登录类型-短信验证码
     */
    public int getLoginTypeSms() {
        return sp.getInt(LOGIN_TYPE_SMS, 1);
    }

    public void setLoginTypeSms(int loginTypeSms) {
        editor.putInt(LOGIN_TYPE_SMS, loginTypeSms);
        editor.commit();
    }

    /**
     * 注册类型 1微信预授权注册 2 微信注册 3手机号注册 4 邀请码注册
     */
    public int getRegisterType() {
        return sp.getInt(REGISTER_TYPE, 1);
    }

    public void setRegisterType(int registerType) {
        editor.putInt(REGISTER_TYPE, registerType);
        editor.commit();
    }

    /**
     * 是否显示图形验证码
     */
    public boolean isCaptchaLogin() {
        // Defaults to false, so the SMS login screen skips the image captcha step until true is
        // stored.
        return sp.getBoolean(IS_CAPTCHA_LOGIN, false);
    }

    public void setCaptchaLogin(boolean captchaLogin) {
        editor.putBoolean(IS_CAPTCHA_LOGIN, captchaLogin);
        editor.commit();
    }
}
