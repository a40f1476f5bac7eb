/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;

public class AgentWebConfig {
    /**
     * Drops the web views' disk cache, storage and cookies.
     */
    public static void clearDiskCache(Context context) {
        delete(new File(context.getCacheDir(), "WebView"));
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
