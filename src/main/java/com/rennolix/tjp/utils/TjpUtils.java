package com.rennolix.tjp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rennolix.tjp.R;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;

public class TjpUtils {

    /**
     * login_channel 2 is the Byn channel: its screens, and its v3 user as the logged-in member.
     */
    public static boolean bynLogin(Context context) {
        // login_channel must be an integer string, or parseInt throws NumberFormatException.
        return Integer.parseInt(context.getString(R.string.login_channel)) == 2;
    }

    /**
     * True when no Byn v3 token is stored, that is when nobody is logged in to Byn.
     */
    public static boolean isEmptyBynToken(Context context) {
        return TextUtils.isEmpty(BynSpImpV3.getInstance(context).getToken());
    }
}
