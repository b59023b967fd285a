// Stand-in for the travel platform's card-scan (OCR) SDK: the recognizer is a device-side engine that is not
// available, so a scan opens the (empty) camera page and ends without a result.
package ctrip.android.view.scan;

import java.io.Serializable;

public class CTScanParamsModel implements Serializable {
    public enum CTScanCardType {
        ID_CARD(1), PASSPORT(2);

        private final int value;

        CTScanCardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum CTScannerUI {
        DEFAULT
    }

    private String bizCode;
    private CTScanCardType defaultCardType = CTScanCardType.ID_CARD;
    private CTScannerUI scannerUI;
    private boolean needImgSelect;
    private boolean shouldShowConfirmView = true;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public CTScanCardType getDefaultCardType() {
        return defaultCardType;
    }

    public void setDefaultCardType(CTScanCardType defaultCardType) {
        this.defaultCardType = defaultCardType;
    }

    public CTScannerUI getScannerUI() {
        return scannerUI;
    }

    public void setScannerUI(CTScannerUI scannerUI) {
        this.scannerUI = scannerUI;
    }

    public boolean isNeedImgSelect() {
        return needImgSelect;
    }

    public boolean isShouldShowConfirmView() {
        return shouldShowConfirmView;
    }

    public void setShouldShowConfirmView(boolean shouldShowConfirmView) {
        this.shouldShowConfirmView = shouldShowConfirmView;
    }
}
