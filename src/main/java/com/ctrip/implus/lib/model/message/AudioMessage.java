/*
 * Audio message content: a title, a remote url, a local path, a duration, a secret and an ext
 * string. It is read from JSON by obtainMessageContent and written by serialMessageContent, both
 * through fastjson, so every property with a getter goes into the text.
 */
package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;

public class AudioMessage extends MessageContent {
    private String title;
    private String url;
    private String path;
    private int duration;
    private String secret;
    private String ext;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Lets JSON.parseObject create the object before it fills the fields.
     */
    public AudioMessage() {
    }

    /**
     * The declared return type is the base class, so callers cast the result to AudioMessage to
     * reach the audio fields.
     */
    public static MessageContent obtainMessageContent(String value) {
        return JSON.parseObject(value, AudioMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
