package ctrip.android.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import ctrip.android.bus.BusObject;
import ctrip.android.qrcode.util.QRImageUtils;

/**
 * Bus endpoint of the scanner: qrcode/scanQRCode opens the scan page and answers the listener with
 * the scanned text (event code null) or with an event code when the scan is left;
 * qrcode/getQRScanActivity gives the scan page's class; qrcode/decodeBitmap2Url decodes a code in
 * a bitmap.
 */
public class QRCodeBusObject extends BusObject {

    public QRCodeBusObject(String host) {
        super(host);
    }

    @Override
    public void doAsyncDataJob(Context context, String key, AsyncCallResultListener asyncCallResultListener, Object... objects) {
        if ("qrcode/scanQRCode".equalsIgnoreCase(key)) {
            QRScanActivity.pendingListener = asyncCallResultListener;
            Intent intent = new Intent(context, QRScanActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String key, AsyncCallResultListener asyncCallResultListener) {
    }

    @Override
    public Object doDataJob(Context context, String key, Object... objects) {
        if ("qrcode/getQRScanActivity".equalsIgnoreCase(key)) {
            return QRScanActivity.class;
        }
        if ("qrcode/decodeBitmap2Url".equalsIgnoreCase(key)) {
            if (objects != null && objects.length > 0 && objects[0] instanceof Bitmap) {
                return QRImageUtils.decodeBitmap2Url((Bitmap) objects[0]);
            }
        }
        return null;
    }

    @Override
    public Object doURLJob(Context context, String key) {
        return null;
    }
}
