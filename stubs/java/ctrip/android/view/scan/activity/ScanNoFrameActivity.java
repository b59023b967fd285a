// Stand-in for the travel platform's card-scan (OCR) SDK: the recognizer is a device-side engine that is not
// available, so this camera page recognizes nothing and ends the scan as cancelled.
package ctrip.android.view.scan.activity;

import android.app.Activity;
import android.os.Bundle;

import ctrip.android.view.scan.CTScanner;

public class ScanNoFrameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTScanner.finish(getIntent().getStringExtra("ScanManagerID"), null);
        finish();
    }
}
