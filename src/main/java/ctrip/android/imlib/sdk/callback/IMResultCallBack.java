package ctrip.android.imlib.sdk.callback;

/**
 * Result of an SDK call: an error code, the data and the exception that ended it, if any.
 */
public interface IMResultCallBack<T> {

    enum ErrorCode {
        SUCCESS("success"),
        FAILED("failed"),
        EXCEPTION("exception"),
        ACKERROR("ack error");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    void onResult(ErrorCode errorCode, T result, Exception exception);
}
