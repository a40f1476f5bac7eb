/*
 * Stand-in for AgentWeb's downloader (com.download.library), which no registry here serves: it
 * fetches a file over HTTP into the app's download folder and reports to its listener.
 */
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One download: its address and headers, fetched on a thread of its own.
 */
public class ResourceRequest {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Extra extra = new Extra();
    private int retry;
    private long blockMaxTime = 10_000;

    ResourceRequest(Context context) {
        this.context = context;
    }

    public ResourceRequest url(String url) {
        extra.url = url;
        return this;
    }

    /**
     * Ignored in this stub: progress is posted after every read whatever is set, whereas the
     * library uses this to report progress more often.
     */
    public ResourceRequest quickProgress() {
        return this;
    }

    public ResourceRequest addHeader(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            headers.put(name, value);
        }
        return this;
    }

    /**
     * Ignored in this stub: no notification shows the download, whereas the library shows one when
     * the indicator is enabled.
     */
    public ResourceRequest setEnableIndicator(boolean enableIndicator) {
        return this;
    }

    /**
     * Ignored in this stub: the finished file is not opened, whereas the library opens it
     * automatically.
     */
    public ResourceRequest autoOpenIgnoreMD5() {
        return this;
    }

    public ResourceRequest setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    /**
     * The longest a read may wait, in milliseconds.
     */
    public ResourceRequest setBlockMaxTime(long blockMaxTime) {
        this.blockMaxTime = blockMaxTime;
        return this;
    }

    public ResourceRequest enqueue(DownloadListenerAdapter listener) {
        new Thread(() -> {
            Throwable failure = null;
            for (int attempt = 0; attempt <= retry; attempt++) {
                try {
                    fetch(listener);
                    failure = null;
                    break;
                } catch (IOException e) {
                    failure = e;
                }
            }
            Throwable result = failure;
            main.post(() -> listener.onResult(result, result == null ? Uri.fromFile(extra.file) : null, extra.url, extra));
        }, "download").start();
        return this;
    }

    private void fetch(DownloadListenerAdapter listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(extra.url).openConnection();
        connection.setReadTimeout((int) blockMaxTime);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + extra.url);
            }
            extra.contentLength = connection.getContentLengthLong();
            String name = Uri.parse(extra.url).getLastPathSegment();
            File folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            folder = folder == null ? new File(context.getFilesDir(), "download") : folder;
            folder.mkdirs();
            extra.file = new File(folder, TextUtils.isEmpty(name) ? "download" : name);
            String disposition = connection.getHeaderField("Content-Disposition");
            main.post(() -> listener.onStart(extra.url, headers.get("User-Agent"), disposition,
                    connection.getContentType(), extra.contentLength, extra));
            long start = System.currentTimeMillis();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(extra.file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long so = done, speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    main.post(() -> listener.onProgress(extra.url, so, extra.contentLength, speed));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
