package com.rennolix.tjp.decoration.view.base;

/**
 * A screen of the app that a web page asks to open.
 */
public class TargetAppData {
    private String target_type;
    private String target;
    private String title;
    private int need_login;

    public String getTarget_type() {
        return target_type;
    }

    public String getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    /**
     * An int flag, like is_login in DecorateBottomMenuModel, not a boolean.
     */
    public int getNeed_login() {
        return need_login;
    }
}
