/*
 * Stand-in for Tencent push (com.tencent.android.tpush), a device service that no registry here
 * serves: it records the calls made to it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static boolean debug;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }
}
