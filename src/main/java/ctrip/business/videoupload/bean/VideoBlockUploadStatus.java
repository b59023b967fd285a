package ctrip.business.videoupload.bean;

/**
 * How one block of a video upload came back.
 */
public enum VideoBlockUploadStatus {
    VIDEO_BLOCK_UPLOAD_STATUS_IDLE,
    VIDEO_BLOCK_UPLOAD_STATUS_SUCCESS,
    VIDEO_BLOCK_UPLOAD_STATUS_FAILED,
    VIDEO_BLOCK_UPLOAD_STATUS_NETWORK_ERROR
}
