/*
 * Takes a JSON command string from the web page through the JavaScript bridge. It looks up, on the
 * bus, the business job registered under the command's "host" value, and hands that job the
 * command's businessCode and its full arguments. Whatever the job reports comes back to the page
 * under the command's callback tag. When no matching job exists, the page gets a -201 error
 * instead.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;

/**
 * Business H5插件：页面按业务线（host）调用该业务线的 hybridBusinessJob，例如
 * {"callbackTagName":"cb","parameter":{"host":"tour","businessCode":"goToNativePage","page":"receipt_page"}}
 */
public class H5BusinessPlugin extends H5Plugin {

    public String TAG = "Business_a";

    @JavascriptInterface
    public void doBusinessJob(String commandParams) {
        writeLog(commandParams);
        final H5URLCommand command = new H5URLCommand(commandParams);
        JSONObject params = command.getArgumentsDict();
        // With no arguments dict the job stays null and takes the error path; otherwise the key is
        // host plus "/hybridBusinessJob", e.g. "tour/hybridBusinessJob", and a missing host gives
        // "" so the key is just "/hybridBusinessJob".
        Object job = params == null ? null : Bus.callData(parentActivity, params.optString("host") + "/hybridBusinessJob");
        if (!(job instanceof H5BusinessJob)) {
            callBackToH5(command.getCallbackTagName(), "(-201) businessType不支持", new JSONObject());
            return;
        }
        ((H5BusinessJob) job).doBusinessJob(parentActivity, params.optString("businessCode"), params,
                new H5BusinessJob.BusinessResultListener() {
                    @Override
                    public void businessResult(H5BusinessJob.eBusinessResultCode resultCode, JSONObject result, String errorInfo) {
                        // A null result is replaced by an empty JSON object so the page always
                        // receives an object; only errorInfo and the result travel back,
                        // resultCode is dropped.
                        callBackToH5(command.getCallbackTagName(), errorInfo, result == null ? new JSONObject() : result);
                    }
                });
    }
}
