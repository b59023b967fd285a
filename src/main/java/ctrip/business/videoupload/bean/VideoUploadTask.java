/*
 * Holds one upload. The destination (bizType, channel), the source path and the options are copied
 * from a VideoUploadTaskParam at construction. The upload flow sets progress state later: status,
 * listener, whether the file was compressed, file length, and the original width, height, bitrate
 * and frame rate. A null param is replaced by a default-built one, so every option field takes the
 * builder's defaults. The option fields are public and mutable, while the progress state is kept
 * behind getters and setters.
 */
package ctrip.business.videoupload.bean;

import ctrip.business.videoupload.manager.VideoUploadManager;

/**
 * One video waiting in or going through the upload queue: what to upload where, how, and how far
 * it has got.
 */
public class VideoUploadTask {
    public String bizType;
    public String channel;
    public String filePath;
    public String auth;
    public String originalFilename;
    public boolean syncStandardize;
    public boolean withoutCompress;
    /**
     * True unless the caller asked for the auth check; such tasks are not uploaded.
     */
    public boolean withOutAuthCheck;
    public long maxUploadSize;
    public VideoResolution videoResolution;
    /**
     * Starts at IDLE. The task never changes this itself; callers set each stage.
     */
    private VideoFileUploadStatus uploadStatus = VideoFileUploadStatus.VIDEO_FILE_UPLOAD_STATUS_IDLE;
    /**
     * null until setUploadListener is called.
     */
    private VideoUploadManager.UploadListener uploadListener;
    private boolean compressed;
    /**
     * This and the original-video fields below stay 0 until their setters are called.
     */
    private long fileLength;
    private long originalWidth;
    private long originalHeight;
    private long originalBitrate;
    private long originVideoFrameRate;

    public VideoUploadTask(String bizType, String channel, String filePath, VideoUploadTaskParam param) {
        this.bizType = bizType;
        this.channel = channel;
        this.filePath = filePath;
        // A default-built param means a null argument gives defaults, not a NullPointerException.
        if (param == null) {
            param = new VideoUploadTaskParam.Builder().build();
        }
        this.auth = param.getAuth();
        this.originalFilename = param.getOriginalFilename();
        this.syncStandardize = param.getSyncStandardize();
        this.withoutCompress = param.getWithoutCompress();
        // Inverted: the param says whether to run the check, the field whether it is skipped. So
        // getWithAuthCheck() returning true gives false here.
        this.withOutAuthCheck = !param.getWithAuthCheck();
        this.maxUploadSize = param.getMaxUploadSize();
        this.videoResolution = param.getVideoResolution();
    }

    public String getChannel() {
        return channel;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public VideoResolution getVideoResolution() {
        return videoResolution;
    }

    public void setVideoResolution(VideoResolution videoResolution) {
        this.videoResolution = videoResolution;
    }

    public VideoFileUploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(VideoFileUploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public VideoUploadManager.UploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(VideoUploadManager.UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(long originalWidth) {
        this.originalWidth = originalWidth;
    }

    public long getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(long originalHeight) {
        this.originalHeight = originalHeight;
    }

    public long getOriginalBitrate() {
        return originalBitrate;
    }

    public void setOriginalBitrate(long originalBitrate) {
        this.originalBitrate = originalBitrate;
    }

    public long getOriginVideoFrameRate() {
        return originVideoFrameRate;
    }

    public void setOriginVideoFrameRate(long originVideoFrameRate) {
        this.originVideoFrameRate = originVideoFrameRate;
    }
}
