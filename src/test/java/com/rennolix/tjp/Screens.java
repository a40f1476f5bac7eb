package com.rennolix.tjp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolix.tjp.activity.MainActivity;
import com.rennolix.tjp.fragment.TabMenuFragment;
import com.rennolix.tjp.yunzhong.activity.YzMainActivity;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives screens as a person would: finds views by their text, taps them, reads toasts. */
public class Screens {
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() takes the screen through create, start and resume; idle() then runs what those
        // steps posted.
        A activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view whose text is this, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T byText(View view, String text) {
        // A hidden view hides its whole subtree, so GONE and INVISIBLE parents are not searched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals also matches a styled CharSequence, not only a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order: when two views show the same text, the first one found
            // wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void tap(Activity activity, String text) {
        View view = byText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        tap(view);
    }

    public static void tap(View view) {
        view.performClick();
        // Work that the click posts to the main looper runs before the caller looks.
        idle();
    }

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static TabMenuFragment tabs(MainActivity activity) {
        return (TabMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menuLin);
    }

    /** Waits until the app's start has stored the server's page settings. */
    public static void awaitTheStart() throws InterruptedException {
        YzSpImp yzSpImp = YzSpImp.getInstance(RuntimeEnvironment.getApplication());
        // Waits on the bottom menu, which must be stored before the main screen starts.
        StubServerRule.until(() -> !yzSpImp.getDecorateBottomMenu().isEmpty());
    }

    /** Starts the launcher's main screen once the start has stored its tabs. */
    public static YzMainActivity openTheMainScreen() throws InterruptedException {
        awaitTheStart();
        return start(YzMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), YzMainActivity.class));
    }

    /** Taps the members' tab 我的 on the main screen. */
    public static YzMainActivity tapTheMembersTab() throws InterruptedException {
        YzMainActivity activity = openTheMainScreen();
        tap(activity, "我的");
        return activity;
    }

    /** The members' tab opens for the one logged in, with no login screen. */
    public static void assertTheMembersTabOpens() throws InterruptedException {
        YzMainActivity activity = tapTheMembersTab();
        // No started screen means no login screen was asked for.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Relies on 我的 being the third tab, at index 2.
        assertSame(tabs(activity).getTabMenuModelList().get(2).getFragment(), activity.getCurrentFragment());
    }

    /** Starts the screen WeChat sends its answers to: the installed package's wxapi.name, as the package manager resolves it. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A startWeChatEntry(String name) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // WeChat answers to a class under the installed package name. So the name is built from
        // getPackageName(), not from a class reference.
        Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi." + name);
        ResolveInfo entry = app.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity returns null when the manifest does not declare the screen.
        assertNotNull(intent.getComponent() + " is not declared", entry);
        return start((Class<A>) Class.forName(entry.activityInfo.name), intent);
    }
}
