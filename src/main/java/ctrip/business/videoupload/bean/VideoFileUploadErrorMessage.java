/*
 * Seventeen reasons, each pairing an English detail with a Chinese toast. A toast that contains %s
 * is a format pattern; for example, String.format(toastMessage, word) puts word before the
 * full-width comma. SUCCESS, USER_CANCEL, NETWORK_ERROR and TASK_NOT_FOUND have no %s, and
 * String.format leaves them unchanged.
 */
package ctrip.business.videoupload.bean;

/**
 * Why a video upload ended: the detail for logs and callers, and the toast a user sees. A toast
 * with "%s" takes the localized word for "upload failed".
 */
public enum VideoFileUploadErrorMessage {
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_SUCCESS("success", "上传成功"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_USER_CANCEL("user cancel", "已取消上传"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_NETWORK_ERROR("network error", "网络不给力，请稍后重试"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_SIZE_LIMIT("exceeds size limit", "%s，视频文件过大"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPRESS_VIDEO_FAILED("compress video failed", "%s，视频压缩失败"),
    /**
     * These four reasons share one toast, and the two auth reasons below share another. Only
     * errorDetail tells them apart.
     */
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CREATE_UPLOADID_FAIL("create uploadId failed", "%s，请稍后重试"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_BLOCK_UPLOAD_STATUS_FAILED("get block upload status failed", "%s，请稍后重试"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_COMPLETE_UPLOAD_FAILED("complete upload failed", "%s，请稍后重试"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_EXCEEDS_FAIL_LIMIT_COUNT("exceeds fail limit count", "%s，请稍后重试"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PARAM_ERROR("param error", "%s，参数错误"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_CALCULATE_BLOCK_COUNT_FAIL("calculate block count failed", "%s，视频文件读取失败"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_PERMISSION_CHECK_FAIL("permission check failed", "%s，没有存储权限"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_GET_AUTH_FAIL("get auth failed", "%s，身份验证失败"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UPLOADING_EXIST("uploading task exist", "%s，该视频正在上传"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_AUTH_CHECK_FAIL("auth check failed", "%s，身份验证失败"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_TASK_NOT_FOUND("task not found", "未找到上传任务"),
    VIDEO_FILE_UPLOAD_ERROR_MESSAGE_UN_SUPPORT("un support", "%s，暂不支持");

    public final String errorDetail;
    public final String toastMessage;

    VideoFileUploadErrorMessage(String errorDetail, String toastMessage) {
        this.errorDetail = errorDetail;
        this.toastMessage = toastMessage;
    }
}
