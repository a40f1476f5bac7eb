/*
 * Holds one shared instance over the "tjp_data" preferences file with a single long-lived editor.
 * Each setter puts its value and commits at once, and each getter supplies its own default.
 * first_login and xg_push_token are only read here, and the member model is read from BynSpImp.
 */
package com.rennolix.tjp.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.rennolix.tjp.biyingniao.model.user.v2.BynUserModel;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;

/**
 * Process-wide wrapper over the "tjp_data" preferences file: app-wide flags and the push token.
 */
public class SpImp {
    private static final String FIRST_LOGIN = "first_login";
    private static final String UPDATE_APP = "update_app";
    private static final String UPDATE_APP_JSON = "update_app_json";
    private static final String XG_PUSH_TOKEN = "xg_push_token";
    private static SpImp instance;
    private final Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The lint warning is suppressed because the editor is kept in a field and committed in each
     * setter rather than right away.
     */
    @SuppressLint("CommitPrefEdits")
    private SpImp(Context context) {
        this.context = context;
        sp = context.getSharedPreferences("tjp_data", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * The method is synchronized, so there is one instance per process, built with the first
     * Context it receives.
     */
    public static synchronized SpImp getInstance(Context context) {
        if (instance == null) {
            instance = new SpImp(context);
        }
        return instance;
    }

    /**
     * True until set otherwise, so a fresh install sets up its SDKs.
     */
    public boolean isFirstLogin() {
        return sp.getBoolean(FIRST_LOGIN, true);
    }

    public boolean isUpdateApp() {
        return sp.getBoolean(UPDATE_APP, false);
    }

    public void setUpdateApp(boolean updateApp) {
        editor.putBoolean(UPDATE_APP, updateApp);
        // commit writes synchronously and returns whether it succeeded, and that result is ignored
        // here.
        editor.commit();
    }

    public void setUpdateAppJson(String updateAppJson) {
        editor.putString(UPDATE_APP_JSON, updateAppJson);
        editor.commit();
    }

    public String getXgPushToken() {
        // The default is "" when no push token has been stored.
        return sp.getString(XG_PUSH_TOKEN, "");
    }

    /**
     * The member of the Byn v2 login, which BynSpImp stores.
     */
    public BynUserModel getUserModel() {
        return BynSpImp.getInstance(context).getUserModel();
    }
}
