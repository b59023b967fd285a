/*
 * Two results of cancelling the video editor, each with a lower-case English message.
 */
package ctrip.business.videoupload.bean;

public enum VideoEditorCancelResult {
    VIDEO_EDITOR_CANCEL_RESULT_SUCCESS("success"),
    VIDEO_EDITOR_CANCEL_RESULT_FAILED("failed");

    public final String message;

    VideoEditorCancelResult(String message) {
        this.message = message;
    }
}
