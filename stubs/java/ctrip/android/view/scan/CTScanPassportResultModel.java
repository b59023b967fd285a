// Stand-in for the travel platform's card-scan (OCR) SDK: the recognizer is a device-side engine that is not
// available, so a scan opens the (empty) camera page and ends without a result.
package ctrip.android.view.scan;

public class CTScanPassportResultModel extends CTScanResultModel {
    private String name;
    private String scanResultStr;

    public String getName() {
        return name;
    }

    public String getScanResultStr() {
        return scanResultStr;
    }
}
