/*
 * Stand-in for AgentWeb's downloader (com.download.library), which no registry here serves: it
 * fetches a file over HTTP into the app's download folder and reports to its listener.
 */
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private static DownloadImpl instance;

    public static synchronized DownloadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadImpl();
        }
        return instance;
    }

    public ResourceRequest with(Context context) {
        return new ResourceRequest(context);
    }
}
