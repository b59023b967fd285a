/*
 * Answers two questions from the remote "H5FixConfig" config category, and fetches the model again
 * on every call. A missing model, missing JSON or missing key makes each method return false.
 */
package ctrip.android.view.h5v2.config;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager.CtripMobileConfigModel;
import ctrip.foundation.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class H5FixConfig {
    /**
     * Returns true only when the "needFixCleanCallback" switch is on and url contains an entry of
     * "fixCleanCallbackWhiteList". A null or empty url returns false before any JSON is read.
     */
    public static boolean fixCleanCallback(String url) {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("H5FixConfig");
        if (model != null && StringUtil.isNotEmpty(url)) {
            JSONObject json = model.configJSON();
            if (json == null) {
                return false;
            }
            boolean enable = json.optBoolean("needFixCleanCallback");
            if (!enable) {
                return false;
            }
            JSONArray fixList = json.optJSONArray("fixCleanCallbackWhiteList");
            if (fixList == null) {
                return false;
            }
            for (int i = 0; i < fixList.length(); i++) {
                String fixUrl = fixList.optString(i, null);
                if (fixUrl != null && url.contains(fixUrl)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Calling optBoolean without a fallback gives false when the "fixLocationInvoke" key is
     * absent.
     */
    public static boolean fixLocationInvoke() {
        CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("H5FixConfig");
        if (model != null) {
            JSONObject json = model.configJSON();
            if (json != null) {
                return json.optBoolean("fixLocationInvoke");
            }
            return false;
        }
        return false;
    }
}
