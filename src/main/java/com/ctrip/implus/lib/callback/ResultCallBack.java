package com.ctrip.implus.lib.callback;

/**
 * Result of an asynchronous SDK call: a status, the data on success and a reason on failure.
 */
public interface ResultCallBack<T> {

    enum StatusCode {
        SUCCESS,
        FAILED
    }

    void onResult(StatusCode code, T data, String reason);
}
