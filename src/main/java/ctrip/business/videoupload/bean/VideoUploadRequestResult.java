package ctrip.business.videoupload.bean;

/**
 * How one request of a video upload came back.
 */
public enum VideoUploadRequestResult {
    DATA_REQUEST_RESULT_SUCCESS("success"),
    DATA_REQUEST_RESULT_FAILED("failed"),
    DATA_REQUEST_RESULT_NETWORK_ERROR("network error"),
    DATA_REQUEST_RESULT_AUTH_CHECK_FAIL("auth check failed");

    public final String resultValue;

    VideoUploadRequestResult(String resultValue) {
        this.resultValue = resultValue;
    }
}
