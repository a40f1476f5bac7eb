/*
 * Drives the login screens end to end against the stub server, tapping views and reading toasts
 * through Screens and waiting for answers with until. Tests set stored flags before opening a
 * screen, read SMS codes and captcha texts from the server, and then check the result code, the
 * stored member and, in some tests, the members' tab. Screens started for a result are not run by
 * Robolectric itself, so a test starts them by hand and feeds their result back with
 * receiveResult. The WeChat test delivers a code through the entry activity, then pauses and
 * resumes the login screen so that it uses that code.
 */
package com.rennolix.tjp.activity;

import static com.rennolix.tjp.Screens.start;
import static com.rennolix.tjp.Screens.tap;
import static com.rennolix.tjp.Screens.toast;
import static com.rennolix.tjp.Screens.type;
import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.rennolix.tjp.R;
import com.rennolix.tjp.Screens;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.activity.cancellation.ImageCaptchaActivity;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.fragment.login.LoginMainFragment;
import com.rennolix.tjp.wxapi.sp.WxSpImp;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginPasswordActivity;
import com.rennolix.tjp.yunzhong.fragment.login.YzLoginSmsFragment;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The login screens against the stand-in server: buttons, SMS, password, forgotten password, WeChat. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Screens.start sets the activity up through resume and idles the main looper before returning
     * it.
     */
    private <A extends Activity> A open(Class<A> type) {
        return start(type, new Intent(app(), type));
    }

    /**
     * The box is ticked directly; while it is unchecked the WeChat button only answers with a
     * toast, as the first test shows.
     */
    private static void agree(Activity activity) {
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
    }

    @Test
    public void theLoginScreenOffersWhatTheSettingsAllowAndAMemberLogsInByCode() throws Exception {
        // The flags are set after the start's settings are stored, so that answer cannot overwrite
        // them before the screen reads them.
        Screens.awaitTheStart();
        YzSpImp.getInstance(app()).setLoginTypeMobile(0);
        YzSpImp.getInstance(app()).setRegisterType(2);
        YzSpImp.getInstance(app()).setCaptchaLogin(false);
        YzLoginActivity activity = open(YzLoginActivity.class);
        // With mobile login type 0 and register type 2, the password button is gone and the
        // register button keeps its space but is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msmCodeBtn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pwdBtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.weChatBtn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.registerBtn).getVisibility());

        tap(activity.findViewById(R.id.weChatBtn));
        assertEquals("请先阅读并同意协议", toast());
        tap(activity.findViewById(R.id.msmCodeBtn));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof YzLoginSmsFragment);
        // titleLeft1 goes back from the SMS fragment to the main login fragment.
        tap(activity.findViewById(R.id.titleLeft1));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainView) instanceof LoginMainFragment);

        tap(activity.findViewById(R.id.msmCodeBtn));
        type(activity, R.id.phoneEd, "13800000000");
        // With captcha login off, tapping the countdown asks for a code at once, and the server
        // records the code it sent.
        tap(activity.findViewById(R.id.smsCodeTime));
        until(() -> stub.server.sentCode("13800000000") != null);
        type(activity, R.id.msmCodeEd, stub.server.sentCode("13800000000"));
        agree(activity);
        tap(activity.findViewById(R.id.loginBtn));
        // isFinishing turns true once the login answer has been handled and the screen closes with
        // RESULT_OK.
        until(activity::isFinishing);
        assertEquals("登陆成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, YzSpImp.getInstance(app()).getUserModel().getId());
        // After logging in, the members' tab must open without a new login screen.
        Screens.assertTheMembersTabOpens();
    }

    @Test
    public void bynSmsLoginStoresTheMember() throws Exception {
        BynSpImpV3.getInstance(app()).setToken("expired"); // left by an earlier v3 login
        LoginActivity activity = open(LoginActivity.class);
        // The fragment switch is committed on the main looper, so idle runs before the fields are
        // looked up.
        activity.switchLoginSmsFragment();
        Screens.idle();
        tap(activity.findViewById(R.id.loginBtn));
        assertEquals("请输入手机号", toast());
        type(activity, R.id.phoneEd, "13800000000");
        tap(activity.findViewById(R.id.smsCodeTime));
        // The countdown button turning disabled is the sign this test waits for before reading the
        // sent code.
        until(() -> !activity.findViewById(R.id.smsCodeTime).isEnabled());
        type(activity, R.id.msmCodeEd, stub.server.sentCode("13800000000"));
        agree(activity);
        tap(activity.findViewById(R.id.loginBtn));
        until(activity::isFinishing);
        assertEquals("登录成功", toast());
        // Byn SMS login stores the member in the v2 store, BynSpImp.
        assertEquals(1, BynSpImp.getInstance(app()).getUserModel().getId());
    }

    @Test
    public void yzSmsLoginWithTheCaptchaGoesOnToThePasswordOnFirstLogin() throws Exception {
        // With captcha login on, the code button opens the image captcha screen first, and no code
        // is sent until the captcha is answered.
        YzSpImp.getInstance(app()).setCaptchaLogin(true);
        YzLoginActivity activity = open(YzLoginActivity.class);
        activity.switchLoginSmsFragment();
        Screens.idle();
        type(activity, R.id.phoneEd, "13966667777");
        tap(activity.findViewById(R.id.smsCodeTime));
        // peek leaves the intent queued so that the next line can take it.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult captcha = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCaptchaActivity.class.getName(), captcha.intent.getComponent().getClassName());
        assertNull(stub.server.sentCode("13966667777"));

        ImageCaptchaActivity captchaScreen = start(ImageCaptchaActivity.class, captcha.intent);
        // The captcha screen gets the address in extra "0", and the key is read from its query.
        String key = Uri.parse(captcha.intent.getStringExtra("0")).getQueryParameter("key");
        type(captchaScreen, R.id.captchaEd, stub.server.captchaText(key));
        tap(captchaScreen.findViewById(R.id.confirmBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(captchaScreen).getResultCode());
        // Handing the captcha screen's result back to the login screen is what makes it request
        // the code.
        shadowOf(activity).receiveResult(captcha.intent, Activity.RESULT_OK, shadowOf(captchaScreen).getResultIntent());
        until(() -> stub.server.sentCode("13966667777") != null);

        type(activity, R.id.msmCodeEd, stub.server.sentCode("13966667777"));
        agree(activity);
        tap(activity.findViewById(R.id.loginBtn));
        // On this phone's first login the screen goes on to set a password instead of finishing,
        // and no token is stored yet.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent password = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(YzLoginPasswordActivity.class.getName(), password.getComponent().getClassName());
        assertEquals("13966667777", password.getStringExtra("0"));
        assertEquals("", YzSpImp.getInstance(app()).getToken());
    }

    @Test
    public void passwordLoginChainsToTheMemberAndCloses() throws Exception {
        YzLoginPasswordActivity activity = start(YzLoginPasswordActivity.class,
                new Intent(app(), YzLoginPasswordActivity.class).putExtra("0", "13800000000"));
        // An empty password is refused at once with a toast, so that toast needs no waiting.
        tap(activity.findViewById(R.id.loginBtn));
        assertEquals("请输入密码", toast());
        type(activity, R.id.pwdEd, "wrong");
        tap(activity.findViewById(R.id.loginBtn));
        // A wrong password is refused by the server, so its toast is awaited.
        until(() -> "密码错误".equals(toast()));
        type(activity, R.id.pwdEd, "123456");
        tap(activity.findViewById(R.id.loginBtn));
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, YzSpImp.getInstance(app()).getUserModel().getId());
        // A successful password login leaves a v3 token as well as the Yz member.
        assertFalse(BynSpImpV3.getInstance(app()).getToken().isEmpty());
    }

    @Test
    public void aForgottenPasswordIsSetByCode() throws Exception {
        LoginActivity activity = open(LoginActivity.class);
        activity.switchLoginForgetPasswordFragment();
        Screens.idle();
        type(activity, R.id.phoneEd, "13800000000");
        tap(activity.findViewById(R.id.smsCodeTime));
        until(() -> stub.server.sentCode("13800000000") != null);
        type(activity, R.id.msmCodeEd, stub.server.sentCode("13800000000"));
        tap(activity.findViewById(R.id.loginBtn));
        // The code alone is not enough; a new password is asked for first.
        assertEquals("请输入新密码", toast());
        type(activity, R.id.pwdEd, "changed1");
        tap(activity.findViewById(R.id.loginBtn));
        // After the change the screen goes on to the password login screen for a result.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("密码修改成功", toast());
        assertEquals(YzLoginPasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Logging in through the request layer with the new password confirms that the server
        // stored it.
        assertNull(StubServerRule.call(r -> YzLoginUtils.getInstance(app()).phoneLoginByPassword("13800000000", "changed1", 2, r)).failure);
    }

    @Test
    public void theWeChatCodeLogsInWhenTheLoginScreenReturns() throws Exception {
        ActivityController<YzLoginActivity> login = Robolectric.buildActivity(YzLoginActivity.class).setup();
        // The entry class is found by the package manager under the installed package name.
        com.seldadex.tjp.wxapi.WXEntryActivity entry = Screens.startWeChatEntry("WXEntryActivity");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // onResp stores the code and closes the entry screen.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals("wx-code-1", WxSpImp.getInstance(app()).getCode());

        // Pausing and resuming makes the login screen use the stored code, log in with it and
        // clear it.
        login.pause().resume();
        until(() -> login.get().isFinishing());
        assertEquals("", WxSpImp.getInstance(app()).getCode());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        // The WeChat login yields a member other than id 1, and the Yz store holds that same id.
        assertTrue(BynSpImpV3.getInstance(app()).getUserModel().getId() > 1);
        assertEquals(BynSpImpV3.getInstance(app()).getUserModel().getId(), YzSpImp.getInstance(app()).getUserModel().getId());
        Screens.assertTheMembersTabOpens();
    }
}
