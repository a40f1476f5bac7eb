/*
 * Keeps the v2 login token and user in private SharedPreferences, with one instance per process.
 * The user is stored as Gson JSON, and an empty string means no user. getUserModel therefore
 * returns null after init() or before any user is set. Both setters commit synchronously through
 * one shared editor.
 */
package com.rennolix.tjp.biyingniao.sp.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rennolix.tjp.biyingniao.model.user.v2.BynUserModel;

/**
 * Process-wide wrapper over the "byn_data" preferences file: the Byn v2 token and user.
 */
public class BynSpImp {
    private static final String TOKEN = "token";
    private static final String USER_MODEL = "user_model";
    /**
     * Created with the first caller's context and kept for the process; contexts passed later are
     * ignored.
     */
    private static BynSpImp instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Gson gson;

    @SuppressLint("CommitPrefEdits")
    private BynSpImp(Context context) {
        sp = context.getSharedPreferences("byn_data", Context.MODE_PRIVATE);
        // One editor is reused for every write; commit() writes at once and blocks until stored.
        editor = sp.edit();
        gson = new Gson();
    }

    public static synchronized BynSpImp getInstance(Context context) {
        if (instance == null) {
            instance = new BynSpImp(context);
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
        // Returns an empty string when no token was stored.
        return sp.getString(TOKEN, "");
    }

    public void setToken(String token) {
        editor.putString(TOKEN, token);
        editor.commit();
    }

    public BynUserModel getUserModel() {
        // An empty string stands for no user, as written by setUserModel(null); the value is read
        // twice, once to test and once to parse.
        if (TextUtils.isEmpty(sp.getString(USER_MODEL, ""))) {
            return null;
        }
        return gson.fromJson(sp.getString(USER_MODEL, ""), BynUserModel.class);
    }

    public void setUserModel(BynUserModel userModel) {
        editor.putString(USER_MODEL, userModel == null ? "" : gson.toJson(userModel));
        editor.commit();
    }
}
