/*
 * Stand-in for AgentWeb's downloader (com.download.library), which no registry here serves: it
 * fetches a file over HTTP into the app's download folder and reports to its listener.
 */
package com.download.library;

import android.net.Uri;

/**
 * Told, on the main thread, when a download starts, as it goes, and when it ends.
 */
public class DownloadListenerAdapter implements DownloadingListener {
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @Override
    public void onProgress(String url, long soFarBytes, long totalBytes, long networkSpeed) {
    }

    /**
     * throwable is null on success, path the file's address. True means handled.
     */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
