/*
 * Static version checks that compare both the running Android version and the app's
 * targetSdkVersion against API levels 33, 34 and 35; the media permission utilities use them to
 * choose which permissions to request.
 */
package ctrip.base.ui.mediatools.util;

import android.content.Context;
import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class CTMediaToolsTargetSDKAdapterUtil {
    /**
     * targetSdk>=34
     * SDK>=34
     *
     * @return
     */
    public static boolean isSDKAndTargetSdkVersionAbove34() {
        // Both sides must reach UPSIDE_DOWN_CAKE (34); a device on 34 running an app that targets
        // 33 returns false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getTargetSdkVersion() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    /**
     * 判断当前sdk版本和app的targetSdkVersion是否大于等于33
     *
     * @return
     */
    public static boolean isSDKAndTargetSdkVersionAbove33() {
        return isSDKVersionAbove33() && isTargetSdkVersionAbove33();
    }

    /**
     * 判断当前sdk版本和app的targetSdkVersion是否大于等于35
     *
     * @return
     */
    public static boolean isSDKAndTargetSdkVersionAbove35() {
        // Uses the same pairing of device and target for VANILLA_ICE_CREAM (35).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getTargetSdkVersion() >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * 判断当前sdk版本是否大于等于33
     *
     * @return
     */
    public static boolean isSDKVersionAbove33() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 判断targetSdkVersion是否大于等于33
     *
     * @return
     */
    public static boolean isTargetSdkVersionAbove33() {
        return getTargetSdkVersion() >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * 获取targetSdkVersion
     *
     * @return
     */
    private static int getTargetSdkVersion() {
        // Remains 0 if there is no application or reading its info throws, which makes every
        // target check false and steers callers to the older permission sets.
        int sdkVersion = 0;
        try {
            Context context = FoundationContextHolder.getApplication();
            if (context != null) {
                sdkVersion = context.getApplicationInfo().targetSdkVersion;
            }
        } catch (Exception e) {

        }
        return sdkVersion;
    }
}
