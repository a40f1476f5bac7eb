/*
 * Checks what the application stores from the stub server when it starts, namely page settings in
 * YzSpImp and the update flag in SpImp. A test may first rewrite one of the copied JSON data files
 * through edit, then starts the lazily created application and polls the main looper with until,
 * because the settings arrive asynchronously. Edits therefore have to come before start.
 */
package com.rennolix.tjp;

import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** MyApp's start against the stand-in server: page settings and the version check. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyAppTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Rewrites one file in the rule's temporary copy, so the change lasts only for this test; the
     * file is parsed as a JSON object, changed in place by the consumer and written back as UTF-8.
     */
    private void edit(String file, java.util.function.Consumer<JsonObject> change) throws Exception {
        Path path = stub.server.data.resolve(file);
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(json);
        Files.write(path, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app; the settings it stores arrive when the main looper runs. */
    private static YzSpImp start() {
        // With the application loaded lazily, this first call is what creates and starts it.
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);
        return YzSpImp.getInstance(app);
    }

    @Test
    public void pageSettingsTurnCaptchaLoginOnForStatusOne() throws Exception {
        YzSpImp sp = start();
        // Waiting for both values puts the assertions below after the settings were stored.
        until(() -> !sp.getCpsMenu().isEmpty() && !sp.getDecorateInfo().isEmpty());
        assertTrue(sp.isCaptchaLogin());
        assertEquals(1, sp.getDecorateState());
        assertEquals("#E53935", sp.getDecorateBottomSelectColor());
    }

    @Test
    public void loginTypesAreKeptWhenTheSettingsLeaveThemOut() throws Exception {
        // Dropping login_type while setting the SMS status to "0" separates the two rules: absent
        // login types leave stored values alone, yet the status still turns captcha login off.
        edit("page-setting.json", json -> {
            json.remove("login_type");
            json.getAsJsonObject("sms").addProperty("status", "0");
        });
        YzSpImp sp = start();
        // These are set after start but before the looper runs, so the settings answer lands on
        // top of them.
        sp.setLoginTypeWechat(0);
        sp.setCaptchaLogin(true);
        until(() -> !sp.getCpsMenu().isEmpty());
        assertEquals(0, sp.getLoginTypeWechat());
        assertFalse(sp.isCaptchaLogin());
    }

    @Test
    public void aHigherVersionCodeFlagsAnUpdate() throws Exception {
        start();
        SpImp sp = SpImp.getInstance(RuntimeEnvironment.getApplication());
        until(sp::isUpdateApp);
    }

    @Test
    public void theInstalledVersionCodeFlagsNoUpdate() throws Exception {
        edit("app-version.json", json -> json.addProperty("version_code", BuildConfig.VERSION_CODE));
        YzSpImp yz = start();
        // The version answer is awaited too, since a flag that merely has not been set yet would
        // pass the false check.
        until(() -> stub.server.answered("plugin.aggregation-cps.api.app.version") && !yz.getCpsMenu().isEmpty());
        assertFalse(SpImp.getInstance(RuntimeEnvironment.getApplication()).isUpdateApp());
    }
}
