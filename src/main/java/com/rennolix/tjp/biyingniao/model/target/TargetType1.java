package com.rennolix.tjp.biyingniao.model.target;

/**
 * A page to open in the web screen.
 */
public class TargetType1 {
    /**
     * The page's title and address. Either is null until set.
     */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
