/*
 * Reports whether both the running platform and the app's declared target SDK reach API 33, 34 or
 * 35. Each check needs both sides, so an old device or an old target alone gives false.
 */
package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class CTargetSDKAdapterUtil {

    /**
     * Any failure reading the application info yields 0, which makes every target check below
     * return false.
     */
    private static int getTargetSdkVersion() {
        try {
            return FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Example: a device on API 34 with target 31 gives false, because the target is below 33.
     */
    static boolean isSDKAndTargetSdkVersionAbove33() {
        return (isSDKVersionAbove33() && isTargetSdkVersionAbove33());
    }

    public static boolean isSDKAndTargetSdkVersionAbove34() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getTargetSdkVersion() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE);
    }

    public static boolean isSDKAndTargetSdkVersionAbove35() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getTargetSdkVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM);
    }

    private static boolean isSDKVersionAbove33() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU);
    }

    private static boolean isTargetSdkVersionAbove33() {
        return (getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU);
    }
}
