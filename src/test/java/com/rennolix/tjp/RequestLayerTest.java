/*
 * Runs the Byn and Yz request singletons against the stub server, one request at a time through
 * call, which passes a fresh Result as the callback and polls the main looper until onComplete.
 * Answers are decoded with Gson from the model's data element into the app's model classes. State
 * that the next request needs, such as a token, is written into the stores by hand between calls.
 */
package com.rennolix.tjp;

import static com.rennolix.tjp.StubServerRule.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.rennolix.tjp.StubServerRule.Result;
import com.rennolix.tjp.biyingniao.model.login.v3.BynTokenModelV3;
import com.rennolix.tjp.biyingniao.model.user.v3.BynUserModelV3;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.biyingniao.utils.login.v3.BynLoginUtilsV3;
import com.rennolix.tjp.biyingniao.utils.user.v3.BynUserUtilsV3;
import com.rennolix.tjp.yunzhong.model.UpImageModel;
import com.rennolix.tjp.yunzhong.model.user.CaptchaDataModel;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;
import com.rennolix.tjp.yunzhong.utils.base.YzUpImageUtils;
import com.rennolix.tjp.yunzhong.utils.register.YzRegisterUtils;
import com.rennolix.tjp.yunzhong.utils.user.YzUserUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The Byn and Yz request classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void bynOutsideLoginV3ThenUserInfoIsStored() throws Exception {
        Result login = call(r -> BynLoginUtilsV3.getInstance(context).outLogin("1", r));
        // The token from the login answer is stored by hand, so the user-info request that follows
        // carries it.
        BynSpImpV3.getInstance(context).setToken(gson.fromJson(login.bynModel.data, BynTokenModelV3.class).getToken());

        Result info = call(r -> BynUserUtilsV3.getInstance(context).getUserInfo(r));
        BynSpImpV3.getInstance(context).setUserModel(gson.fromJson(info.bynModel.data, BynUserModelV3.class));
        // Reading the user back from the store checks that the model decoded from data survives
        // being stored.
        assertEquals(1, BynSpImpV3.getInstance(context).getUserModel().getId());
    }

    @Test
    public void unknownTokensReachTheAuthorizationFailure() throws Exception {
        YzSpImp.getInstance(context).setToken("no-such-token");
        // An unknown Yz token is reported through the unauthorized flag, not through the failure
        // message.
        assertTrue(call(r -> YzUserUtils.getInstance(context).getUserInfo(r)).unauthorized);

        BynSpImpV3.getInstance(context).setToken("no-such-token");
        Result byn = call(r -> BynUserUtilsV3.getInstance(context).getUserInfo(r));
        assertTrue(byn.unauthorized);
        // An unauthorized Byn answer delivers no success model, so bynModel stays null.
        assertNull(byn.bynModel);
    }

    @Test
    public void aCodeNeedsTheCaptchaOfItsKey() throws Exception {
        Result captcha = call(r -> YzUserUtils.getInstance(context).getCaptcha(r));
        // The captcha's address carries its key as a query parameter, and the server can tell the
        // text that belongs to that key.
        String key = Uri.parse(gson.fromJson(captcha.model.data, CaptchaDataModel.class).getCaptcha()).getQueryParameter("key");
        String text = stub.server.captchaText(key);

        // The right text under a different key must still be refused, and no code may be sent to
        // the phone.
        Result wrongKey = call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByLogin("13944445555", text, "other-key", r));
        assertEquals("图形验证码错误", wrongKey.failure);
        assertNull(stub.server.sentCode("13944445555"));

        Result right = call(r -> YzRegisterUtils.getInstance(context).getPhoneValidateCodeByLogin("13944445555", text, key, r));
        assertNull(right.failure);
        assertTrue(stub.server.sentCode("13944445555").matches("\\d{6}"));
    }

    @Test
    public void anUploadComesBackAtItsAddress() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        // deleteOnExit removes the temporary file only when the JVM exits, not after this test.
        picture.deleteOnExit();
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(picture.toPath(), bytes);

        Result upload = call(r -> YzUpImageUtils.getInstance(context).upImage(picture.getPath(), r));
        String address = gson.fromJson(upload.model.data, UpImageModel.class).getImg_url();
        // Opening the returned address and comparing every byte checks that the server keeps the
        // upload unchanged.
        try (InputStream in = new URL(address).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
