package com.rennolix.tjp.yunzhong.model;

/**
 * An uploaded image: the address the server serves it back at.
 */
public class UpImageModel {
    /**
     * Only ever set from parsed JSON, so the name follows the answer's key.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
