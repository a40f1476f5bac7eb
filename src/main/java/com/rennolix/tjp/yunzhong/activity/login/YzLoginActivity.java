package com.rennolix.tjp.yunzhong.activity.login;

import com.rennolix.tjp.activity.login.LoginActivity;
import com.rennolix.tjp.yunzhong.fragment.login.YzLoginSmsFragment;

/**
 * The Yz channel's login screen: its SMS login is YzLoginSmsFragment.
 */
public class YzLoginActivity extends LoginActivity {
    @Override
    public void switchLoginSmsFragment() {
        show(new YzLoginSmsFragment());
    }
}
