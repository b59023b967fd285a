/*
 * Two results of cancelling a video upload, each with a lower-case English message.
 */
package ctrip.business.videoupload.bean;

public enum VideoUploadCancelResult {
    VIDEO_UPLOAD_CANCEL_RESULT_SUCCESS("success"),
    VIDEO_UPLOAD_CANCEL_RESULT_FAILED("failed");

    public final String message;

    VideoUploadCancelResult(String message) {
        this.message = message;
    }
}
