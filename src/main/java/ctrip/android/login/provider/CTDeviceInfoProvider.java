package ctrip.android.login.provider;

import ctrip.android.qrcode.util.DeviceInfoUtil;

import org.json.JSONObject;

/**
 * The device information the login requests carry in their context.
 */
public class CTDeviceInfoProvider {

    public static JSONObject getDeviceInfo() {
        return DeviceInfoUtil.getDeviceInfo();
    }
}
