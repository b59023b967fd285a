/*
 * A serializable pair of paths returned by a recording or an edit: the video file and its cover
 * image. Both fields start null, and the setters store any value without checks.
 */
package ctrip.base.ui.videoeditor.model;

import java.io.Serializable;

/**
 * A video that was recorded or edited, with its cover.
 */
public class VideoRecordOrEditInfo implements Serializable {
    private String videoPath;
    /**
     * A cover is optional, so callers should allow this field to be null.
     */
    private String videoCoverPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}
