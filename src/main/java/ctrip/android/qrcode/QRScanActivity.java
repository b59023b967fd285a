/*
 * Shows the scan fragment in a plain frame layout and, when a bus caller is waiting, sends the
 * fragment's result back to that caller. The listener arrives through a static field set just
 * before the activity starts. onCreate takes it and clears the field, so a later standalone start
 * does not answer an old caller.
 */
package ctrip.android.qrcode;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.bus.BusObject;
import ctrip.android.qrcode.fragment.QRScanFragment;

/**
 * Hosts the scan fragment. Opened through the bus with a listener, it hands the scanned text back
 * to that listener and closes; opened alone, the fragment opens what it scanned.
 */
public class QRScanActivity extends FragmentActivity {
    static BusObject.AsyncCallResultListener pendingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.qr_scan_content);
        setContentView(content);
        // Looking up the tag first reuses a fragment the fragment manager restored after a
        // recreate, instead of adding a second one.
        QRScanFragment fragment = (QRScanFragment) getSupportFragmentManager().findFragmentByTag(QRScanFragment.TAG);
        if (fragment == null) {
            fragment = new QRScanFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.qr_scan_content, fragment, QRScanFragment.TAG).commitNow();
        }
        // The listener is copied into a final local before the static field is cleared, so the
        // callback below still reaches it.
        final BusObject.AsyncCallResultListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            fragment.scanResultInterface = new QRScanFragment.QRScanResultInterface() {
                @Override
                public void QRScanFinishedWithResult(String result) {
                    // A null result counts as the scan being left and is answered with the event
                    // code cancel.
                    if (result == null) {
                        listener.asyncCallResult("cancel");
                    } else {
                        listener.asyncCallResult(null, result);
                    }
                    // The page closes after either answer.
                    finish();
                }
            };
        }
    }
}
