/*
 * BynSpImp stores this as JSON; Gson fills id, which has no setter.
 */
package com.rennolix.tjp.biyingniao.model.user.v2;

public class BynUserModel {
    private int id;

    public int getId() {
        return id;
    }
}
