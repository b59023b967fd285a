/*
 * Audio message body: descriptive fields, where the clip lives locally and remotely, and its
 * length and size, with plain accessors. IMChatManager sends this kind through the media upload
 * path rather than straight to the HTTP pipe.
 */
package ctrip.android.imlib.sdk.model;

public class IMAudioMessage extends IMMessageContent {
    private String title;
    private String url;
    private String path;
    private String fileName;
    private int duration;
    private long size;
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

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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
     * Factory for a new recording. fileName and size stay at null and 0 until their setters are
     * called.
     */
    public static IMAudioMessage obtain(String title, String path, int duration, String secret, String ext) {
        IMAudioMessage message = new IMAudioMessage();
        message.title = title;
        message.path = path;
        // url starts as a copy of the local path, so both name the same file until url is set
        // again. For example, path "/sd/v1.amr" gives url "/sd/v1.amr".
        message.url = path;
        message.duration = duration;
        message.secret = secret;
        message.ext = ext;
        return message;
    }
}
