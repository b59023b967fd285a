package ctrip.android.imlib.sdk.callback;

/**
 * The stages of playing one audio file.
 */
public interface IMAudioPalyCallBack {

    void onPrepared();

    void onPause();

    void onResume();

    void onStop();

    void onComplete();

    void onError(int what, int extra);
}
