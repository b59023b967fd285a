// Stand-in for the travel platform's card-scan (OCR) SDK: the recognizer is a device-side engine that is not
// available, so a scan opens the (empty) camera page and ends without a result.
package ctrip.android.view.scan;

import android.app.Activity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CTScanner {
    private static final Map<String, CTScanResultCallback> pending = new ConcurrentHashMap<>();
    private final Activity activity;

    public CTScanner(Activity activity) {
        this.activity = activity;
    }

    /** Opens the camera page the app configured; the callback hears how the scan ended. */
    public void scanFromCamera(CTScanParamsModel paramsModel, CTScanResultCallback callback) {
        String id = UUID.randomUUID().toString();
        pending.put(id, callback);
        ScanConfig.ScanViewProvider provider = ScanConfig.getProvider();
        if (provider == null) {
            finish(id, null);
            return;
        }
        provider.scanFromCamera(activity, id, paramsModel);
    }

    /** Ends the scan of that id: with a result, or cancelled when there is none. */
    public static void finish(String scanManagerId, CTScanResultModel result) {
        CTScanResultCallback callback = scanManagerId == null ? null : pending.remove(scanManagerId);
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onComplete(result);
        } else {
            callback.onCancel();
        }
    }
}
