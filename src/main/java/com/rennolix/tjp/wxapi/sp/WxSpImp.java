package com.rennolix.tjp.wxapi.sp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over the "wx_data" preferences file: the last WeChat login code and pay
 * result, kept until the screen that waits for them reads them.
 */
public class WxSpImp {
    private static final String CODE = "code";
    private static final String PAY_CODE = "pay_code";
    private static WxSpImp instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    private WxSpImp(Context context) {
        sp = context.getSharedPreferences("wx_data", Context.MODE_PRIVATE);
        // One editor serves the whole instance; every setter commits right after its put, so no
        // edit is left pending.
        editor = sp.edit();
    }

    /**
     * synchronized so two threads never build two instances; only the first caller's context opens
     * the file, and later contexts are ignored.
     */
    public static synchronized WxSpImp getInstance(Context context) {
        if (instance == null) {
            instance = new WxSpImp(context);
        }
        return instance;
    }

    /**
     * Clears both the login code and the pay result.
     */
    public void init() {
        // Stores "", not a removal; the getters default to "" too, so a cleared value reads like a
        // missing one.
        setCode("");
        setPayCode("");
    }

    public String getCode() {
        return sp.getString(CODE, "");
    }

    public void setCode(String code) {
        editor.putString(CODE, code);
        // commit blocks until the value is written, unlike apply.
        editor.commit();
    }

    /**
     * The pay result: "0" is success.
     */
    public String getPayCode() {
        return sp.getString(PAY_CODE, "");
    }

    public void setPayCode(String payCode) {
        editor.putString(PAY_CODE, payCode);
        editor.commit();
    }
}
