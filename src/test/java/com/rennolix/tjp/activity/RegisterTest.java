/*
 * Registers through LoginActivity's register fragment. Each tap on the register button must show
 * the message for the first input still missing, in the order phone, SMS code, invite code,
 * agreement. After each message the matching input is filled, so the fifth tap reaches the server,
 * and success is detected once the stored token is no longer empty.
 */
package com.rennolix.tjp.activity;

import static com.rennolix.tjp.Screens.start;
import static com.rennolix.tjp.Screens.tap;
import static com.rennolix.tjp.Screens.toast;
import static com.rennolix.tjp.Screens.type;
import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;

import com.rennolix.tjp.R;
import com.rennolix.tjp.Screens;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** RegisterMainFragment: each empty field stops registration with its message, then it registers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void registrationAsksForEachFieldThenRegisters() throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        activity.switchRegisterMainFragment();
        // Waits for the invite-code setting request, then sleeps briefly and idles so its answer
        // is handled before the form is checked.
        until(() -> stub.server.answered("plugin.aggregation-cps.api.page-setting.getInviteCodeSetting"));
        Thread.sleep(200);
        Screens.idle();

        // messages[i] is the toast expected before fills[i] runs, so the two arrays must keep the
        // same length and order.
        String[] messages = {"请输入手机号", "请输入短信验证码", "请输入邀请码", "请先阅读并同意协议"};
        Runnable[] fills = {
                () -> type(activity, R.id.phoneEd, "13955556666"),
                () -> {
                    tap(activity.findViewById(R.id.smsCodeTime));
                    // until throws InterruptedException, which a Runnable cannot declare, so it is
                    // rethrown as an AssertionError.
                    try {
                        until(() -> stub.server.sentCode("13955556666") != null);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    // Types the code the server recorded for this phone.
                    type(activity, R.id.msmCodeEd, stub.server.sentCode("13955556666"));
                },
                () -> type(activity, R.id.inviteCodeEd, "A00001"),
                () -> ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true)};
        for (int i = 0; i < messages.length; i++) {
            tap(activity.findViewById(R.id.registerBtn));
            assertEquals(messages[i], toast());
            fills[i].run();
        }
        // With every input filled, this tap sends the registration.
        tap(activity.findViewById(R.id.registerBtn));
        // Registration completes asynchronously; a non-empty BynSpImp token marks completion
        // before the toast is read.
        until(() -> !BynSpImp.getInstance(activity).getToken().isEmpty());
        assertEquals("成功", toast());
    }
}
