package com.rennolix.tjp.yunzhong;

import android.content.Context;

import com.rennolix.tjp.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YzUtils {

    /**
     * The current time in seconds, as signed by getSing.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * MD5 (hex) of the app key (R.string.byn_app_key) followed by getTimestamp(), so a signed
     * address is good for the second it is made in.
     */
    public static String getSing(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (context.getString(R.string.byn_app_key) + getTimestamp()).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
