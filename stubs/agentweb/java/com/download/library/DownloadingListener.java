/*
 * Stand-in for AgentWeb's downloader (com.download.library), which no registry here serves: it
 * fetches a file over HTTP into the app's download folder and reports to its listener.
 */
package com.download.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadingListener {
    /**
     * Marks a listener method that runs on the main thread.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface MainThread {
    }

    void onProgress(String url, long soFarBytes, long totalBytes, long networkSpeed);
}
