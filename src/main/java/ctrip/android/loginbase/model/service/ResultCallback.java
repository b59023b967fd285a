package ctrip.android.loginbase.model.service;

/**
 * Receives the result of an account service request. LoginServiceManager delivers null when the
 * request failed.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
