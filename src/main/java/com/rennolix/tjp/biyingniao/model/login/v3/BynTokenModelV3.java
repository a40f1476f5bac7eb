/*
 * token has no setter; it is filled by reflection such as Gson.
 */
package com.rennolix.tjp.biyingniao.model.login.v3;

public class BynTokenModelV3 {
    private String token;

    public String getToken() {
        return token;
    }
}
