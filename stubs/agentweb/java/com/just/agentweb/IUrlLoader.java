/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void loadData(String data, String mimeType, String encoding);

    void reload();
}
