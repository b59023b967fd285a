package ctrip.base.ui.imageeditor.styleimpl.permission;

import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class CTargetSDKAdapterUtil {

    /**
     * Returns 0 when the application info can't be read, so every target check below then returns
     * false.
     */
    private static int getTargetSdkVersion() {
        try {
            int targetSdkVersion = FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
            return targetSdkVersion;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Both must hold: the device runs API 33+ and the app targets 33+.
     */
    static boolean isSDKAndTargetSdkVersionAbove33() {
        return (isSDKVersionAbove33() && isTargetSdkVersionAbove33());
    }

    public static boolean isSDKAndTargetSdkVersionAbove34() {
        return (Build.VERSION.SDK_INT >= 34 && getTargetSdkVersion() >= 34);
    }

    public static boolean isSDKAndTargetSdkVersionAbove35() {
        return (Build.VERSION.SDK_INT >= 35 && getTargetSdkVersion() >= 35);
    }

    private static boolean isSDKVersionAbove33() {
        return (Build.VERSION.SDK_INT >= 33);
    }

    private static boolean isTargetSdkVersionAbove33() {
        return (getTargetSdkVersion() >= 33);
    }
}
