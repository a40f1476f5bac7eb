/*
 * token has no setter, so only reflection such as Gson fills it.
 */
package com.rennolix.tjp.biyingniao.model.login.v2;

public class BynTokenModel {
    private String token;

    public String getToken() {
        return token;
    }
}
