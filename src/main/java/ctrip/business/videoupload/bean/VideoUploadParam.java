/*
 * A mutable holder for the fields a page passes for a video upload, read and written through plain
 * getters and setters. Nothing is checked here, so a field that is never set stays null, or 0 for
 * the numbers.
 */
package ctrip.business.videoupload.bean;

/**
 * A page's video upload call as the CRN module receives it.
 */
public class VideoUploadParam {
    private String bizType;
    private String channel;
    private String filePath;
    /**
     * 0 when never set.
     */
    private long maxUploadSize;
    private String auth;
    private String originalFilename;
    /**
     * An int, not a boolean, so any value the caller sends is stored as given.
     */
    private int withAuthCheck;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMaxUploadSize() {
        return maxUploadSize;
    }

    public void setMaxUploadSize(long maxUploadSize) {
        this.maxUploadSize = maxUploadSize;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getOriginalFilename() {
        return originalFilename;
    }

    public void setOriginalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public int getWithAuthCheck() {
        return withAuthCheck;
    }

    public void setWithAuthCheck(int withAuthCheck) {
        this.withAuthCheck = withAuthCheck;
    }
}
