/*
 * Keeps the v3 login token and user in their own private SharedPreferences file, apart from the v2
 * data, with one instance per process. The user is stored as Gson JSON, and an empty string means
 * no user. getUserModel thus returns null after init() or before any user is set. Both setters
 * commit synchronously through one shared editor.
 */
package com.rennolix.tjp.biyingniao.sp.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rennolix.tjp.biyingniao.model.user.v3.BynUserModelV3;

/**
 * Process-wide wrapper over the "byn_data_v3" preferences file: the Byn v3 token and user.
 */
public class BynSpImpV3 {
    private static final String TOKEN = "token";
    private static final String USER_MODEL = "user_model";
    /**
     * Built with the first caller's context and kept for the process; contexts passed later are
     * ignored.
     */
    private static BynSpImpV3 instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Gson gson;

    @SuppressLint("CommitPrefEdits")
    private BynSpImpV3(Context context) {
        sp = context.getSharedPreferences("byn_data_v3", Context.MODE_PRIVATE);
        // One editor is reused for all writes; commit() writes at once and blocks until stored.
        editor = sp.edit();
        gson = new Gson();
    }

    public static synchronized BynSpImpV3 getInstance(Context context) {
        if (instance == null) {
            instance = new BynSpImpV3(context);
        }
        return instance;
    }

    /**
     * Clears the login state: token and user.
     */
    public void init() {
        setToken("");
        setUserModel(null);
    }

    public String getToken() {
        // Returns an empty string when no token was stored, which BynBaseApiUtils treats as
        // absent.
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public BynUserModelV3 getUserModel() {
        // An empty string means no user, as setUserModel(null) writes it.
        if (TextUtils.isEmpty(sp.getString(USER_MODEL, ""))) {
            return null;
        }
        return gson.fromJson(sp.getString(USER_MODEL, ""), BynUserModelV3.class);
    }

    public void setUserModel(BynUserModelV3 userModel) {
        editor.putString(USER_MODEL, userModel == null ? "" : gson.toJson(userModel));
        editor.commit();
    }
}
