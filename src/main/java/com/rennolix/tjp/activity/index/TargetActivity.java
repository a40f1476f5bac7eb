package com.rennolix.tjp.activity.index;

import com.rennolix.tjp.activity.web.WebActivity;

/**
 * A screen that a web page asks for: extra "1" is its page, extra "2" its title (extra "0" is the
 * target's type).
 */
public class TargetActivity extends WebActivity {
    @Override
    public void findViewById() {
        // This overrides WebActivity's reading: here the page is extra "1" and the title extra
        // "2", not "0" and "1".
        showPage(getIntent().getStringExtra("1"), getIntent().getStringExtra("2"));
    }
}
