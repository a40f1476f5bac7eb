/*
 * Exercises WebActivity, its web fragment and the screens they start, against the rule's local
 * server. page() builds a page with the address under the extra key "0" and the title under "1".
 * webView() finds the WebView by walking the decor view, and js() calls the bridge registered as
 * "cps" by reflection, as page script would. Each test then reads Robolectric's records of started
 * activities, loaded URLs, toasts and dialogs. logIn() must run before a page is built whenever a
 * signed address is expected, because the address is fixed when the page loads.
 */
package com.rennolix.tjp.activity;

import static com.rennolix.tjp.Screens.start;
import static com.rennolix.tjp.Screens.tap;
import static com.rennolix.tjp.Screens.toast;
import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.maning.mlkitscanner.scan.MNScanManager;
import com.rennolix.tjp.R;
import com.rennolix.tjp.Screens;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.activity.index.TargetActivity;
import com.rennolix.tjp.activity.web.WebActivity;
import com.rennolix.tjp.fragment.web.WebFragment;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.utils.Utils;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.activity.YzMainActivity;
import com.rennolix.tjp.yunzhong.activity.YzShareActivity;
import com.rennolix.tjp.yunzhong.activity.YzWebOrcImageActivity;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;
import com.rennolix.tjp.yunzhong.model.share.YzShareModel;
import com.rennolix.tjp.yunzhong.model.user.YzUserModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.base.YzUpImageUtils;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.lang.reflect.Method;

/** The web screen: its signed address, its JS bridge, pay results, QR results and sharing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebTest {
    /**
     * The mall page address with i=1. Tests compare loaded URLs against it and append #/goods or
     * #/scanned to it.
     */
    private static final String MALL = "http://127.0.0.1:8765/mall/index.html?i=1";

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logged in as member 1 on both back ends. */
    private void logIn() {
        // Stores member id 1 in YzSpImp and a token in BynSpImpV3; the signed address takes its
        // uid from this id.
        YzSpImp.getInstance(app()).setUserModel(new Gson().fromJson("{\"id\":1}", YzUserModel.class));
        BynSpImpV3.getInstance(app()).setToken("byn-token");
    }

    private ActivityController<WebActivity> page() {
        return page(MALL);
    }

    private ActivityController<WebActivity> page(String url) {
        // setup() drives the activity through create, start and resume, so the fragment has loaded
        // its first URL before the idle.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("0", url).putExtra("1", "商城")).setup();
        Screens.idle();
        return controller;
    }

    /**
     * Depth-first search that returns the first WebView found. A view that is not a group fails
     * the loop condition at once, and null means no WebView lies below.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Calls the page's JS bridge as a page's script would. */
    private static Object js(Activity activity, String name, String... args) throws Exception {
        Object bridge = shadowOf(webView(activity.getWindow().getDecorView())).getJavascriptInterface("cps");
        // Every bridge method is looked up with String parameters only, one per argument, so a
        // method with other parameter types cannot be reached through this helper.
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // Allows the call to go through even when the bridge's class is not public.
        method.setAccessible(true);
        Object result = method.invoke(bridge, (Object[]) args);
        // Idles after the call so that any screens, toasts or dialogs it posts are visible to the
        // caller's checks.
        Screens.idle();
        return result;
    }

    /**
     * Takes the next recorded started intent and returns its class name; each call consumes one
     * intent.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aMallPageIsSignedForTheLoggedInMember() throws Exception {
        // With no member logged in, the address is loaded unchanged.
        assertEquals(MALL, shadowOf(webView(page().get().getWindow().getDecorView())).getLastLoadedUrl());
        WebActivity goods = page(MALL + "#/goods").get();
        // Tapping the left title button on a #/goods page loads the plain mall address.
        tap(goods.findViewById(R.id.titleLeft1));
        assertEquals(MALL, shadowOf(webView(goods.getWindow().getDecorView())).getLastLoadedUrl());

        logIn();
        WebActivity activity = page().get();
        String loaded = shadowOf(webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
        // Extracts the digits between "&timestamp=" and the next "&", so the expected signature
        // uses the same time as the loaded page.
        String timestamp = loaded.replaceAll(".*&timestamp=(\\d+)&.*", "$1");
        // The signature is MD5 of the app key and the address's own timestamp.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("tjp-local" + timestamp).getBytes(StandardCharsets.UTF_8))));
        // Expected shape: the original query, then app_key, uid, timestamp and sign, each joined
        // with "&"; uid=1 comes from logIn().
        assertEquals(MALL + "&app_key=tjp-local&uid=1&timestamp=" + timestamp + "&sign=" + sign, loaded);
        // The title passed under "1" is shown on screen.
        assertTrue(Screens.byText(activity.getWindow().getDecorView(), "商城") != null);
    }

    @Test
    public void theBridgeOpensLoginTargetsAndShares() throws Exception {
        // Sets a token but no user model, so the first need_login target below still goes to the
        // login screen.
        YzSpImp.getInstance(app()).setToken("yz-token");
        WebActivity activity = page().get();
        js(activity, "toLogin");
        // toLogin starts YzLoginActivity for a result.
        assertEquals(YzLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The browser engine tells the page's client where each page starts; the host has none.
        WebView page = webView(activity.getWindow().getDecorView());
        shadowOf(page).getWebViewClient().onPageStarted(page, MALL, null);
        // getKeyIAndroid answers in JSON; for a page started on the mall address it carries i=1
        // and the stored token.
        JSONObject key = new JSONObject((String) js(activity, "getKeyIAndroid"));
        assertEquals("1", key.getString("i"));
        assertEquals("yz-token", key.getString("token"));
        // For a page started on another port, the token field comes back empty.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://127.0.0.1:9000/", null);
        assertEquals("", new JSONObject((String) js(activity, "getKeyIAndroid")).getString("token"));

        // A target of type 1 with need_login 1. It goes to login while no member is stored and to
        // TargetActivity once logIn() has run.
        String target = "{\"target_type\":\"1\",\"target\":\"" + MALL + "#/goods\",\"title\":\"商品\",\"need_login\":1}";
        js(activity, "toAPPUrlAndroid", target);
        assertEquals(YzLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        logIn();
        js(activity, "toAPPUrlAndroid", target);
        Intent targetIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), targetIntent.getComponent().getClassName());
        // Starts TargetActivity by hand with the recorded intent. Its loaded address begins with
        // the target and is then signed, so only the part before "&app_key" is compared.
        TargetActivity targetScreen = start(TargetActivity.class, targetIntent);
        assertEquals(MALL + "#/goods", shadowOf(webView(targetScreen.getWindow().getDecorView())).getLastLoadedUrl().split("&app_key")[0]);

        // shareByH5Android passes its JSON on to YzShareActivity as a YzShareModel under key "0".
        js(activity, "shareByH5Android", "{\"title\":\"好物\",\"link\":\"" + MALL + "\"}");
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(YzShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("好物", ((YzShareModel) share.getSerializableExtra("0")).getTitle());

        String picture = "http://127.0.0.1:8765/captcha.png?key=none";
        // Clears earlier intents so the wait below sees only what the long press starts.
        shadowOf(activity).clearNextStartedActivities();
        // An image-type hit test result makes the long press act on this picture address.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
        // WebView hands a long press on to its listener through the browser engine, which the host lacks.
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        // The screen that opens the picture is awaited rather than checked at once.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent orc = shadowOf(activity).getNextStartedActivity();
        assertEquals(YzWebOrcImageActivity.class.getName(), orc.getComponent().getClassName());
        assertEquals(picture, ((YzShareModel) orc.getSerializableExtra("0")).getImgUrl());

        // toQuitAndroid logs out. It starts YzMainActivity, finishes the page and clears both the
        // Yz user and the BynSpImpV3 token.
        js(activity, "toQuitAndroid");
        assertEquals(YzMainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertNull(YzSpImp.getInstance(app()).getUserModel());
        assertEquals("", BynSpImpV3.getInstance(app()).getToken());
    }

    @Test
    public void aCancelledScreenCaptureLeavesThePageOpen() {
        WebActivity activity = page().get();
        ((WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainView)).takeScreenShot();
        // takeScreenShot asks for a result; returning RESULT_CANCELED with no data must leave the
        // activity running.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWeChatPayResultOpensTheOrdersRedirect() throws Exception {
        // call() passes in the callback r and returns its Result. The token in the answer's data
        // becomes the Yz token, so the pay request below is accepted.
        StubServerRule.Result login = StubServerRule.call(r -> com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils
                .getInstance(app()).phoneLoginByPassword("13800000000", "123456", 2, r));
        YzSpImp.getInstance(app()).setToken(new JSONObject(login.model.data).getString("token"));
        logIn();
        ActivityController<WebActivity> controller = page();
        // wxPayAndroid with order_pay_id 1001 sends the merge-pay request. The wait, the short
        // sleep and the idle let its answer be handled before the pay reply is delivered.
        js(controller.get(), "wxPayAndroid", "{\"order_pay_id\":\"1001\"}");
        until(() -> stub.server.answered("order.merge-pay.wechatAppPay"));
        Thread.sleep(200);
        Screens.idle();

        // Opens the WeChat pay entry screen; onResp with errCode 0 stores the pay code "0" in
        // WxSpImp.
        com.seldadex.tjp.wxapi.WXPayEntryActivity entry = Screens.startWeChatEntry("WXPayEntryActivity");
        PayResp paid = new PayResp();
        paid.errCode = 0;
        entry.onResp(paid);
        assertEquals("0", WxSpImp.getInstance(app()).getPayCode());

        // The stored code is read when the page pauses and resumes. The page then loads
        // /pay/result for order 1001 and resets the code to an empty string.
        controller.pause().resume();
        assertEquals("http://127.0.0.1:8765/pay/result?order_pay_id=1001",
                shadowOf(webView(controller.get().getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("", WxSpImp.getInstance(app()).getPayCode());
    }

    @Test
    public void aDownloadThePageStartsIsFetchedIntoTheDownloads() throws Exception {
        WebActivity activity = page().get();
        // Calls the WebView's download listener as the engine would for a PNG link with zero
        // content length.
        shadowOf(webView(activity.getWindow().getDecorView())).getDownloadListener()
                .onDownloadStart("http://127.0.0.1:8765/captcha.png?key=none", "", "", "image/png", 0);
        // The file takes the address's last path segment, captcha.png, without the query, and is
        // placed in the app's external Downloads folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "captcha.png");
        // Waits for bytes on disk, then checks that they decode as an image.
        until(() -> file.length() > 0);
        assertTrue(BitmapFactory.decodeFile(file.getPath()) != null);
    }

    @Test
    public void aPictureTheWebTabAsksForIsSavedOnceThePermissionsAreGranted() throws Exception {
        // Android starts and binds the download service that the manifest declares; Robolectric
        // binds none by itself, so this does that part.
        Intent service = new Intent(app(), FileDownloadService.SeparateProcessService.class);
        // Fails early if the manifest declares no such service.
        assertNotNull(app().getPackageManager().resolveService(service, 0));
        // Builds the service and takes its binder, then registers it so that bindService for this
        // intent receives it.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service)
                .create().get().onBind(service);
        shadowOf((Application) app()).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(), binder);

        YzMainActivity main = Screens.openTheMainScreen();
        String picture = "http://127.0.0.1:8765/captcha.png?key=none";
        // The first call asks for permissions. All of them are answered as refused, which shows
        // the English toast and saves nothing, as the count of 1 below confirms.
        js(main, "downImageAndroid", picture);
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals("Without full authorization, some functions may not be available!", toast());

        // With those same permissions granted, the same call downloads into tjp/img on external
        // storage.
        shadowOf((Application) app()).grantPermissions(asked.requestedPermissions);
        js(main, "downImageAndroid", picture);
        until(() -> "下载成功".equals(toast()));
        File folder = new File(Environment.getExternalStorageDirectory(), "tjp/img");
        assertEquals(1, folder.list().length);

        // An uploaded picture whose name has no dot is saved as a PNG too.
        File named = new File(folder.getParentFile(), "picture");
        // Copies the picture into a file named "picture", without an extension, and uploads it so
        // the server returns an address for it.
        try (InputStream in = new URL(picture).openStream()) {
            Files.write(named.toPath(), in.readAllBytes());
        }
        StubServerRule.Result upload = StubServerRule.call(r -> YzUpImageUtils.getInstance(app()).upImage(named.getPath(), r));
        js(main, "downImageAndroid", new JSONObject(upload.model.data).getString("img_url"));
        // Two PNG files are expected now: the first download and this one.
        until(() -> folder.list((dir, name) -> name.endsWith(".png")).length == 2);
        // Every saved file must decode as a bitmap.
        for (File saved : folder.listFiles()) {
            assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        }
    }

    @Test
    public void aScannedAddressOpensThePageAndTextOffersCopying() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActivity activity = page().get();
        // MNScanManager.cameraText sets what the scanner returns. It is static, so it is reset to
        // null at the end of the test.
        MNScanManager.cameraText = MALL + "#/scanned";
        // A scanned http address opens a new WebActivity with that address under "0".
        js(activity, "toQR");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MALL + "#/scanned", web.getStringExtra("0"));

        MNScanManager.cameraText = "TJP-1234";
        // Plain text opens a dialog instead; its confirm button copies the text to the clipboard.
        js(activity, "toQR");
        tap(ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("TJP-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", toast());
        MNScanManager.cameraText = null;
    }

    @Test
    public void theShareScreenSavesThePictureAndReturnsOk() throws Exception {
        YzShareModel model = new YzShareModel();
        // Saves an 8 x 8 bitmap through Utils.saveBitmap and passes its path in the model under
        // "0".
        model.setPath(Utils.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "shared.png"));
        YzShareActivity share = start(YzShareActivity.class, new Intent(app(), YzShareActivity.class).putExtra("0", model));
        tap(share, "保存图片");
        // Saving shows its toast and finishes the share screen with RESULT_OK.
        until(share::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());

        // A second share screen for sharing to WeChat. Only that some toast appears and that
        // RESULT_OK is set are checked, not the toast's text.
        YzShareActivity wx = start(YzShareActivity.class, new Intent(app(), YzShareActivity.class).putExtra("0", model));
        tap(wx, "分享给微信好友");
        assertNotEquals(null, toast());
        assertEquals(Activity.RESULT_OK, shadowOf(wx).getResultCode());
    }
}
