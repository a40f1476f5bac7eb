/*
 * Gives every activity a shared setup: a Gson instance, the preference singletons for each login
 * channel, and a ScreenHelper for the title bar, toasts and loading dialog. Content set through
 * either setContentView overload is wrapped by ScreenHelper. The title-bar helpers therefore work
 * only where isTitleView() is true. The login channel is decided by TjpUtils.bynLogin first, then
 * by the login_channel string resource.
 */
package com.rennolix.tjp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.rennolix.tjp.R;
import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.biyingniao.sp.v2.BynSpImp;
import com.rennolix.tjp.biyingniao.sp.v3.BynSpImpV3;
import com.rennolix.tjp.sp.SpImp;
import com.rennolix.tjp.utils.TjpUtils;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginActivity;
import com.rennolix.tjp.yunzhong.sp.YzSpImp;

/**
 * Base of the app's activities. onCreate makes the shared helpers, then runs the hooks in order:
 * setContentView() (under the title bar when isTitleView()), findViewById(), setListener().
 */
public abstract class BaseProjectFragmentActivity extends FragmentActivity {
    protected Gson gson;
    protected SpImp spImp;
    protected BynSpImp bynSpImp;
    protected BynSpImpV3 bynSpImpV3;
    protected YzSpImp yzSpImp;
    private ScreenHelper screen;

    public abstract void setContentView();

    public abstract void findViewById();

    public abstract void setListener();

    protected abstract boolean isTitleView();

    protected abstract boolean isFullScreen();

    protected abstract boolean isIntentAnimation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helpers are made before super.onCreate, so subclass hooks and anything run during
        // super.onCreate find them set.
        gson = new Gson();
        spImp = SpImp.getInstance(this);
        bynSpImp = BynSpImp.getInstance(this);
        bynSpImpV3 = BynSpImpV3.getInstance(this);
        yzSpImp = YzSpImp.getInstance(this);
        // Must exist before the hooks, because setContentView(View) wraps the content through it.
        screen = new ScreenHelper(this);
        super.onCreate(savedInstanceState);
        // The flag is added before any content is set.
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The order matters: findViewById needs the views that setContentView adds, and
        // setListener needs the views findViewById binds.
        setContentView();
        findViewById();
        setListener();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout's root loses its own layout params before being
        // wrapped like any other content.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(screen.wrap(view, isTitleView()));
    }

    /**
     * Hands permission results on to the fragments, which ask through this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment in the support manager gets the result, whether or not it asked, so each
        // must check the request code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The login screen of the channel, by BaseProjectFragment's rule.
     */
    protected Class<?> getLoginActivity() {
        // When bynLogin is true, LoginActivity is chosen whatever the channel resource says.
        if (TjpUtils.bynLogin(this)) return LoginActivity.class;
        // login_channel must parse as an integer, or Integer.parseInt throws
        // NumberFormatException; 0 selects YzLoginActivity and any other value LoginActivity.
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? LoginActivity.class : YzLoginActivity.class;
    }

    /**
     * Whether the channel's user model is stored, by BaseProjectFragment's rule.
     */
    protected boolean isUserInfo() {
        // Each branch reads the store that matches getLoginActivity's choice: BynSpImpV3, else
        // SpImp for a non-zero channel, else YzSpImp for 0.
        if (TjpUtils.bynLogin(this)) return bynSpImpV3.getUserModel() != null;
        return Integer.parseInt(getString(R.string.login_channel)) != 0 ? spImp.getUserModel() != null : yzSpImp.getUserModel() != null;
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(screen.intent(cls, false, null));
        ScreenHelper.animate(this, isIntentAnimation());
    }

    /**
     * Leaves the app: this screen closes, and the task with it.
     */
    public void exit() {
        finishAffinity();
    }

    public void finishActivity() {
        finish();
        // Called right after finish, so the closing transition fades when isIntentAnimation() is
        // true.
        ScreenHelper.animate(this, isIntentAnimation());
    }

    public void showToast(String message) {
        screen.showToast(message);
    }

    public void showSweetDialogLoading(String message) {
        screen.showLoading(message);
    }

    public void dismissSweetAlertLoadingDialog() {
        screen.dismissLoading();
    }

    public void setSysTitleColor(int colorRes, boolean isWhite) {
        StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(colorRes));
        if (isWhite) StatusBarUtil.setLightMode(this);
        else StatusBarUtil.setDarkMode(this);
    }

    public void setTitleView(String title) {
        // The title bar exists only when isTitleView() is true and after setContentView(), so call
        // this only then.
        screen.setTitle(title);
    }

    public void setLeft1Btn(int drawableRes, View.OnClickListener listener) {
        screen.setButton(R.id.titleLeft1, drawableRes, listener);
    }
}
