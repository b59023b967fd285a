/*
 * Checks whether both the running Android version and the app's declared target SDK are at least
 * API 33 (TIRAMISU) or at least API 35 (VANILLA_ICE_CREAM).
 */
package ctrip.base.ui.videoplayer.util;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

// 提供targetSdk与当前系统版本的判断
public class CTVideoPlayerTargetSDKAdapterUtil {


    /**
     * Any failure while reading the application info yields 0, which makes every target-SDK check
     * false.
     */
    private static int getTargetSdkVersion() {
        try {
            ApplicationInfo applicationInfo = FoundationContextHolder.getApplication().getApplicationInfo();
            return applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean isSDKAndTargetSdkVersionAbove33() {
        // Both conditions must hold; the running version is checked first.
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }

    public static boolean isSDKAndTargetSdkVersionAbove35() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getTargetSdkVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    private static boolean isSDKVersionAbove33() {
        // SDK33
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    private static boolean isTargetSdkVersionAbove33() {
        // SDK33
        return getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU;
    }
}
