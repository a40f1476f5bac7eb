/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Turns on what pages need (JavaScript, DOM storage, file access) and installs the downloader.
 */
public abstract class AbsAgentWebSettings implements IAgentWebSettings, WebListenerManager {
    private WebSettings settings;

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return settings;
    }

    @Override
    public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
        return this;
    }
}
