/*
 * A plain mutable holder: every getter returns its field exactly as the matching setter last
 * stored it, with no checks or conversions, so fields never set stay null, 0 or false. Nothing
 * links the fields, so a caller filling one must fill any related one itself.
 */
package ctrip.business.videoupload.bean;

import ctrip.business.videoupload.http.response.VideoUploadCompleteResponse;

/**
 * What a video upload's listener is told with a status: the task, its error and toast, and once
 * done the uploaded video's URL and size.
 */
public class VideoUploadTaskInfo {
    private String channel;
    private String filePath;
    private String errorMessage;
    private String toastMessage;
    private long taskDuration;
    private boolean compressed;
    /**
     * Separate from videoUploadCompleteInfo.url; setting either one never changes the other.
     */
    private String url;
    /**
     * Stays 0 until set; the dimension lookups in VideoUploadStatusManager also give 0 when
     * metadata can't be read, so this value alone can't tell those cases apart.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Stored by reference: the getter returns the very object passed to the setter, so later
     * changes to that object show through here.
     */
    private VideoUploadCompleteResponse videoUploadCompleteInfo;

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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public long getTaskDuration() {
        return taskDuration;
    }

    public void setTaskDuration(long taskDuration) {
        this.taskDuration = taskDuration;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public VideoUploadCompleteResponse getVideoUploadCompleteInfo() {
        return videoUploadCompleteInfo;
    }

    public void setVideoUploadCompleteInfo(VideoUploadCompleteResponse videoUploadCompleteInfo) {
        this.videoUploadCompleteInfo = videoUploadCompleteInfo;
    }
}
