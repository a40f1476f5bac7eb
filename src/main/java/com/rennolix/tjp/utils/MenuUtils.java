/*
 * Creates a fresh instance on every getInstance call, and the Context is not used. Each built
 * fragment gets a Bundle with the type, name and URL under the three key constants, plus this
 * instance's callback.
 */
package com.rennolix.tjp.utils;

import android.content.Context;
import android.os.Bundle;

import com.rennolix.tjp.base.BaseMenuFragment;

/**
 * Builds the main screen's tab fragments, each told of the screen's MenuCallback.
 */
public class MenuUtils {
    public static final String TAB_TYPE = "tabType";
    public static final String TAB_NAME = "name";
    public static final String TAB_URL = "url";
    /**
     * A tab that shows a web page.
     */
    public static final String TAB_TYPE_WEB = "web";

    /**
     * Every fragment built by one instance shares this same callback.
     */
    private final BaseMenuFragment.MenuCallback menuCallback;

    private MenuUtils(BaseMenuFragment.MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public static MenuUtils getInstance(Context context, BaseMenuFragment.MenuCallback menuCallback) {
        return new MenuUtils(menuCallback);
    }

    public BaseMenuFragment buildTabMenuFragment(String tabType, String name, String url) {
        BaseMenuFragment fragment = new BaseMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString(TAB_TYPE, tabType);
        arguments.putString(TAB_NAME, name);
        arguments.putString(TAB_URL, url);
        fragment.setArguments(arguments);
        // The callback is set on the fragment object itself, since the Bundle carries only the
        // three strings.
        fragment.setMenuCallback(menuCallback);
        return fragment;
    }
}
