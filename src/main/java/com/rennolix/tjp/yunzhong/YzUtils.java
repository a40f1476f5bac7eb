package com.rennolix.tjp.yunzhong;

import android.content.Context;

import com.rennolix.tjp.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YzUtils {
    /**
     * Shared by getTimestamp and getSign; both are synchronized on the class, so a sign always
     * reads a whole, current value.
     */
    private static String timestamp;

    /**
     * The current time in seconds; getSign signs the last one given.
     */
    public static synchronized String getTimestamp() {
        // Whole seconds, e.g. 1700000000123 ms becomes "1700000000".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timestamp;
    }

    /**
     * MD5 (hex) of the app key (R.string.byn_app_key) followed by the timestamp that
     * getTimestamp() gave just before, so an address carries the time its signature covers.
     */
    public static synchronized String getSign(Context context) {
        try {
            // With no earlier getTimestamp call, one is taken now, so the signature always covers
            // some time.
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (context.getString(R.string.byn_app_key) + (timestamp == null ? getTimestamp() : timestamp)).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes; %032x pads back to 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
