/*
 * Four results, each with a fixed English message; for example, VIDEO_EDITOR_RESULT_JUMP_OVER
 * carries "jump over".
 */
package ctrip.business.videoupload.bean;

/**
 * How compressing a video before its upload ended.
 */
public enum VideoEditorResult {
    VIDEO_EDITOR_RESULT_SUCCESS("success"),
    VIDEO_EDITOR_RESULT_FAILED("failed"),
    VIDEO_EDITOR_RESULT_JUMP_OVER("jump over"),
    VIDEO_EDITOR_RESULT_LICENCE_VERIFICATION_FAILED("licence verification failed");

    public final String message;

    VideoEditorResult(String message) {
        this.message = message;
    }
}
