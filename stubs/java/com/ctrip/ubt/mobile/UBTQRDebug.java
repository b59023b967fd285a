// Stand-in for the UBT analytics SDK of the travel platform: the SDK's QR-code debug mode, which
// takes screenshots through the app's handler.
package com.ctrip.ubt.mobile;

import android.graphics.Bitmap;
import android.view.View;

public class UBTQRDebug {
    private static final UBTQRDebug instance = new UBTQRDebug();
    private ICustomerScreenShortHandle screenShortHandle;

    public interface ICustomerScreenShortHandle {
        Bitmap screenShort(View view);
    }

    public static UBTQRDebug getInstance() {
        return instance;
    }

    public void setCustomerScreenShortHandle(ICustomerScreenShortHandle handle) {
        this.screenShortHandle = handle;
    }

    /** A screenshot for a debug report, through the app's handler when it set one. */
    public Bitmap screenShort(View view) {
        return screenShortHandle != null ? screenShortHandle.screenShort(view) : null;
    }
}
