package com.rennolix.tjp.yunzhong.activity;

import com.rennolix.tjp.activity.MainActivity;

/**
 * The Yz channel's main screen: the tabbed main screen, opened at launch.
 */
public class YzMainActivity extends MainActivity {
}
