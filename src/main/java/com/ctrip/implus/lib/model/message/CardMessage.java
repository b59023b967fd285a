/*
 * Card message content with a title, text, a picture url, a url to open on click and an ext
 * string, read from and written to JSON with fastjson.
 */
package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;

public class CardMessage extends MessageContent {
    private String title;
    private String content;
    private String imageUrl;
    private String clickUrl;
    private String ext;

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

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public CardMessage() {
    }

    /**
     * Parses text written by serialMessageContent back into a CardMessage; because the declared
     * return type is the base class, callers cast the result to reach the card fields.
     */
    public static MessageContent obtainMessageContent(String value) {
        return JSON.parseObject(value, CardMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
