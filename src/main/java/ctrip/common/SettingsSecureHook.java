/*
 * Lancet proxy for Settings.Secure.getString that asks the privacy firewall on each call. Under
 * listen the real setting is returned. Under inject, reads of android_id go through HookValueCache
 * under one fixed key with 60 as the lifetime argument, so repeated reads reuse the stored value.
 * In every other case an empty string is returned.
 */
package ctrip.common;

import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

import app.privacy.PrivacyFirewall;
import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;
import appinfo.AppInfoProvider;
import cache.HookValueCache;

/**
 * 拦截Settings.Secure.getString：listen时放行，inject时android_id读取后缓存60
 */
class SettingsSecureHook {
    @TargetClass("android.provider.Settings$Secure")
    @Proxy("getString")
    static String proxyGetSecureString(ContentResolver cr, String name) {
        ActionType actionType=
                PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),"android.provider.Settings$Secure",
                        "getString");
        if(ActionType.listen.equals(actionType))
        {
            return Settings.Secure.getString(cr,name);
        }else if(ActionType.inject.equals(actionType)&&"android_id".equals(name)){
            String s= HookValueCache.getInstance().get("android.provider.Settings$Secure:getString");
            if(s==null) {
                String androiId = "";
                try {
                    // If the real read throws, the empty default is what gets cached and returned
                    // until the entry is replaced.
                    androiId = Settings.Secure.getString(cr, name);
                } catch (Exception e) {
                    Log.e("SettingsHook", e.toString());
                }
                HookValueCache.getInstance().put("android.provider.Settings$Secure:getString",
                        androiId,
                        60);
                s=androiId;
            }
            return s;
        }
        else {
            // Any rule other than listen or inject yields "" rather than null.
            return "";
        }
    }
}
