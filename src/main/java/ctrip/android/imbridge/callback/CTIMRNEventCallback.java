/*
 * CTIMEventHelper.registerRNEvent routes named event responses to this single method.
 */
package ctrip.android.imbridge.callback;

import org.json.JSONObject;

public interface CTIMRNEventCallback {

    void invokeResponseCallback(String name, JSONObject data);
}
