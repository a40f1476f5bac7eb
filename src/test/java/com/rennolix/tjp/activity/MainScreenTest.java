/*
 * Drives the main screen through the Screens helpers against the rule's local server. One test
 * checks that a guest who taps a login-only tab is sent to the login screen while the first tab
 * stays current. The other checks that back, pressed on another tab, first returns to the first
 * tab and only finishes the activity when pressed there.
 */
package com.rennolix.tjp.activity;

import static com.rennolix.tjp.Screens.tabs;
import static com.rennolix.tjp.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.rennolix.tjp.Screens;
import com.rennolix.tjp.StubServerRule;
import com.rennolix.tjp.yunzhong.activity.YzMainActivity;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The main screen's tabs, from the settings the start stored. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainScreenTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void aLoginOnlyTabOpensTheLoginScreenForAGuest() throws Exception {
        YzMainActivity activity = Screens.tapTheMembersTab();
        // The login screen is only requested; the next started intent names it, and the line below
        // checks that the current fragment is still the first tab's.
        assertEquals(YzLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(tabs(activity).getTabMenuModelList().get(0).getFragment(), activity.getCurrentFragment());
    }

    @Test
    public void backReturnsToTheFirstTabThenLeaves() throws Exception {
        YzMainActivity activity = Screens.openTheMainScreen();
        tap(activity, "分类");
        // Tapping the tab labelled 分类 makes the second tab's fragment current.
        assertSame(tabs(activity).getTabMenuModelList().get(1).getFragment(), activity.getCurrentFragment());
        // The second tab is web-type, so the back presses below run while a web fragment is
        // current.
        assertTrue(activity.getCurrentFragment().isWebType());

        // The first back press comes from a tab other than the first, so it switches to the first
        // tab instead of leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs pending main-looper work so the tab switch is complete before the fragment is
        // compared.
        Screens.idle();
        assertSame(tabs(activity).getTabMenuModelList().get(0).getFragment(), activity.getCurrentFragment());
        assertFalse(activity.isFinishing());

        // A second back press, now on the first tab, finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
