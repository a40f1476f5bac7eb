/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A layout that holds the web view: the layout goes into the parent.
 */
public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
