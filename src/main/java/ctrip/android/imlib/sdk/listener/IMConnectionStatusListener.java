package ctrip.android.imlib.sdk.listener;

public interface IMConnectionStatusListener {

    /**
     * 1 connecting, 2 connected, 3 failed or disconnected, 0 other.
     */
    void onChanged(int statusCode);
}
