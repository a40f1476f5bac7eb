package com.rennolix.tjp.biyingniao;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class BynUtils {

    /**
     * Gives an address without a scheme ("//host/..." or "host/...") the https scheme; an address
     * with a scheme is returned as it is.
     */
    public static String getHttpsUrl(String url) {
        // Null and empty come back unchanged. Any "://" counts as a scheme.
        if (url == null || url.isEmpty() || url.contains("://")) {
            return url;
        }
        return url.startsWith("//") ? "https:" + url : "https://" + url;
    }

    /**
     * Puts the text on the clipboard; false when there is no clipboard.
     */
    public static boolean copyRecommend(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip is plain text with the label "recommend".
        clipboard.setPrimaryClip(ClipData.newPlainText("recommend", text));
        return true;
    }
}
