package com.rennolix.tjp.model;

import com.rennolix.tjp.base.BaseMenuFragment;

/**
 * One tab of the main screen: its place (id), name, page, whether it needs a logged-in member,
 * and its fragment once built.
 */
public class TabMenuModel {
    /**
     * id is the tab's place in the menu, as TabMenuFragment sets it.
     */
    private final int id;
    private final String name;
    private final String url;
    private final String tabType;
    private final boolean login;
    /**
     * Null until set; the only field that changes after construction.
     */
    private BaseMenuFragment fragment;

    public TabMenuModel(int id, String name, String url, String tabType, boolean login) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.tabType = tabType;
        this.login = login;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTabType() {
        return tabType;
    }

    public boolean isLogin() {
        return login;
    }

    /**
     * The tab bar stays for every tab.
     */
    public boolean isShowBottomMenu() {
        return true;
    }

    public BaseMenuFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseMenuFragment fragment) {
        this.fragment = fragment;
    }
}
