package ctrip.android.imlib.sdk.callback;

public interface IMAudioMeasureCallback {

    /**
     * The length of the measured audio in seconds.
     */
    void onMeasure(int second);

    void onError(int what, int extra);
}
