/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

/**
 * The page client that the app extends: Android's own.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}
