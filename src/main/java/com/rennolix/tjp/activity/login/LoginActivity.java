/*
 * Hosts the login flow in one frame. Each switch method except the password one replaces the
 * fragment in that frame, so one login screen shows at a time and no fragment back stack builds
 * up. Password login runs as a separate activity started for a result, and onActivityResult reacts
 * only to its success.
 */
package com.rennolix.tjp.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rennolix.tjp.R;
import com.rennolix.tjp.fragment.login.LoginForgetPasswordFragment;
import com.rennolix.tjp.fragment.login.LoginMainFragment;
import com.rennolix.tjp.fragment.login.LoginSmsFragment;
import com.rennolix.tjp.fragment.register.RegisterMainFragment;
import com.rennolix.tjp.yunzhong.activity.login.YzLoginPasswordActivity;

/**
 * The login screen: it opens on the login choices and switches between the login, SMS,
 * forgotten-password and register screens. A password login, done on its own screen, closes this
 * one too.
 */
public class LoginActivity extends BaseLoginActivity {
    /**
     * Request code that lets onActivityResult tell the password screen's answer apart from any
     * other.
     */
    private static final int PASSWORD_LOGIN = 1000;

    @Override
    public void setContentView() {
        FrameLayout frame = new FrameLayout(this);
        // show() replaces the fragment in the view with this id, so the id must be set before the
        // first fragment goes in.
        frame.setId(R.id.mainView);
        setContentView(frame);
    }

    @Override
    public void findViewById() {
        // The base onCreate calls this after setContentView(), so the frame already exists when
        // the first fragment is shown.
        switchLoginMainFragment();
    }

    @Override
    public void setListener() {
    }

    protected void show(Fragment fragment) {
        // Not added to the back stack, so back leaves the activity rather than returning to the
        // previous login fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, fragment).commit();
    }

    public void switchLoginMainFragment() {
        show(new LoginMainFragment());
    }

    public void switchLoginSmsFragment() {
        show(new LoginSmsFragment());
    }

    public void switchLoginPasswordFragment() {
        startActivityForResult(new Intent(this, YzLoginPasswordActivity.class), PASSWORD_LOGIN);
    }

    public void switchLoginForgetPasswordFragment() {
        show(new LoginForgetPasswordFragment());
    }

    public void switchRegisterMainFragment() {
        show(new RegisterMainFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other answer, such as backing out of password login, leaves this screen open on its
        // current fragment.
        if (requestCode == PASSWORD_LOGIN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finishActivity();
        }
    }

    @Override
    protected boolean isTitleView() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean isIntentAnimation() {
        return true;
    }
}
