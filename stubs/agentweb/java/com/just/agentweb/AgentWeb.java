/*
 * Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a small working web
 * view wrapper on Android's WebView, with only the members that the app calls.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final WebView webView;
    private final PermissionInterceptor permissionInterceptor;

    private AgentWeb(AgentBuilder builder) {
        webView = builder.webLayout != null ? builder.webLayout.getWebView() : new WebView(builder.activity);
        builder.parent.addView(builder.webLayout != null ? builder.webLayout.getLayout() : webView, builder.layoutParams);
        permissionInterceptor = builder.permissionInterceptor;
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        if (builder.settings != null) {
            builder.settings.toSetting(webView);
            if (builder.settings instanceof AbsAgentWebSettings) {
                ((AbsAgentWebSettings) builder.settings).bindAgentWebSupport(this);
            }
            if (builder.settings instanceof WebListenerManager) {
                ((WebListenerManager) builder.settings).setDownloader(webView, null);
            }
        }
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return (name, object) -> {
            webView.addJavascriptInterface(object, name);
            return true;
        };
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void loadData(String data, String mimeType, String encoding) {
                webView.loadData(data, mimeType, encoding);
            }

            @Override
            public void reload() {
                webView.reload();
            }
        };
    }

    /**
     * The back key goes back in the page history while there is one.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public AgentWeb clearWebCache() {
        webView.clearCache(true);
        webView.clearHistory();
        return this;
    }

    public PermissionInterceptor getPermissionInterceptor() {
        return permissionInterceptor;
    }

    /**
     * Collects the parts; get() builds the web view into the parent.
     */
    public static class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private android.webkit.WebViewClient webViewClient;
        private android.webkit.WebChromeClient webChromeClient;
        private IAgentWebSettings settings;
        private PermissionInterceptor permissionInterceptor;
        private IWebLayout webLayout;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /**
         * Ignored in this stub: no progress bar appears, whereas the library shows a default
         * page-load indicator.
         */
        public AgentBuilder useDefaultIndicator() {
            return this;
        }

        public AgentBuilder setWebChromeClient(android.webkit.WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebViewClient(android.webkit.WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
            this.permissionInterceptor = permissionInterceptor;
            return this;
        }

        /**
         * Ignored in this stub: a failed page shows no custom error layout, unlike the library.
         */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType securityType) {
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            this.webLayout = webLayout;
            return this;
        }

        /**
         * Ignored in this stub, whereas the library uses it to open, ask about or refuse pages
         * that belong to other apps.
         */
        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        /**
         * Ignored in this stub, whereas the library intercepts addresses with unknown schemes.
         */
        public AgentBuilder interceptUnkownUrl() {
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb get() {
            return new AgentWeb(this);
        }
    }
}
