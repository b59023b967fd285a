/*
 * Serializable recording settings: maximum and minimum length, countdown and save flags, and the
 * caller's biztype and source. Values are stored as given, with no range or order check between
 * the two lengths. Only the maximum length, biztype and source can be read back.
 */
package ctrip.base.ui.videoeditor.config;

import java.io.Serializable;

/**
 * How a video is recorded from the picker.
 */
public class VideoRecordConfig implements Serializable {
    /**
     * Only the maximum has a getter; the minimum is write-only.
     */
    private int videoTimeMaxLenth;
    private int videoTimeMinLenth;
    private boolean isCountDown;
    private boolean isSaveVideo;
    private String biztype;
    private String source;

    public int getVideoTimeMaxLenth() {
        return videoTimeMaxLenth;
    }

    public void setVideoTimeMaxLenth(int videoTimeMaxLenth) {
        this.videoTimeMaxLenth = videoTimeMaxLenth;
    }

    public void setVideoTimeMinLenth(int videoTimeMinLenth) {
        this.videoTimeMinLenth = videoTimeMinLenth;
    }

    public void setCountDown(boolean countDown) {
        isCountDown = countDown;
    }

    public void setSaveVideo(boolean saveVideo) {
        isSaveVideo = saveVideo;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
