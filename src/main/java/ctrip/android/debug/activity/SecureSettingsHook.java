/*
 * Answers Settings.Secure.getString lookups according to the privacy firewall's rule for that API.
 * A listen decision passes the call through, an inject decision for ANDROID_ID serves a value from
 * HookValueCache, and every other case returns an empty string.
 */
package ctrip.android.debug.activity;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import app.privacy.PrivacyFirewall;

import appinfo.AppInfoProvider;

import cache.HookValueCache;

class SecureSettingsHook {

    private SecureSettingsHook() {}

    @Proxy("getString")
    @TargetClass("android.provider.Settings$Secure")
    static String getString(
            ContentResolver contentResolver, String name) {
        ActionType actionType = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.provider.Settings$Secure", "getString");
        if (ActionType.listen.equals(actionType)) {
            return Settings.Secure.getString(contentResolver, name);
        } else if (ActionType.inject.equals(actionType) && Settings.Secure.ANDROID_ID.equals(name)) {
            String value = HookValueCache.getInstance().get("android.provider.Settings$Secure:getString");
            // On a cache miss the system value is read; a failed read is stored as an empty string
            // too, with 60 as the put's third argument, so later calls reuse it instead of
            // retrying.
            if (value == null) {
                try {
                    value = Settings.Secure.getString(contentResolver, name);
                } catch (Exception e) {
                    Log.e("SettingsHook", e.toString());
                    value = "";
                }
                HookValueCache.getInstance().put("android.provider.Settings$Secure:getString", value, 60);
            }
            return value;
        }
        return "";
    }
}
