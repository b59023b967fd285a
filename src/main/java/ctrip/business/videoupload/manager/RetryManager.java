package ctrip.business.videoupload.manager;

import ctrip.business.videoupload.bean.VideoUploadRequestResult;

/**
 * Retries one failed request of a video upload a few times, then hands the failure on by its kind.
 * A new upload gets new managers, so every upload has its own count.
 */
public class RetryManager {
    static final int MAX_RETRY_COUNT = 3;
    private int retryCount;

    interface RetryCallback {
        void retry();

        void onRetryFailed();

        void onRetryNetworkFailed();

        void onAuthCheckRetryFailed();

        void onRetryError();
    }

    void handleResult(VideoUploadRequestResult result, RetryCallback callback) {
        if (callback == null) {
            return;
        }
        if (result == null) {
            callback.onRetryError();
            return;
        }
        if (retryCount < MAX_RETRY_COUNT) {
            retryCount++;
            callback.retry();
            return;
        }
        switch (result) {
            case DATA_REQUEST_RESULT_NETWORK_ERROR:
                callback.onRetryNetworkFailed();
                break;
            case DATA_REQUEST_RESULT_AUTH_CHECK_FAIL:
                callback.onAuthCheckRetryFailed();
                break;
            default:
                callback.onRetryFailed();
                break;
        }
    }
}
