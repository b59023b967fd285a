// Stand-in for the Meizu push SDK's push-id reader (a vendor push SDK, not rebuilt): answers the
// push id the channel registered, kept by the platform push SDK.
package com.meizu.cloud.pushsdk;

import android.content.Context;

import ctrip.android.pushsdkv2.utils.StorageUtil;

public class a_2 {
    public static String a(Context context) {
        String token = StorageUtil.getPushToken(context);
        return token.startsWith("MZ_") ? token.substring(3) : null;
    }
}
