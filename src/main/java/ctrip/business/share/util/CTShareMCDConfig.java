/*
 * Reads boolean switches from the "shareConfig" mobile-config category, parsing its content as
 * JSON on every call. Each switch is true when the config is missing, empty or unparsable, or when
 * the key is absent.
 */
package ctrip.business.share.util;

import android.text.TextUtils;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

import org.json.JSONObject;

public class CTShareMCDConfig {

    private static JSONObject loadShareConfigJson(){
        try {
            // Any Throwable raised while fetching or parsing is caught and printed, and the method
            // then returns null, so callers fall back to their defaults.
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("shareConfig");
            if (model != null && !TextUtils.isEmpty(model.configContent)) {
                return new JSONObject(model.configContent);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    static boolean isKeepOneTempFile(){
        JSONObject configJson = loadShareConfigJson();
        if(configJson != null){
           // optBoolean yields the default true when the key is missing or its value cannot be
           // read as a boolean.
           return configJson.optBoolean("keepOneTempFile", true);
        }
        return true;
    }

    /**
     * Follows the same fallback as isKeepOneTempFile, reading the "userShareEmailV2" key.
     */
    public static  boolean userShareEmailV2() {
        JSONObject configJson = loadShareConfigJson();
        if (configJson != null) {
            return configJson.optBoolean("userShareEmailV2", true);
        }
        return true;
    }
}
