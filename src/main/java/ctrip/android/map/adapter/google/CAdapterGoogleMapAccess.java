/*
 * Reads Google map settings from the adapter's MCD config JSON. Each getter falls back to a
 * built-in value when the config is null or lacks the key. The map id and key fall back to bundled
 * string resources. Advanced markers are also switched off whenever voice-over is running.
 */
package ctrip.android.map.adapter.google;

import android.text.TextUtils;

import ctrip.android.ctadaptergooglejsmap.R;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.util.CAdapterMapConfigUtil;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

class CAdapterGoogleMapAccess {

    static String getGoogleMapHost() {
        return "https://maps.google.com";
    }


    /**
     * The voice-over check comes first and forces false without reading the config. Otherwise the
     * config flag decides, and it defaults to true when the config or the key is absent.
     */
    static boolean advancedMarkerUsable() {
        if (CAdapterMapExternalApiProvider.isVoiceOverRunning()) {
            return false;
        }

        JSONObject mcd = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        if (mcd != null) {
            return mcd.optBoolean("advancedMarkerUsable", true);
        }
        return true;
    }

    /**
     * A missing config and a missing key both give true.
     */
    static boolean disableDefaultUI() {
        JSONObject mcd = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        if (mcd == null) {
            return true;
        }
        return mcd.optBoolean("googleMapDisableDefaultUI", true);
    }

    /**
     * 返回地图id
     */
    static String getDefaultGoogleMapId() {
        // optString yields an empty string for a missing key, so a null config, an absent key and
        // an empty value all fall back to the bundled string resource, read through
        // FoundationContextHolder's context.
        JSONObject mcd = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        String defaultGoogleMapId = null;
        if (mcd != null) {
            defaultGoogleMapId = mcd.optString("defaultGoogleMapId");
        }
        if (TextUtils.isEmpty(defaultGoogleMapId)) {
            defaultGoogleMapId = FoundationContextHolder.getContext().getString(R.string.cdgmd);
        }
        return defaultGoogleMapId;
    }

    /**
     * 返回地图key
     */
    static String getDefaultGoogleMapKey() {
        // Uses the same fallback as the map id: an empty or missing config value gives way to the
        // bundled string resource.
        JSONObject mcd = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        String defaultGoogleMapKey = null;
        if (mcd != null) {
            defaultGoogleMapKey = mcd.optString("defaultGoogleMapKey");
        }
        if (TextUtils.isEmpty(defaultGoogleMapKey)) {
            defaultGoogleMapKey = FoundationContextHolder.getContext().getResources().getString(R.string.cdgk);
        }
        return defaultGoogleMapKey;
    }

    static String getGoogleJsVersion() {

        JSONObject mcd = CAdapterMapConfigUtil.getAdapterMapMCDConfig();
        // has() is checked rather than relying on optString's default, so a present key is
        // returned even if its value is empty; "3.56" is used only when the config or the key is
        // missing.
        if (mcd != null && mcd.has("googleMapVersion")) {
            return mcd.optString("googleMapVersion");
        }
        return "3.56";
    }
}
