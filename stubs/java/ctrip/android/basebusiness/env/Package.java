// Stand-in for the travel platform's base-business library: facts about how this package was
// built. A debuggable package is a developer build; any other came from the release pipeline.
package ctrip.android.basebusiness.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import ctrip.foundation.FoundationContextHolder;

public class Package {

    private static boolean isDebuggable() {
        Context context = FoundationContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDEVPackage() {
        return isDebuggable();
    }

    /** Built by the release pipeline. */
    public static boolean isMCDPackage() {
        return !isDebuggable();
    }

    /** A release-pipeline package for production. */
    public static boolean isMCDReleasePackage() {
        return isMCDPackage() && Env.getOriginalEnvType() == Env.eNetworkEnvType.PRD;
    }

    /** No package of this app is built for automated test runs. */
    public static boolean isAutomationPackage() {
        return false;
    }

    /** The build's id: the package's versionCode. */
    public static String getPackageBuildID() {
        try {
            Context context = FoundationContextHolder.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (Exception e) {
            return "";
        }
    }
}
