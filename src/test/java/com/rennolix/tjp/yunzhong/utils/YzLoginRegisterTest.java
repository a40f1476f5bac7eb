/*
 * Drives the login and registration helpers end to end against the stub server that the
 * StubServerRule rule installs. In each flow, a code is requested for a number, sentCode reads
 * back the code the server recorded for that number, and that code is then submitted. call(...)
 * turns each callback-style request into a Result: failure holds the server's message, and
 * model.data holds a JSON payload. Each test uses its own phone number.
 */
package com.rennolix.tjp.yunzhong.utils;

import static com.rennolix.tjp.StubServerRule.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.StubServerRule.Result;
import com.rennolix.tjp.yunzhong.utils.login.YzLoginUtils;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class YzLoginRegisterTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The Robolectric application is the context for every getInstance call below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void codeLoginLogsTheNumberInWithTheCodeSentToIt() throws Exception {
        // The login code must be requested before sentCode can read it back further down.
        Result sent = call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByLogin("13911112222", r));
        assertNull(sent.failure);

        // "000000x" is not the sent code, so the test expects the wrong-code message and a null
        // model.
        Result wrong = call(r -> YzLoginUtils.getInstance(context).phoneLoginByValidateCode("13911112222", "000000x", 1, r));
        assertEquals("验证码错误", wrong.failure);
        assertNull(wrong.model);

        String code = stub.server.sentCode("13911112222");
        Result login = call(r -> YzLoginUtils.getInstance(context).phoneLoginByValidateCode("13911112222", code, 1, r));
        // data is a JSON string. first_login is 1 after this code login, while the password login
        // in the next test expects 0.
        JsonObject token = JsonParser.parseString(login.model.data).getAsJsonObject();
        assertFalse(token.get("token").getAsString().isEmpty());
        assertEquals(1, token.get("first_login").getAsInt());
    }

    @Test
    public void registrationThenPasswordLogin() throws Exception {
        call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByRegister("13922223333", r));
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13922223333");
        params.put("code", stub.server.sentCode("13922223333"));
        params.put("invite_code", "A00001");
        params.put("password", "secret1");
        params.put("name", "张三");
        Result register = call(r -> YzRegisterUtils.getInstance(context).phoneRegister(params, r));
        assertNull(register.failure);
        // phoneRegister writes area_code "+86" into the caller's own map, so the map is changed in
        // place.
        assertEquals("+86", params.get("area_code"));

        Result login = call(r -> YzLoginUtils.getInstance(context).phoneLoginByPassword("13922223333", "secret1", 2, r));
        JsonObject token = JsonParser.parseString(login.model.data).getAsJsonObject();
        assertEquals(0, token.get("first_login").getAsInt());
    }

    @Test
    public void registrationWithoutTheRequiredInviteCodeFails() throws Exception {
        call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByRegister("13933334444", r));
        String code = stub.server.sentCode("13933334444");
        // The two-argument overload sends no invite_code, and the test expects the
        // invite-code-required message.
        Result register = call(r -> YzRegisterUtils.getInstance(context).phoneRegister("13933334444", code, r));
        assertEquals("请填写邀请码", register.failure);
    }

    @Test
    public void passwordResetByCodeThenLoginWithTheNewPassword() throws Exception {
        call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByForgetPassword("13800000000", r));
        String code = stub.server.sentCode("13800000000");
        Result reset = call(r -> YzRegisterUtils.getInstance(context).forgetPasswordByCode("13800000000", code, "newpass", r));
        assertNull(reset.failure);

        // The old password "123456" must be refused once the reset has gone through.
        Result old = call(r -> YzLoginUtils.getInstance(context).phoneLoginByPassword("13800000000", "123456", 2, r));
        assertEquals("密码错误", old.failure);
        Result login = call(r -> YzLoginUtils.getInstance(context).phoneLoginByPassword("13800000000", "newpass", 2, r));
        assertNull(login.failure);
    }
}
