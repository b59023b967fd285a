/*
 * Exposes QR scanning to React Native under the plugin name "QRCode". scanQRCode asks the Bus for
 * "qrcode/scanQRCode" and turns the asynchronous answer into a single callback to the script side.
 */
package ctrip.android.qrcode.plugin;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class CRNQRCodePlugin implements CRNPlugin {
    @Override
    public String getPluginName() {
        return "QRCode";
    }

    /**
     * 通过Bus调用二维码扫描，结果通过callback返回
     */
    @CRNPluginMethod("scanQRCode")
    public void scanQRCode(final Activity activity, String session, ReadableMap properties, final Callback callback) {
        Bus.asyncCallData(activity, "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
            @Override
            public void asyncCallResult(String linkId, Object... datas) {
                WritableNativeMap map = new WritableNativeMap();
                // A non-null linkId is treated as a failure and reported with a failed map
                // carrying that id, so no keyWords are sent.
                if (linkId != null) {
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap("scanQRCode", linkId));
                } else {
                    // On success the first data item becomes the "keyWords" string; if it is null,
                    // the success result still goes out with an empty map.
                    if (datas != null && datas[0] != null) {
                        map.putString("keyWords", (String) datas[0]);
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap("scanQRCode"), map);
                }
            }
        });
    }
}
