/*
 * Plain Serializable holder of five share strings with getters and setters. Serializable is what
 * lets it go into an Intent extra. It checks nothing, so any field stays null until set.
 */
package com.rennolix.tjp.yunzhong.model.share;

import java.io.Serializable;

/**
 * What a web page shares: handed to the sharing screens as an extra.
 */
public class YzShareModel implements Serializable {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    /**
     * Kept apart from link; like the other fields, it is stored exactly as given.
     */
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
