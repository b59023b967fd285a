/*
 * Seven stages of an upload task, each with a lower-case English message. VideoUploadTask starts
 * every task at IDLE.
 */
package ctrip.business.videoupload.bean;

/**
 * Where a video upload task stands.
 */
public enum VideoFileUploadStatus {
    VIDEO_FILE_UPLOAD_STATUS_IDLE("idle"),
    VIDEO_FILE_UPLOAD_STATUS_PENDING("pending"),
    VIDEO_FILE_UPLOAD_STATUS_COMPRESSING("compressing"),
    VIDEO_FILE_UPLOAD_STATUS_UPLOADING("uploading"),
    VIDEO_FILE_UPLOAD_STATUS_SUCCESS("success"),
    VIDEO_FILE_UPLOAD_STATUS_FAILED("failed"),
    VIDEO_FILE_UPLOAD_STATUS_CANCEL("cancel");

    public final String message;

    VideoFileUploadStatus(String message) {
        this.message = message;
    }
}
