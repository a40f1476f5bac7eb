/*
 * Stand-in for the Alibaba trade SDK (com.alibaba.baichuan), an outside service that no registry
 * here serves: init reports success, and a page opens the way the fail mode says when no trade
 * app is installed.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {
    /**
     * Opens the address in the client app (com.taobao.taobao for "taobao") when it is installed;
     * otherwise in the given web view or the browser when the fail mode is JumpH5, else fails with
     * -1. Returns 0 when something opened.
     */
    public static int openByUrl(Activity activity, String pageName, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                Map<String, String> trackParams, AlibcTradeCallback callback) {
        String client = "tmall".equals(showParams.getClientType()) ? "com.tmall.wireless" : "com.taobao.taobao";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (showParams.getOpenType() == OpenType.Native && installed(activity, client)) {
            activity.startActivity(intent.setPackage(client));
        } else if (showParams.getNativeOpenFailedMode() == AlibcFailModeType.AlibcNativeFailModeJumpH5) {
            if (webView != null) {
                webView.setWebViewClient(webViewClient);
                webView.setWebChromeClient(webChromeClient);
                webView.loadUrl(url);
            } else {
                activity.startActivity(intent);
            }
        } else {
            callback.onFailure(-1, "未安装淘宝客户端");
            return -1;
        }
        callback.onTradeSuccess(new AlibcTradeResult());
        return 0;
    }

    private static boolean installed(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
