/*
 * Stand-in for Tencent push (com.tencent.android.tpush), a device service that no registry here
 * serves: it records the calls made to it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
    /**
     * How many times registerPush was called.
     */
    public static int registrations;

    public static void registerPush(Context context) {
        registrations++;
    }
}
