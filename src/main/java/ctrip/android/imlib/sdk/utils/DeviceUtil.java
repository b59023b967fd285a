/*
 * Caches the Android ID from the foundation device utility in a static field once a non-empty
 * value has been read.
 */
package ctrip.android.imlib.sdk.utils;

import android.text.TextUtils;

public class DeviceUtil {
    private static String androidID = null;
    public static String getAndroidID()
    {
        if (!TextUtils.isEmpty(androidID)) {
            return androidID;
        }
        // The field is set to empty before the lookup, so a throwing lookup returns "" and the
        // next call tries again.
        androidID = "";
        try {
            androidID = ctrip.foundation.util.DeviceUtil.getAndroidID();
        } catch (Exception e) { }
        return androidID;
    }
}
