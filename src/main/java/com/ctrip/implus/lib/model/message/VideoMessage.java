/*
 * Video message body holding a local path, remote url, cover, size, duration and ext, stored and
 * restored as the fastjson JSON of the whole object.
 */
package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;

public class VideoMessage extends MessageContent {
    private String path;
    private String url;
    private String cover;
    /**
     * Size and duration are primitives, so a stored form that lacks them reads back as 0 rather
     * than null.
     */
    private long size;
    private long duration;
    private String ext;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public VideoMessage() {
    }

    public static MessageContent obtainMessageContent(String value) {
        // Reads the JSON through the setters, and keys with no matching property are skipped;
        // besides the no-arg constructor and setters, this is the only way to build one.
        return JSON.parseObject(value, VideoMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
