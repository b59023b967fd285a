/*
 * Exposes a React Native plugin named Beston whose backHome method opens the activity class
 * returned by the bus call beston/getMainActivity.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.bus.Bus;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CRNBestonPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Beston";
    }

    @CRNPluginMethod("backHome")
    public void backHome(final Activity activity, final String callId, ReadableMap params, Callback callback) {
        // All work is posted to the UI thread, and a null activity argument falls back to the
        // current foreground activity.
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                Activity act = activity;

                if (act == null) {
                    act = FoundationContextHolder.getCurrentActivity();
                }

                if (act != null) {
                    try {
                        // The bus result is cast to Class. A null result skips navigation, and a
                        // failed cast or start is caught and printed.
                        Class mainActivity = (Class) Bus.callData(act, "beston/getMainActivity");
                        if (mainActivity != null) {
                            Intent intent = new Intent(act, mainActivity);
                            act.startActivity(intent);
                            // Success is reported only after the activity has been started; with
                            // no activity or no class, the callback is never invoked.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callId), new WritableNativeMap());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
