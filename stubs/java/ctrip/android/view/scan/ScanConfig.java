// Stand-in for the travel platform's card-scan (OCR) SDK: the recognizer is a device-side engine that is not
// available, so a scan opens the (empty) camera page and ends without a result.
package ctrip.android.view.scan;

import android.app.Activity;

public class ScanConfig {
    public interface ScanViewProvider {
        void scanFromCamera(Activity activity, String scanManagerId, CTScanParamsModel paramsModel);
    }

    private static ScanViewProvider provider;

    public static void config(ScanViewProvider viewProvider) {
        provider = viewProvider;
    }

    static ScanViewProvider getProvider() {
        return provider;
    }
}
