/*
 * Holds a link preview card's title, text, picture URL and target URL, with only getters and
 * setters and no checks on any field.
 */
package com.ctrip.implus.lib.network.model;

/**
 * The card the server makes of a link: title, text, picture and the link.
 */
public class CardMessageInfo {
    private String title;
    private String content;
    /**
     * imageUrl is the picture shown on the card; url is where the card points.
     */
    private String imageUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
