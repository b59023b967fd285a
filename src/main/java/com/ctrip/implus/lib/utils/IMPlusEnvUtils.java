/*
 * Process-wide static settings: envType starts as PRO and setEnvType turns null into PRO, so
 * getEnvType never returns null; debugEnable starts false until setDebugEnable changes it.
 */
package com.ctrip.implus.lib.utils;

import com.ctrip.implus.lib.sdkenum.IMPlusEnv;

/**
 * The environment and debug switch that the SDK was initialised with.
 */
public class IMPlusEnvUtils {
    private static IMPlusEnv envType = IMPlusEnv.PRO;
    private static boolean debugEnable;

    public static IMPlusEnv getEnvType() {
        return envType;
    }

    public static void setEnvType(IMPlusEnv value) {
        envType = value == null ? IMPlusEnv.PRO : value;
    }

    public static boolean isDebugEnable() {
        return debugEnable;
    }

    public static void setDebugEnable(boolean value) {
        debugEnable = value;
    }
}
