// Stand-in for the CRN host's event posted when a page opened with a callback returns (the
// platform's React Native host, not rebuilt).
package ctrip.android.reactnative.events;

import com.facebook.react.bridge.Callback;

public class ToggleUrlCallbackEvent {
    public Callback openURLCallback;

    public ToggleUrlCallbackEvent(Callback openURLCallback) {
        this.openURLCallback = openURLCallback;
    }
}
