/*
 * Static helpers that read the installed package's version name and expose app-flavor flags taken
 * from IMSDKConfig, plus a key prefix that depends on one of those flags.
 */
package ctrip.android.imlib.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import ctrip.android.imlib.sdk.config.IMSDKConfig;

public class APPUtil {
    public static String getVersionName(Context context) {
        String strTitle = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            strTitle = packageInfo.versionName;
            // A trailing "ctch1" marker is removed, so "8.1.0ctch1" becomes "8.1.0"; any lookup
            // failure is printed and null is returned.
            if (strTitle.endsWith("ctch1")) {
                strTitle = strTitle.replace("ctch1", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTitle;
    }

    public static boolean isMainAPP() {
        return IMSDKConfig.isMainApp();
    }

    public static boolean isIBUAPP() {
        return IMSDKConfig.isIBUApp();
    }

    public static String getGDPRPrefix() {
        String prefix = "";

        // Only the IBU flavor gets "gdpr_"; every other app gets an empty prefix, so callers can
        // always concatenate it.
        if (APPUtil.isIBUAPP()) {
            prefix = "gdpr_";
        }

        return prefix;
    }

    /**
     * APP夜间模式是否打开
     */
    public static boolean isDarkMode() {
        return false;
    }
}
