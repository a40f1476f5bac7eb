package com.rennolix.tjp.yunzhong.activity.login;

import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.yunzhong.fragment.login.YzLoginSmsFragment;
import com.rennolix.tjp.yunzhong.fragment.register.YzRegisterFormFragment;

/**
 * The Yz channel's login screen: its SMS login is YzLoginSmsFragment, its registration the
 * server-defined form of YzRegisterFormFragment.
 */
public class YzLoginActivity extends LoginActivity {
    @Override
    public void switchLoginSmsFragment() {
        show(new YzLoginSmsFragment());
    }

    @Override
    public void switchRegisterMainFragment() {
        show(new YzRegisterFormFragment());
    }
}
