/*
 * Callback reporting whether SDK initialization succeeded once it finishes.
 */
package ctrip.android.imlib.sdk.listener;

public interface IMSDKInitStatusListener {

    void finishInited(boolean success);
}
