package com.ctrip.implus.lib.callback;

/**
 * Result of an asynchronous SDK call: a status, the data on success and a reason on failure.
 */
public interface ResultCallBack<T> {

    enum StatusCode {
        SUCCESS(0),
        FAILED(1);

        private final int value;

        StatusCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    void onResult(StatusCode code, T data, String reason);
}
