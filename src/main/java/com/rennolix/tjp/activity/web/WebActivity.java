/*
 * Hosts one web page in a frame filled by a WebFragment. showPage packs the address and title into
 * a map under argument "1", puts the title again under "2", and places a new fragment in the
 * frame. Subclasses override findViewById to call showPage with other extras. The fragment is kept
 * so key presses can be passed on to it.
 */
package com.rennolix.tjp.activity.web;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.rennolix.tjp.R;
import com.rennolix.tjp.base.BaseProjectFragmentActivity;
import com.rennolix.tjp.fragment.web.WebFragment;

import java.util.HashMap;

/**
 * The in-app browser: a WebFragment on the page of extra "0", titled by extra "1".
 */
public class WebActivity extends BaseProjectFragmentActivity {
    /**
     * Set by showPage; onKeyDown reads it without a null check, so showPage must run during
     * creation.
     */
    private WebFragment webFragment;

    @Override
    public void setContentView() {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.mainView);
        setContentView(frame);
    }

    @Override
    public void findViewById() {
        showPage(getIntent().getStringExtra("0"), getIntent().getStringExtra("1"));
    }

    protected void showPage(String url, String title) {
        HashMap<String, String> target = new HashMap<>();
        target.put("url", url);
        target.put("title", title);
        Bundle arguments = new Bundle();
        // HashMap is Serializable, so the whole map can travel in the Bundle.
        arguments.putSerializable("1", target);
        arguments.putString("2", title);
        webFragment = new WebFragment();
        webFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.mainView, webFragment).commit();
    }

    @Override
    public void setListener() {
    }

    /**
     * The back key goes back in the page first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits: when the fragment consumes the key, the activity's default handling,
        // such as finishing on back, is skipped.
        return webFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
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
