/*
 * BynSpImpV3 stores this as JSON; Gson fills id, which has no setter.
 */
package com.rennolix.tjp.biyingniao.model.user.v3;

public class BynUserModelV3 {
    private int id;

    public int getId() {
        return id;
    }
}
