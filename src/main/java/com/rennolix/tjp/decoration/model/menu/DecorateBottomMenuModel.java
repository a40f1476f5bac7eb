package com.rennolix.tjp.decoration.model.menu;

/**
 * One tab of the bottom menu in the page settings: its text, its page, and 1 in is_login when it
 * needs a logged-in member.
 */
public class DecorateBottomMenuModel {
    /**
     * Gson fills these fields by name from the stored menu JSON, so they keep its keys.
     */
    private String text;
    private String link;
    private int is_login;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public int getIs_login() {
        return is_login;
    }
}
