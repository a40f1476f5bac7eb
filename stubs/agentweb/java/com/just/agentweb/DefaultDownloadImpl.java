/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.ResourceRequest;

/**
 * Hands each download the web view asks for to the downloader.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity activity;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        taskEnqueue(createResourceRequest(url));
    }

    protected ResourceRequest createResourceRequest(String url) {
        return DownloadImpl.getInstance(activity).with(activity.getApplicationContext()).url(url);
    }

    protected void taskEnqueue(ResourceRequest resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
