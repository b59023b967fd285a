// Stand-in for the travel platform's foundation library: AppInfoConfig answers the app's
// identity (app id, versions, client id, signed-in user) from the provider the app sets at start
// (ctrip.common.AppInitializer). The user agent is kept here once the app builds it.
package ctrip.foundation.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import ctrip.foundation.FoundationContextHolder;

public class AppInfoConfig {

    public interface AppInfoProvider {
        String getAppId();

        String getAppInnerVersionCode();

        String getSourceId();

        String getSystemCode();

        String getClientId();

        String getUserId();

        String getUserAuth();
    }

    private static AppInfoProvider provider;
    private static String appUserAgent = "";

    public static void setAppInfoProvider(AppInfoProvider appInfoProvider) {
        provider = appInfoProvider;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static String getAppId() {
        return provider == null ? "" : nonNull(provider.getAppId());
    }

    public static String getAppInnerVersionCode() {
        return provider == null ? "" : nonNull(provider.getAppInnerVersionCode());
    }

    public static String getSourceId() {
        return provider == null ? "" : nonNull(provider.getSourceId());
    }

    public static String getSystemCode() {
        return provider == null ? "" : nonNull(provider.getSystemCode());
    }

    public static String getClientId() {
        return provider == null ? "" : nonNull(provider.getClientId());
    }

    public static String getUserId() {
        return provider == null ? "" : nonNull(provider.getUserId());
    }

    public static String getUserAuth() {
        return provider == null ? "" : nonNull(provider.getUserAuth());
    }

    /** The package's versionName. */
    public static String getAppVersionName() {
        try {
            Context context = FoundationContextHolder.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return nonNull(info.versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return ctrip.foundation.util.DeviceUtil.getAndroidID();
    }

    public static String getAppUserAgent() {
        return appUserAgent;
    }

    public static void setAppUserAgent(String userAgent) {
        appUserAgent = nonNull(userAgent);
    }
}
