/*
 * Stand-in for the older Hybrid container's plugin call: a page calls a plugin method with JSON
 * {"callbackTagName": ..., "parameter": {...}} (the platform's Hybrid library, not rebuilt).
 */
package ctrip.android.view.h5.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class H5URLCommand {
    private String callbackTagName = "";
    private JSONObject argumentsDict;

    public H5URLCommand(String json) {
        try {
            JSONObject command = new JSONObject(json);
            callbackTagName = command.optString("callbackTagName", "");
            argumentsDict = command.optJSONObject("parameter");
        } catch (JSONException | NullPointerException e) {
            argumentsDict = null;
        }
    }

    public String getCallbackTagName() {
        return callbackTagName;
    }

    public JSONObject getArgumentsDict() {
        return argumentsDict;
    }
}
