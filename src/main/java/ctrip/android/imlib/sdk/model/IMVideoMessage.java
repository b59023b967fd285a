/*
 * Adds video details to IMFileMessage: a local path, a remote URL, a cover string, a size and a
 * duration. All five are independent fields with getters and setters; none is checked or derived
 * from another, and the two longs read 0 until set.
 */
package ctrip.android.imlib.sdk.model;

public class IMVideoMessage extends IMFileMessage {
    private String path;
    private String url;
    private String cover;
    private long size;
    private long duration;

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
}
