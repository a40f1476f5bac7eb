/*
 * Starts the application and then the screen that the package manager resolves for the launcher
 * intent, as the system would, and checks that the first screen shows the three tab titles. It
 * prints every visible text it finds, then lays out the window at 720 by 1280, draws it into a
 * bitmap under native graphics and saves that bitmap as a PNG.
 */
package com.rennolix.tjp;

import static com.rennolix.tjp.StubServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennolix.tjp.yunzhong.activity.YzMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, the way Android starts it: the application, then the launcher screen. It
 * writes a picture of the first screen to target/first-screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theLauncherOpensTheTabsOfTheStoredSettings() throws Exception {
        // The tabs come from the stored settings, so the launcher screen is not built before they
        // arrive.
        Screens.awaitTheStart();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Resolving through the manifest's launcher filter, rather than naming the class, checks
        // that YzMainActivity is the declared entry.
        assertEquals(YzMainActivity.class.getName(), info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        until(() -> true);

        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("First screen shows: " + texts);
        assertTrue(texts.containsAll(List.of("首页", "分类", "我的")));

        // Measure and layout must run before draw; exact specs of 720 by 1280 give every view a
        // size, so the bitmap is not drawn from unsized views.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        try (OutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the first screen: target/first-screen.png");
    }

    /**
     * Gathers the non-empty texts of visible views depth-first in child order; because visibility
     * is checked before descending, a hidden view's whole subtree is skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
