package ctrip.base.ui.mediatools.plugin;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the JSON text that a hybrid page passes with a call.
 */
public class HybridParseUtil {
    /**
     * Empty or unreadable text gives null.
     */
    public static JSONObject convertJSONObject(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
