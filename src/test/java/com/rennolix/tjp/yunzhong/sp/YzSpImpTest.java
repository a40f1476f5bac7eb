/*
 * Checks, under Robolectric, two rules of the YzSpImp preferences singleton. The WeChat, SMS and
 * mobile login-type flags read as 1 until one is set. init() drops the token and the stored user
 * but keeps the recommend code.
 */
package com.rennolix.tjp.yunzhong.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.yunzhong.model.user.YzUserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YzSpImpTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void loginTypesCountAsOnUntilSet() {
        YzSpImp sp = YzSpImp.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, sp.getLoginTypeWechat());
        assertEquals(1, sp.getLoginTypeSms());
        // Turning WeChat off leaves the mobile flag at its default of 1, so each flag is stored on
        // its own.
        sp.setLoginTypeWechat(0);
        assertEquals(0, sp.getLoginTypeWechat());
        assertEquals(1, sp.getLoginTypeMobile());
    }

    @Test
    public void clearingTheUserKeepsTheRecommendCode() {
        YzSpImp sp = YzSpImp.getInstance(RuntimeEnvironment.getApplication());
        sp.setToken("t");
        // Gson fills only id and recommend_code. "A00007" is the value that must survive init()
        // below.
        sp.setUserModel(new Gson().fromJson("{\"id\":7,\"recommend_code\":\"A00007\"}", YzUserModel.class));
        assertEquals(7, sp.getUserModel().getId());
        sp.init();
        assertNull(sp.getUserModel());
        assertEquals("", sp.getToken());
        assertEquals("A00007", sp.getRecommendCode());
    }
}
