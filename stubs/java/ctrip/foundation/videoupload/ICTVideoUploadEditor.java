/*
 * Stand-in for the platform's video editor interface that the video upload compresses videos
 * with (the video SDK behind it is not part of this build; no implementation is registered).
 */
package ctrip.foundation.videoupload;

public interface ICTVideoUploadEditor {
    void setVideoPath(String videoPath);

    void setVideoBitrate(int bitrate);

    void setVideoGenerateListener(CTVideoGenerateListener listener);

    void generateVideo(int resolutionType, String outputPath);

    void cancel();

    void release();
}
