/*
 * Puts the scan-history fragment into a plain frame layout when the page is created.
 */
package ctrip.android.qrcode;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.qrcode.fragment.QRScanHistoryFragment;

/**
 * Hosts the list of past scans.
 */
public class QRScanHistoryActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.qr_scan_content);
        setContentView(content);
        // The tag check skips adding when the fragment manager has already restored one after a
        // recreate, so the list is never added twice.
        if (getSupportFragmentManager().findFragmentByTag(QRScanHistoryFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.qr_scan_content, new QRScanHistoryFragment(), QRScanHistoryFragment.TAG).commitNow();
        }
    }
}
