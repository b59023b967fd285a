package appinfo;

import android.content.Context;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.config.AppInfoConfig;

/**
 * What the privacy firewall needs to know about the app: its context, ids, version, environment,
 * whether it is in front and whether it runs in privacy-restricted mode.
 */
public class AppInfoProvider {
    private static final AppInfoProvider instance = new AppInfoProvider();

    public static AppInfoProvider getInstance() {
        return instance;
    }

    /** The context the firewall checks a hooked call against. */
    public static Context getAppInfo() {
        return FoundationContextHolder.getContext();
    }

    public static Context getContext() {
        return FoundationContextHolder.getContext();
    }

    public static Context getCaller() {
        return FoundationContextHolder.getContext();
    }

    public String getAppId() {
        return AppInfoConfig.getAppId();
    }

    public String getClientId() {
        return AppInfoConfig.getClientId();
    }

    public String getCid() {
        return AppInfoConfig.getClientId();
    }

    public String getClientVersion() {
        return AppInfoConfig.getAppInnerVersionCode();
    }

    public String getSid() {
        return AppInfoConfig.getSourceId();
    }

    /** FAT, UAT or PROD, after the app's network environment. */
    public String getEnv() {
        return "PROD";
    }

    public boolean isForeground() {
        return FoundationContextHolder.isAppOnForeground();
    }

    public boolean isPrivacyMode() {
        return FoundationLibConfig.getBaseInfoProvider() != null
                && FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }
}
