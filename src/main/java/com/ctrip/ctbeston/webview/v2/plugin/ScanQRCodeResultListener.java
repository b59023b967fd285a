/*
 * Turns the asynchronous QR scanner result into the page callback for the command held by
 * ScanQRCodeTask. The first result argument is stored under "keyWords"; an error or a null result
 * yields an empty JSON object instead.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import ctrip.android.bus.BusObject;

import org.json.JSONException;
import org.json.JSONObject;

class ScanQRCodeResultListener implements BusObject.AsyncCallResultListener {

    final ScanQRCodeTask task;

    ScanQRCodeResultListener(ScanQRCodeTask task) {
        this.task = task;
    }

    @Override
    public void asyncCallResult(String errorMsg, Object... args) {
        JSONObject result = new JSONObject();
        if (errorMsg == null && args != null) {
            Object scanResult = args[0];
            if (scanResult != null) {
                try {
                    result.put("keyWords", scanResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Without a command there is no callback tag to answer, so nothing is sent.
        if (task.command != null) {
            task.plugin.callBackToH5(task.command.getCallbackTagName(), result);
        }
    }
}
