/*
 * Hosts an AgentWeb-backed WebView inside a fragment and connects its pages to native features:
 * payments through the Alipay and WeChat SDKs, deep links into shopping apps, sharing, image
 * saving, QR scanning and screen capture. onFragmentCreate turns the arguments into targetType1,
 * and getUrl builds the first address from it. findFragmentViewById then builds the AgentWeb and
 * loads that address, and setFragmentListener wires the title bar buttons. Pages call native code
 * through the JSInterface object registered as "cps". Results come back through onActivityResult
 * request codes 1000, 3000 and EVENT_SCREENSHOT, through payHandler messages, and through onResume
 * reading a stored WeChat pay code.
 */
package com.rennolix.tjp.fragment.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadingListener;
import com.download.library.Extra;
import com.download.library.ResourceRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultDownloadImpl;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebListenerManager;
import com.just.agentweb.WebViewClient;
import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.index.TargetActivity;
import com.rennolix.tjp.activity.web.WebActivity;
import com.rennolix.tjp.base.BaseProjectFragment;
import com.rennolix.tjp.biyingniao.BynUtils;
import com.rennolix.tjp.biyingniao.model.target.TargetType1;
import com.rennolix.tjp.decoration.view.base.TargetAppData;
import com.rennolix.tjp.utils.TjpUtils;
import com.rennolix.tjp.utils.Utils;
import com.rennolix.tjp.web.WebLayout;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.YzUtils;
import com.rennolix.tjp.yunzhong.activity.YzShareActivity;
import com.rennolix.tjp.yunzhong.activity.YzWebOrcImageActivity;
import com.rennolix.tjp.yunzhong.activity.YzWebShareActivity;
import com.rennolix.tjp.yunzhong.model.YzBaseModel;
import com.rennolix.tjp.yunzhong.model.pay.OrderPayInfoModel;
import com.rennolix.tjp.yunzhong.model.pay.wx.WxPayParaModel;
import com.rennolix.tjp.yunzhong.model.share.YzShareModel;
import com.rennolix.tjp.yunzhong.model.target.YzTargetType;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.YzHttpCallback;
import com.rennolix.tjp.yunzhong.utils.order.YzOrderUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses change behaviour by overriding isLoadData, getUrl, hideShare and hideClose. The rest
 * of the flow stays in this class.
 */
public class WebFragment extends BaseProjectFragment {

    /**
     * When set, this callback replaces finishActivity in every exit path: the close button, the
     * back key when the page has no history, and back() when called from a page.
     */
    private ConnectCallback finishCallback;
    public void setFinishCallback(ConnectCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Lets the hosting screen decide what closing means, for example when the fragment is embedded
     * and the activity should stay open.
     */
    public interface ConnectCallback {
        void finishCallback();
    }

    /**
     * Request code for the screen-capture consent screen that takeScreenShot opens.
     * onActivityResult matches on it.
     */
    public static final int EVENT_SCREENSHOT = 22;
    /**
     * Request code passed with the runtime permission request in checkPublishPermission; 0x100 is
     * 256.
     */
    public static final int REQ_PERMISSION_CODE = 0x100;
    protected AgentWeb mAgentWeb;
    private LinearLayout mLinearLayout;
    /**
     * Last frame taken from the ImageReader during a screenshot. The finally block of the capture
     * runnable closes it.
     */
    private Image image;
    /**
     * Kept so that wxPayCallback, run from onResume after the WeChat app returns, can read the
     * redirect URL. While it is null, a success code leads to no page load.
     */
    private WxPayParaModel wxPayParaModel;
    /**
     * Raw serializable argument stored under key "1". It is only read to convert it into
     * targetType1.
     */
    private Object target;
    private TargetType1 targetType1;
    /**
     * Address of the current page, set in onPageStarted and again in onReceivedTitle.
     * getKeyIAndroid checks it before handing the token to a page.
     */
    private String url;

    /**
     * Returning false for every request means AgentWeb goes on with its own permission handling
     * and nothing is blocked here.
     */
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return false;
        }
    };

    /**
     * Routes each navigation by its scheme or host. The external-app cases return true so the
     * WebView does not try to load them.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The branches are checked in order, so mailto: and tel: are handed to the system
            // first. Any exception, such as no app being installed for a scheme, is caught and the
            // navigation falls back to AgentWeb's default handling.
            try {
                Uri uri = request.getUrl();
                String url = uri.toString();
                if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                    return true;
                } else if (uri.toString().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", getResources().getString(R.string.yz_domain));
                    view.loadUrl(url, extraHeaders);
                    return true;
                } else if (url.startsWith("weixin://")) {
                    //处理weixin://wap/pay?开头的微信回调链接
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays://") || url.contains("platformapi/startapp")) {
                    startAlipayActivity(url);
                    return true;
                } else if (url.startsWith("https://mapi.alipay.com") || url.startsWith("https://mclient.alipay.com")) {
                    //处理支付宝支付网页版链接
                    toPay(url, view);
                    return true;
                }else if (url.startsWith("http") || url.startsWith("https")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            } catch (Exception e) {//防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                e.printStackTrace();
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Schemes not matched above are also left to AgentWeb's default client.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("Info", "BaseWebActivity onPageStarted");
            // Records the address as soon as a load starts, so url already points at the new page
            // before its title arrives.
            WebFragment.this.url = url;
        }

    };

    private String title;
    /**
     * Updates the title bar from page titles, switches orientation for full-screen video and
     * answers page requests for the camera and microphone.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Skipped when content is loaded as raw HTML, because then the view's URL is a data
            // URL rather than a page address. The title from the arguments stays in that case.
            if (!isLoadData()) {
                System.out.println("url=" + view.getUrl());
                url = view.getUrl();
                // Empty titles are ignored, so the title set in setFragmentListener remains until
                // a page reports a real one.
                if (!TextUtils.isEmpty(title)) {
                    WebFragment.this.title = title;
                    setTitleView(WebFragment.this.title);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Full-screen custom views, such as video, force landscape. onHideCustomView always
            // returns to portrait, not to whatever orientation was in use before.
            requestedOrientation(true);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            requestedOrientation(false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Asks for the microphone, camera and storage groups together. Once granted, the page
            // receives every resource it asked for.
            PermissionUtils.permission("MICROPHONE", "CAMERA", "STORAGE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(@NonNull UtilsTransActivity activity, @NonNull ShouldRequest shouldRequest) {
                            // again(true) repeats the system request straight away, without first
                            // showing a rationale screen.
                            shouldRequest.again(true);
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissionsGranted) {
                            request.grant(request.getResources());
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                            // Only when a permission was denied permanently is the app's settings
                            // screen opened, since the system dialog can no longer appear.
                            if (!permissionsDeniedForever.isEmpty()) {
                                PermissionUtils.launchAppDetailsSettings();
                            }
                        }
                    }).request();
        }
    };

    /**
     * 支付操作handler
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Both toPay overloads send messages here. what is 1 when the SDK reported "9000",
            // which the code treats as success, and 0 otherwise. obj is the return URL; when it is
            // empty the fragment reloads getUrl() instead. Sending through the handler moves the
            // WebView calls off the thread that ran the payment.
            String returnUrl = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    showToast("支付失败");
                    mAgentWeb.getWebCreator().getWebView().loadUrl(TextUtils.isEmpty(returnUrl) ? getUrl() : returnUrl);
                    break;
                case 1:
                    mAgentWeb.getWebCreator().getWebView().loadUrl(TextUtils.isEmpty(returnUrl) ? getUrl() : returnUrl);
                    showToast("支付成功");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }

    /**
     * Returning true removes the right close button in setFragmentListener. hideClose in turn
     * controls the left home button.
     */
    public boolean hideShare() {
        return false;
    }

    public boolean hideClose() {
        return false;
    }

    @Override
    protected boolean isTitleView() {
        return true;
    }

    @Override
    public void onFragmentCreate() {
        // The "1" argument is converted by Jackson's convertValue into TargetType1, for example a
        // map of fields into the bean. With no arguments, targetType1 stays null and getUrl
        // returns "".
        if (getArguments() != null) {
            target = getArguments().getSerializable("1");
            targetType1 = new ObjectMapper().convertValue(target, TargetType1.class);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @Override
    public void findFragmentViewById(View view, Bundle savedInstanceState) {
        // Input fields inside the page only resize properly when the host activity's window uses
        // ADJUST_RESIZE, so the mode is set on the activity rather than the fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//激活里面的input，就需要在父布局设置输入模式
        mLinearLayout = view.findViewById(R.id.mLinearLayout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar height pulls the web container up under
        // the status bar. onResume makes that bar translucent.
        layoutParams.setMargins(0, -getStatusBarHeight(getContext()), 0, 0);
        mLinearLayout.setLayoutParams(layoutParams);
        // The settings from getSettings() supply the custom downloader. ASK shows a dialog before
        // leaving for another app, and interceptUnkownUrl stops schemes that no app can open.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setAgentWebWebSettings(getSettings())
                .setPermissionInterceptor(permissionInterceptor)
                .setMainFrameErrorView(R.layout.error_404, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(new WebLayout(getActivity()))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .get();
        // The marker is appended directly to the default user agent with no separator, so page
        // scripts can recognise this app.
        String userAgent = mAgentWeb.getWebCreator().getWebView().getSettings().getUserAgentString();
        userAgent = userAgent + "yz_cps02";//添加cps标识
        mAgentWeb.getWebCreator().getWebView().getSettings().setUserAgentString(userAgent);
        mAgentWeb.getWebCreator().getWebView().getSettings().setUseWideViewPort(true);
        // JavaScript must be enabled for the "cps" bridge and for the evaluateJavascript call in
        // shareWebPage.
        mAgentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);// 启用JS
        mAgentWeb.getWebCreator().getWebView().getSettings().setBlockNetworkImage(false);
        mAgentWeb.getWebCreator().getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mAgentWeb.getWebCreator().getWebView().getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Registers JSInterface under the name cps, so every method marked @JavascriptInterface
        // can be called by page scripts. The WebView calls those methods on a background thread,
        // not the UI thread.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("cps", new JSInterface());//添加js监听
        // With isLoadData false, the result of getUrl is loaded as an address. A subclass
        // returning true must return HTML text from getUrl instead.
        if (isLoadData()) {
            mAgentWeb.getUrlLoader().loadData(getUrl(), "text/html", "utf-8");
        } else {
            mAgentWeb.getUrlLoader().loadUrl(getUrl());
        }
    }

    @Override
    public void setFragmentListener() {
        // Title priority is the target's title, then "网页" when that title is empty. Without a
        // target it is argument "2", and "网页" when there are no arguments at all.
        if (targetType1 != null) {
            setTitleView(TextUtils.isEmpty(targetType1.getTitle()) ? "网页" : targetType1.getTitle());
        } else {
            if (getArguments() != null) {
                title = getArguments().getString("2");
                setTitleView(title);
            } else {
                setTitleView("网页");
            }
        }
        if (!hideClose()) {
            // The home button loads getHomeUrl in the same WebView, so it adds to the back history
            // instead of clearing it.
            setLeft1Btn(R.drawable.icon_home2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAgentWeb != null) {
                        mAgentWeb.getWebCreator().getWebView().loadUrl(getHomeUrl());
                    }
                }
            });
        }
        if (!hideShare()) {
            setRight1Btn(R.drawable.icon_close_black, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same exit rule as the back key: the host's callback when one is set,
                    // otherwise the activity finishes.
                    if (finishCallback == null) {
                        finishActivity();
                    } else {
                        finishCallback.finishCallback();
                    }
                }
            });
        }
        setRight2Btn(R.drawable.icon_more2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button starts the share flow, which first asks the page for its own
                // share data.
                shareWebPage();
            }
        });
        mAgentWeb.getWebCreator().getWebView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test is read here on the UI thread and handed to the task. Returning
                // false lets the WebView still run its default long-press handling.
                WebView webView = (WebView) v;
                WebView.HitTestResult htr = webView.getHitTestResult();// 获取所点击的内容
                new onLongAsyncTask(htr).execute();
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment. That lets a pay result stored while the WeChat app
        // was in front be handled once the user comes back.
        setSysTranslucentTitleColor(0, getRoot_view(), true);
        wxPayCallback();
    }

    @Override
    public void onFragmentActivityCreated() {

    }

    @Override
    public void post() {

    }

    @Override
    public void post(Object object) {

    }

    @Override
    public int setFragmentContentView() {
        return R.layout.target_web_fragment;
    }


    /**
     * 是否以HTML数据方式加载
     */
    public boolean isLoadData() {
        // A subclass returns true to have getUrl read as HTML text and loaded with loadData. That
        // also stops onReceivedTitle from updating url and the title.
        return false;
    }

    /**
     * 获取连接
     */
    public String getUrl() {
        // A target URL on yz_domain, while a token exists, is wrapped in yz_sign_url with five
        // values: the URL, the app key, the user id, a timestamp and a sign. Any other URL is only
        // passed through BynUtils.getHttpsUrl. With no target or a blank URL the result is "".
        if (targetType1 != null && !TextUtils.isEmpty(targetType1.getUrl())) {
            String url = targetType1.getUrl();
            if (url.startsWith(getString(R.string.yz_domain)) && !TjpUtils.isEmptyBynToken(getContext())) {
                return BynUtils.getHttpsUrl(String.format(getString(R.string.yz_sign_url), url, getResources().getString(R.string.byn_app_key), getLoginUserId(), YzUtils.getTimestamp(), YzUtils.getSign(getContext())));
            } else {
                return BynUtils.getHttpsUrl(targetType1.getUrl());
            }
        }
        return "";
    }

    /**
     * 获取首页连接
     */
    public String getHomeUrl() {
        // The home address is yz_mall_url filled with the domain and the i value, then signed by
        // the same rule as getUrl when it starts with yz_domain and a token exists.
        String url = String.format(getResources().getString(R.string.yz_mall_url), getResources().getString(R.string.yz_domain), getResources().getString(R.string.yz_i));
        if (url.startsWith(getString(R.string.yz_domain)) && !TjpUtils.isEmptyBynToken(getContext())) {
            return BynUtils.getHttpsUrl(String.format(getString(R.string.yz_sign_url), url, getResources().getString(R.string.byn_app_key), getLoginUserId(), YzUtils.getTimestamp(), YzUtils.getSign(getContext())));
        } else {
            return BynUtils.getHttpsUrl(url);
        }
    }

    /**
     * 跳转支付宝APP
     */
    private void startAlipayActivity(String url) {
        try {
            // URI_INTENT_SCHEME parsing accepts intent: links. Adding BROWSABLE and clearing the
            // component means only activities that accept browser links can receive it. Parse
            // errors and a missing app are both swallowed.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb consumes the back key while the page has history. Only when it does not is the
        // screen closed. The method returns false even after closing.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (finishCallback == null) {
                    finishActivity();
                } else {
                    finishCallback.finishCallback();
                }
            }
        }
        return false;
    }

    public void back() {
        // Page scripts reach this through the JavaScript bridge thread, so the navigation and
        // finish calls are posted to the UI thread. mAgentWeb.back() returns false when there is
        // no history left, and the screen then closes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAgentWeb != null) {
                    if (!mAgentWeb.back()) {
                        if (finishCallback == null) {
                            finishActivity();
                        } else {
                            finishCallback.finishCallback();
                        }
                    }
                } else {
                    if (finishCallback == null) {
                        finishActivity();
                    } else {
                        finishCallback.finishCallback();
                    }
                }
            }
        });
    }

    /**
     * The inner mAgentWeb shadows the fragment's field. bindAgentWebSupport sets it, and
     * setDownloader reads it to reuse the same permission interceptor for downloads.
     */
    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            private AgentWeb mAgentWeb;

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                this.mAgentWeb = agentWeb;
            }

            @Override
            public WebListenerManager setDownloader(WebView webView, DownloadListener downloadListener) {
                return super.setDownloader(webView,
                        new DefaultDownloadImpl(getActivity(), webView, mAgentWeb.getPermissionInterceptor()) {

                            @Override
                            protected ResourceRequest createResourceRequest(String url) {
                                DownloadImpl downLoadImpl = DownloadImpl.getInstance(getContext());
                                // Each download retries up to 5 times. Its block time limit is 10
                                // * 1000 * 10L = 100,000 ms, which is 100 seconds.
                                ResourceRequest resourceRequest = downLoadImpl.with(getActivity().getApplicationContext())
                                        .url(url)
                                        .quickProgress()
                                        .addHeader("", "")
                                        .setEnableIndicator(true)
                                        .autoOpenIgnoreMD5()
                                        .setRetry(5)
                                        .setBlockMaxTime(10 * 1000 * 10L);

                                return resourceRequest;
                            }

                            @Override
                            protected void taskEnqueue(ResourceRequest resourceRequest) {
                                // Every callback only delegates to the adapter, so start, progress
                                // and result handling keep the library defaults.
                                resourceRequest.enqueue(new DownloadListenerAdapter() {
                                    @Override
                                    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
                                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra);
                                    }

                                    @Override
                                    @DownloadingListener.MainThread
                                    public void onProgress(String url, long soFarBytes, long totalBytes, long networkSpeed) {
                                        super.onProgress(url, soFarBytes, totalBytes, networkSpeed);
                                    }

                                    @Override
                                    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
                                        return super.onResult(throwable, path, url, extra);
                                    }
                                });
                            }
                        });
            }
        };
    }

    /**
     * Runs after a long press. If the hit is an image, it resolves the image to a URL or a saved
     * file path and opens YzWebOrcImageActivity with it.
     */
    public class onLongAsyncTask extends AsyncTask<String, Integer, String> {

        WebView.HitTestResult htr;

        public onLongAsyncTask(WebView.HitTestResult htr) {
            this.htr = htr;
        }

        @Override
        protected void onPreExecute() {//在执行实际的后台操作前，被UI 线程调用, 可以在该方法中做一些准备工作
            super.onPreExecute();
            // The loading dialog opens on the UI thread before the background work. onPostExecute
            // closes it whatever the result.
            showSweetDialogLoading("处理中...");
        }

        @Override
        protected String doInBackground(String... params) {
            // Only the three image hit types count; any other press returns null and opens
            // nothing. An extra starting with http or https is returned as is. Any other extra
            // goes through Utils.stringToBitmap, is saved as <millis>.png, and the saved path is
            // returned.
            if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE || htr.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || htr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (htr.getExtra().startsWith("https") || htr.getExtra().startsWith("HTTPS") || htr.getExtra().startsWith("http") || htr.getExtra().startsWith("HTTP")) {
                    return htr.getExtra();
                } else {
                    return Utils.saveBitmap(Utils.stringToBitmap(htr.getExtra()), System.currentTimeMillis() + ".png");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissSweetAlertLoadingDialog();
            if (!TextUtils.isEmpty(result)) {
                YzShareModel shareModel = new YzShareModel();
                Map<String, Object> map = new HashMap<>();
                // The same prefix test as the background step decides whether the result goes into
                // the model as a remote image URL or a local path. It travels under key "0".
                if (result.startsWith("https") || result.startsWith("HTTPS") || result.startsWith("http") || result.startsWith("HTTP")) {
                    shareModel.setImgUrl(result);
                } else {
                    shareModel.setPath(result);
                }
                map.put("0", shareModel);
                jumpActivity(YzWebOrcImageActivity.class, false, map);
            }
        }
    }

    /**
     * Each method is callable from page JavaScript as cps.<name> and runs on the WebView's bridge
     * thread. Methods that touch the UI or wait do so through helpers such as back, wxPay or the
     * delayed handlers.
     */
    class JSInterface {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void toLogin() {
            // Request code 1000: after a successful login, onActivityResult reloads getUrl() so
            // the address is signed with the new token.
            onStartActivityForResult(1000, getLoginActivity());
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void switchLandscape(boolean landscape) {
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void shareByH5Android(String json) {
            // The JSON from the page becomes a share model under key "0". Request code 3000 makes
            // onActivityResult clear the caches and reload once sharing returns OK.
            YzShareModel yzWebShareModel = gson.fromJson(json, YzShareModel.class);
            Map<String, Object> map = new HashMap<>();
            map.put("0", yzWebShareModel);
            onStartActivityForResult(3000, YzShareActivity.class, map);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void routeBackUrlAndroid() {
            back();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void miniWXAndroid(String json) {
            miniWxPay(json);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void wxPayAndroid(String json) {
            wxPayInitPara(json);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void toQuitAndroid() {
            // Resets the stored preference sets and the WebView disk cache, then opens the main
            // activity and finishes this one.
            bynSpImp.init();//清理缓存
            bynSpImpV3.init();//清理缓存
            YzSpImp.getInstance(getContext()).init();
            AgentWebConfig.clearDiskCache(getContext());
            jumpActivityAndFinish(getMainActivity(), true);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void toAPPUrlAndroid(String json) {//目标json
            // The page's target is passed on under keys "0" type, "1" target and "2" title. When
            // need_login is 1 and there is no token, the login screen opens instead and the target
            // is dropped.
            TargetAppData targetAppData = gson.fromJson(json, TargetAppData.class);
            Map<String, Object> map = new HashMap<>();
            map.put("0", targetAppData.getTarget_type());
            map.put("1", targetAppData.getTarget());
            map.put("2", targetAppData.getTitle());
            if (targetAppData.getNeed_login() == 1 && TjpUtils.isEmptyBynToken(getContext())) {
                onStartActivityForResult(1000, getLoginActivity());//登录页面
            } else {
                jumpActivity(TargetActivity.class, false, map);//其他页面
            }
        }

        /**
         * 获取i、domain和token
         */
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public String getKeyIAndroid() {
            // Returns a JSON object with i, domain and token. The token is only filled when one is
            // stored and the current url starts with yz_domain; a page on any other host gets ""
            // for it. If a put fails, the object built so far is still returned.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("i", getActivity().getResources().getString(R.string.yz_i));
                jsonObject.put("domain", getActivity().getResources().getString(R.string.yz_domain));
                jsonObject.put("token", TextUtils.isEmpty(YzSpImp.getInstance(getContext()).getToken()) || url == null || !url.startsWith(getString(R.string.yz_domain)) ? "" : YzSpImp.getInstance(getContext()).getToken());
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("JSONException=" + e.getMessage());
                System.out.println("JSONException=" + e.getMessage());
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void androidToTikTok(String url) {//抖音跳转
            // An empty link is ignored by toDy. Otherwise the link opens only if some app resolves
            // it.
            toDy(url);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void aliPayToPay(String alipayOrder, String payType, String returnUrl) {
            // payV2 in toPay blocks until the user finishes paying, so it runs here on the bridge
            // thread instead of the UI thread.
            toPay(alipayOrder, payType, returnUrl);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void toQR() {//二维码
            toQRCode();
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void androidTB(String deepLink, String couponLink, String itemId) {//淘宝跳转
            // The three shopping-app calls share the same argument order: deep link, coupon link,
            // then item id.
            toTaobao(deepLink, couponLink, itemId);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void androidToPDD(String deepLink, String couponLink, String itemId) {//拼多多跳转
            toPdd(deepLink, couponLink, itemId);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void androidToJD(String deepLink, String couponLink, String itemId) {//京东
            toJd(deepLink, couponLink, itemId);
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void downImageAndroid(String imgUrl) {
            // The image is downloaded only when all four permissions in checkPublishPermission are
            // already held. Otherwise the permissions are requested, nothing is downloaded, and
            // the page has to call again.
            if (checkPublishPermission()) {
                downloadGoodsImg(imgUrl);
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void cpsDownFileAndroid(String imgUrl) {//下载图片
            if (checkPublishPermission()) {
                downloadGoodsImg(imgUrl);
            }
        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void toUrlAndroid(String backUrl) {

        }
    }

    /**
     * Asks the page for share data by calling its postShareInfo function. evaluateJavascript
     * returns the result serialised as JSON, and "null" when the page returns nothing. In that
     * case a default share built from the page title and address is used.
     */
    private void shareWebPage() {
        mAgentWeb.getWebCreator().getWebView().evaluateJavascript("javascript:postShareInfo()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    YzShareModel shareModel = gson.fromJson(value, YzShareModel.class);
                    shareWebPageBase(shareModel);
                } else {
                    shareWebPage("");
                }
            }
        });
    }

    /**
     * The default share has an empty description and image, and the given path, which can be "" or
     * a screenshot file. Any exception, such as from a null page URL, cancels the share without a
     * message.
     */
    private void shareWebPage(String path) {
        try {
            YzShareModel shareModel = new YzShareModel();
            shareModel.setTitle(mAgentWeb.getWebCreator().getWebView().getTitle());
            shareModel.setDesc("");
            shareModel.setImgUrl("");
            shareModel.setPath(path);
            shareModel.setLink(getShareUrl(mAgentWeb.getWebCreator().getWebView().getUrl()));
            shareWebPageBase(shareModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWebPageBase(YzShareModel shareModel) {
        // Request code 3000, as in shareByH5Android, so a successful share also clears the caches
        // and reloads the page.
        Map<String, Object> map = new HashMap<>();
        map.put("0", shareModel);
        onStartActivityForResult(3000, YzWebShareActivity.class, map);
    }

    /**
     * 获取shareUrl
     */
    private String getShareUrl(String targetUrl) {
        // Links outside yz_domain are shared as they are. On the domain, the user id is set as
        // mid. Example: ".../p?a=1" with user 42 becomes ".../p?a=1&mid=42", and ".../p" becomes
        // ".../p?mid=42".
        if (!targetUrl.startsWith(getString(R.string.yz_domain))) {
            return targetUrl;
        }
        String mid = Uri.parse(targetUrl).getQueryParameter("mid");
        if (mid == null) {
            return targetUrl + (targetUrl.contains("?") ? "&" : "?") + "mid=" + getLoginUserId();
        } else {
            return replace(targetUrl, "mid", String.valueOf(getLoginUserId()));
        }
    }

    /**
     * Replaces every "src=value" pair with "src=dst"; the value runs up to the next &. Example:
     * replace("x?mid=7&b=2", "mid", "42") gives "x?mid=42&b=2". src is put into the regex as is,
     * so callers pass a plain parameter name. An empty url or src returns url unchanged.
     */
    public static String replace(String url, String src, String dst) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(src)) {
            return url;
        }
        String regEx = "(" + src + "=[^&]*)";
        Pattern pattern = Pattern.compile(regEx);
        return pattern.matcher(url).replaceAll(src + "=" + dst);
    }

    public boolean checkPublishPermission() {
        // Collects whichever of the four permissions are missing. If any are, it requests them all
        // with REQ_PERMISSION_CODE and returns false. It returns true only when none are missing.
        List<String> permissionsList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionsList.size() != 0) {
            ActivityCompat.requestPermissions(getActivity(),
                    permissionsList.toArray(new String[1]),
                    REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    private void toPay(String orderInfo, String payType, String returnUrl) {
        // payV2 waits for the SDK's payment screen to finish. The result map is read for
        // resultStatus; only "9000" sets what to 1, and a null map or missing status counts as
        // failure.
        PayTask alipay = new PayTask(getActivity());
        Message msg = new Message();
        msg.obj = returnUrl;
        Map<String, String> result = alipay.payV2(orderInfo, true);
        if (result != null && result.get("resultStatus") != null && result.get("resultStatus").equals("9000")) {
            msg.what = 1;
        } else {
            msg.what = 0;
        }
        payHandler.sendMessage(msg);
    }

    /**
     * 拦截支付宝网页支付
     */
    private void toPay(String url, WebView webView) {
        // payInterceptorWithUrl reports whether the SDK took over the web checkout. If it did, the
        // outcome arrives in onPayResult and goes through payHandler. If not, the page loads
        // normally in the WebView.
        PayTask task = new PayTask(getActivity());
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(H5PayResultModel result) {
                Message msg = new Message();
                msg.obj = result.getReturnUrl();
                if (result.getResultCode().equals("9000")) {
                    msg.what = 1;
                } else {
                    msg.what = 0;
                }
                payHandler.sendMessage(msg);
            }
        });
        if (!isIntercepted) {
            webView.loadUrl(url);
        }
    }

    /**
     * goTaoBaoApp is posted after 1500 ms. The deepLink argument is not used on this path.
     */
    private void toTaobao(String deepLink, String couponLink, String itemId) {
        // 延迟
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goTaoBaoApp(couponLink, itemId);
            }
        }, 1500); // 1.5秒
    }

    private void goTaoBaoApp(String couponLink, String itemId) {
        // Opens couponLink in native mode through the Baichuan SDK. If the native app cannot be
        // opened, the SDK falls back to an H5 page. The back URL is this app's package name, the
        // taoke parameters are empty, and only failures with code -1 show their message.
        AlibcDetailPage alibcBasePage = new AlibcDetailPage(itemId);
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        // 返回地址设为本应用包名
        alibcShowParams.setBackUrl(getContext().getPackageName());
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
        AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
        taoKeParams.setPid("");
        taoKeParams.setAdzoneid("");
        Map<String, String> trackParam = new HashMap<>();
        AlibcTrade.openByUrl(getActivity(), "", couponLink, null, new android.webkit.WebViewClient(), new android.webkit.WebChromeClient(), alibcShowParams, taoKeParams, trackParam, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                showToast("request success");
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -1) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * goJdApp is posted after 3 * 1000 = 3000 ms.
     */
    private void toJd(String deepLink, String couponLink, String itemId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goJdApp(deepLink, couponLink, itemId);
            }
        }, 3 * 1000);
    }

    /**
     * 跳转京东APP
     */
    private void goJdApp(String deepLink, String couponLink, String itemId) {
        // The deep link opens only if some activity resolves it. Otherwise the coupon link opens
        // in WebActivity with key "0" as the URL and "1" as the title. When both are unusable, a
        // toast asks the user to install the app.
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else if (!TextUtils.isEmpty(couponLink)) {
            Map<String, Object> map = new HashMap<>();
            map.put("0", couponLink);
            map.put("1", "京东");
            jumpActivity(WebActivity.class, false, map);
        } else {
            showToast("请先下载京东APP");
        }
    }

    /**
     * goPddApp is posted after 3000 ms, the same delay as toJd.
     */
    private void toPdd(String deepLink, String couponLink, String itemId) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goPddApp(deepLink, couponLink, itemId);
            }
        }, 3 * 1000);
    }

    /**
     * 跳转拼多多APP
     */
    private void goPddApp(String deepLink, String couponLink, String itemId) {
        // Same fallback chain as goJdApp: first the deep link app, then the coupon page in
        // WebActivity, then a toast.
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else if (!TextUtils.isEmpty(couponLink)) {
            Map<String, Object> map = new HashMap<>();
            map.put("0", couponLink);
            map.put("1", "拼多多");
            jumpActivity(WebActivity.class, false, map);
        } else {
            showToast("请先下载拼多多APP");
        }
    }

    /**
     * Set again by intentWXMiniProgram and by wxPay before each request, so the field always holds
     * the instance created for the latest call.
     */
    private IWXAPI api;

    /**
     * 跳转小程序
     */
    private void intentWXMiniProgram(YzTargetType yzTargetType) {
        // The launch request is sent from a new thread. It carries the mini program id as userName
        // and the route as path, and always targets the release version.
        api = WXAPIFactory.createWXAPI(getContext(), getResources().getString(R.string.wx_app_id), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = yzTargetType.getMini_id();
                req.path = yzTargetType.getMini_route();
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        }).start();
    }

    /**
     * 跳转小程序
     */
    private void miniWxPay(String json) {
        // Empty JSON and JSON that fails to parse both show the parameter error toast. A parsed
        // model missing its id or route returns silently.
        if (TextUtils.isEmpty(json)) {
            showToast("支付参数错误");
            return;
        }
        try {
            YzTargetType yzTargetType = gson.fromJson(json, YzTargetType.class);
            if (TextUtils.isEmpty(yzTargetType.getMini_id()) || TextUtils.isEmpty(yzTargetType.getMini_route())) {
                return;
            }
            intentWXMiniProgram(yzTargetType);
        } catch (Exception e) {
            showToast("支付参数错误");
        }
    }

    /**
     * 微信支付
     */
    private void wxPayInitPara(String json) {
        // Parses the order_pay_id from the page JSON and asks the server for pay parameters.
        // Success decodes baseModel.data into WxPayParaModel and calls wxPay. onComplete closes
        // the loading dialog whatever the outcome.
        if (TextUtils.isEmpty(json)) {
            showToast("支付参数错误");
            return;
        }
        OrderPayInfoModel orderPayInfoModel = gson.fromJson(json, OrderPayInfoModel.class);
        showSweetDialogLoading("处理中...");
        YzOrderUtils.getInstance(getContext()).orderPayByWx(getLoginUserId(), orderPayInfoModel.getOrder_pay_id(), new YzHttpCallback() {
            @Override
            public void onSuccessCallback(String str) {

            }

            @Override
            public void onSuccessCallback(String msg, YzBaseModel baseModel) {
                WxPayParaModel wxPayParaModel = gson.fromJson(baseModel.data, WxPayParaModel.class);
                wxPay(wxPayParaModel);
            }

            @Override
            public void onAuthorizationFailureCallback() {
            }

            @Override
            public void onFailureCallback(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onComplete() {
                dismissSweetAlertLoadingDialog();
            }
        });
    }

    /**
     * 微信支付
     */
    public void wxPay(WxPayParaModel wxPayParaModel) {
        // The model is stored before sending so wxPayCallback can find the redirect URL later. The
        // request fields all come from the server config, except the fixed package value and sign
        // type.
        this.wxPayParaModel = wxPayParaModel;
        api = WXAPIFactory.createWXAPI(getContext(), getResources().getString(R.string.wx_app_id), false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = wxPayParaModel.getConfig().getAppId();
                request.partnerId = wxPayParaModel.getConfig().getPartnerid();
                request.prepayId = wxPayParaModel.getConfig().getPrepayId();
                request.packageValue = "Sign=WXPay";
                request.signType = "MD5";
                request.nonceStr = wxPayParaModel.getConfig().getNonceStr();
                request.timeStamp = wxPayParaModel.getConfig().getTimestamp();
                request.sign = wxPayParaModel.getConfig().getPaySign();
                api.sendReq(request);
            }
        });
    }

    private void wxPayCallback() {
        // An empty stored pay code means no result is pending. The code is cleared before use, so
        // each result is handled once. Only code 0 with a known model loads a page; other codes
        // are discarded.
        String code = WxSpImp.getInstance(getContext()).getPayCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        WxSpImp.getInstance(getContext()).init();
        if (Integer.parseInt(code) == 0 && wxPayParaModel != null) {
            String retUrl = wxPayParaModel.getRedirect_url();
            // With no redirect URL from the server, the home address is rebuilt and signed as in
            // getHomeUrl, but without passing it through BynUtils.getHttpsUrl.
            if (TextUtils.isEmpty(retUrl)) {
                retUrl = String.format(getResources().getString(R.string.yz_mall_url), getResources().getString(R.string.yz_domain), getResources().getString(R.string.yz_i));
                if (retUrl.startsWith(getString(R.string.yz_domain)) && !TjpUtils.isEmptyBynToken(getContext())) {
                    retUrl = String.format(getString(R.string.yz_sign_url), retUrl, getResources().getString(R.string.byn_app_key), getLoginUserId(), YzUtils.getTimestamp(), YzUtils.getSign(getContext()));
                }
            }
            mAgentWeb.getWebCreator().getWebView().loadUrl(retUrl);
        }
    }

    /**
     * Nothing opens when no app resolves the link. The loading dialog is shown and closed within
     * the same call either way.
     */
    private void toDy(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        showSweetDialogLoading("跳转中...");
        Intent intent = new Intent();
        intent.setData(Uri.parse(deepLink));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        }
        dismissInitSweetAlertDialog();
    }

    private void toQRCode() {
        mlKitQrCode();
    }

    /**
     * true locks landscape and false locks portrait. The lock stays until this method is called
     * again.
     */
    private void requestedOrientation(boolean landscape) {
        if (landscape) {//横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {//竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 屏幕截图
     */
    public void takeScreenShot() {
        // Opens the system consent screen for screen capture. The capture itself only starts in
        // onActivityResult, under EVENT_SCREENSHOT.
        mediaProjectionManager = (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), EVENT_SCREENSHOT);
    }

    private MediaProjectionManager mediaProjectionManager;
    private MediaProjection mediaProjection;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Three request codes are handled. 1000 reloads after login, EVENT_SCREENSHOT captures one
        // frame, and 3000 clears caches and reloads after sharing. Other results pass only to
        // super.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (mAgentWeb != null) {
                mAgentWeb.getWebCreator().getWebView().loadUrl(getUrl());
            }
        } else if (requestCode == EVENT_SCREENSHOT && resultCode == Activity.RESULT_OK) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            int dpi = displayMetrics.densityDpi;
            // The reader matches the screen in pixels and RGBA_8888 format, and holds at most 2
            // frames.
            final ImageReader mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
            // The virtual display mirrors the screen into the reader's surface at the screen's
            // density.
            VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                    width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);

            Handler handler = new Handler();
            //使用postDelayed方法设置一个延迟裁剪时间
            int delayMs = 100;
            // The 100 ms delay gives the display time to deliver a frame. When none has arrived,
            // acquireLatestImage returns null and nothing is saved.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        image = mImageReader.acquireLatestImage();
                        if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int w = image.getWidth();
                        int h = image.getHeight();
                        Log.e("whh0914", "image width=" + w + ", height=" + h);
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // Rows can be longer than width times bytes per pixel. The bitmap is
                        // widened by the padding so the raw copy lines up. Example: width 1080,
                        // pixelStride 4 and rowStride 4352 give padding 32 bytes, so w = 1080 + 32
                        // / 4 = 1088.
                        int rowPadding = rowStride - pixelStride * w;
                        //加上行填充后的宽度
                        w = w + rowPadding / pixelStride;
                        //创建一个位图
                        Bitmap srcBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        //将image复制到位图
                        srcBmp.copyPixelsFromBuffer(buffer);
                        Bitmap bmpCapture = Bitmap.createScaledBitmap(srcBmp, srcBmp.getWidth(), srcBmp.getHeight(), false);
                        if (bmpCapture != null) {
                            Log.e("whh0914", "屏幕截图成功!");
                            // The saved frame goes straight into the default share flow as its
                            // image path.
                            String path = Utils.saveBitmap(bmpCapture, System.currentTimeMillis() + ".png");
                            shareWebPage(path);
                        }
                        bmpCapture.recycle();
                        }
                    } catch (Exception e) {
                        Log.e("whh0914", "截图出现异常：" + e.toString());
                    } finally {
                        // The reader, virtual display and projection are all released after one
                        // frame. Each screenshot therefore needs a new consent from
                        // takeScreenShot.
                        if (image != null) {
                            image.close();
                        }
                        if (mImageReader != null) {
                            mImageReader.close();
                        }
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        mImageReader.setOnImageAvailableListener(null, null);
                        mediaProjection.stop();
                    }
                }
            }, delayMs);
        } else if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            // Runs after a share returns OK. It clears the AgentWeb and disk caches before
            // reloading, so the page is fetched again rather than served from cache.
            if (mAgentWeb != null) {
                mAgentWeb.clearWebCache();
                AgentWebConfig.clearDiskCache(getContext());
                mAgentWeb.getUrlLoader().reload();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void downloadGoodsImg(String imgUrl) {
        // Makes sure <external storage>/tjp/img exists before any download. An http or https
        // address goes to FileDownloader with one automatic retry. Any other string is decoded as
        // an image, saved, and announced to the media scanner at once.
        imgFilePath();
        if (imgUrl.startsWith("https") || imgUrl.startsWith("HTTPS") || imgUrl.startsWith("http") || imgUrl.startsWith("HTTP")) {
            FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
            List<BaseDownloadTask> tasks = new ArrayList<>();
            String dirPath = Environment.getExternalStorageDirectory() + "/tjp/img";
            String fileName = dirPath + "/" + getFileName(imgUrl) + getFileSuffix(imgUrl);
            BaseDownloadTask task = FileDownloader.getImpl().create(imgUrl)
                    .setTag(0)
                    .setPath(fileName, false);
            tasks.add(task);
            queueSet.setAutoRetryTimes(1);
            queueSet.downloadTogether(tasks);
            queueSet.start();
        } else {
            String path = Utils.saveBitmap(Utils.stringToBitmap(imgUrl), System.currentTimeMillis() + ".png");
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            showToast("下载成功");
        }

    }

    private String imgFilePath() {
        // Creates the image folder when it is missing and returns the storage root, not the folder
        // path.
        String sdPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File(sdPath + "/tjp/img");
        if (!file.exists() || !file.isDirectory()) {//文件夹不存在时创建
            file.mkdirs();
        }
        return sdPath;
    }

    private String getFileName(String url) {
        String fileName;
        String name;
        // The query is cut off first, then the last path segment is taken without its extension.
        // Example: ".../a.jpg?x=1" gives "a", and ".../pic" with no dot gives "pic".
        if (url.contains("?")) {
            fileName = url.substring(0, url.lastIndexOf("?"));
            name = fileName.substring(fileName.lastIndexOf("/") + 1);
            name = name.substring(0, name.contains(".") ? name.lastIndexOf(".") : name.length());
        } else {
            fileName = url.substring(url.lastIndexOf("/") + 1);
            name = fileName.substring(0, fileName.contains(".") ? fileName.lastIndexOf(".") : fileName.length());
        }
        return name + "_" + System.currentTimeMillis();
    }

    private String getFileSuffix(String url) {
        String name = "";
        try {
            if (url.contains("?")) {
                String fileName = url.substring(0, url.lastIndexOf("?"));
                name = fileName.substring(fileName.lastIndexOf(".") + 1);
            } else {
                name = url.substring(url.lastIndexOf(".") + 1);
            }
            if (TextUtils.isEmpty(name) || name.contains("/")) {
                name = "png";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "." + name;
    }

    /**
     * Used for the queue in downloadGoodsImg. Only completed and error reach the user; the other
     * callbacks just log or do nothing.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            System.out.println("pending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            showToast("下载成功");
            // The media scanner broadcast makes the saved file show up in gallery apps.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            System.out.println("paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Every failure is shown with its exception message. The queue's single automatic
            // retry happens before this is reached.
            showToast("error=" + e.getMessage());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            System.out.println("warn");
        }
    };
}
