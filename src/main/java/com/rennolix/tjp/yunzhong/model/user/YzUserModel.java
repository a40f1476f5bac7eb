/*
 * Read-only member record; without setters, id and recommend_code keep 0 and null unless filled
 * reflectively.
 */
package com.rennolix.tjp.yunzhong.model.user;

public class YzUserModel {
    private int id;
    private String recommend_code;

    public int getId() {
        return id;
    }

    public String getRecommend_code() {
        return recommend_code;
    }
}
