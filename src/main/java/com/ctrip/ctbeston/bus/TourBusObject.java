/*
 * Handles two tour actions from the bus: one hands back a new HybridBusinessJob, the other opens a
 * native page named by params[0] from an Activity context. Every path, including the native-page
 * action, returns null except the job action, and the URL and async entry points do nothing.
 */
package com.ctrip.ctbeston.bus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ctrip.ctbeston.webview.H5ActionUtils;

import ctrip.android.bus.BusObject;

import business.HybridBusinessJob;

public class TourBusObject extends BusObject {
    public TourBusObject(String name) {
        super(name);

    }

    @Override
    public Object doDataJob(Context context, String action, Object... params) {
        if (TextUtils.isEmpty(action)) {
            return null;
        } else if (action.equals("tour/hybridBusinessJob")) {
            System.out.println("tour/hybridBusinessJob----------->");
            return new HybridBusinessJob();
        } else if (action.equals("tour/goToNativePage")) {
            // There is no try/catch here, so an empty params array, a non-String element or a
            // non-Activity context throws straight to the caller.
            H5ActionUtils.openNativePage((Activity) context, (String) params[0]);
        }
        return null;

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

    }

    @Override
    public void doAsyncDataJob(Context context, String action, AsyncCallResultListener listener, Object... params) {

    }
}
