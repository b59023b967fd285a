/*
 * Reports whether the device API level and the app's target SDK are each at least 33 (TIRAMISU);
 * the combined check needs both.
 */
package com.ctrip.implus.kit.view.widget.morepanel.actions;

import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class CTComponentTargetSDKAdapterUtil {
    /**
     * 获取app的target sdk版本
     *
     * @return target sdk版本
     */
    private static int getTargetSdkVersion() {
        try {
            // Any failure reading the application info gives 0, which makes
            // isTargetSdkVersionAbove33 false.
            return FoundationContextHolder.getApplication().getApplicationInfo().targetSdkVersion;
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * 判断当前设备的sdk version是否>=33 && app的target sdk版本是否>=33
     *
     * @return true/false
     */
    public static boolean isSDKAndTargetSdkVersionAbove33() {
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }

    /**
     * 判断当前设备的sdk版本是否>=33
     *
     * @return true/false
     */
    public static boolean isSDKVersionAbove33() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 判断app的target sdk版本是否>=33
     *
     * @return true/false
     */
    public static boolean isTargetSdkVersionAbove33() {
        return getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU;
    }
}
