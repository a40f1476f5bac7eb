/*
 * Stand-in for Tencent's live-video SDK (com.tencent.rtmp, LiteAVSDK_Professional). The served
 * package can't run under Robolectric: its classes fail the JVM's bytecode verification once
 * instrumented, and its licence check is native code that loads only on a device. This stand-in
 * keeps the licence settings and never grants a licence, so no live-video feature is on.
 */
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return instance;
    }

    /**
     * The licence is checked by Tencent's server, which can't be had: it is never granted here.
     */
    public void setLicence(Context context, String url, String key) {
    }
}
