// Stand-in for the travel platform's client-info service: uploads this device's profile (model,
// system, screen, build details) under its client id to the server (soa2 10290
// uploadDeviceProfile).
package ctrip.android.service.clientinfo;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.foundation.util.DeviceUtil;

public class DeviceProfileManager {

    public interface OnSendDeviceInfoResult {
        void onSuccess();

        void onFailed();
    }

    /** Build details beyond model and system, by name. */
    public static Map<String, String> getBuildExtInfo() {
        Map<String, String> info = new java.util.LinkedHashMap<>();
        info.put("board", Build.BOARD);
        info.put("brand", Build.BRAND);
        info.put("device", Build.DEVICE);
        info.put("hardware", Build.HARDWARE);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("product", Build.PRODUCT);
        info.put("fingerprint", Build.FINGERPRINT);
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }

    public static void uploadDeviceProfile(Context context, String appId, Map<String, String> extInfo,
                                           final OnSendDeviceInfoResult callback) {
        JSONObject body = new JSONObject(true);
        body.put("appId", appId);
        body.put("clientId", ClientID.getClientID());
        body.put("deviceId", DeviceUtil.getAndroidID());
        body.put("model", Build.MODEL);
        body.put("osVersion", Build.VERSION.RELEASE);
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            body.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        }
        body.put("buildExtInfo", getBuildExtInfo());
        if (extInfo != null) {
            body.put("extInfo", extInfo);
        }
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("10290/uploadDeviceProfile", body, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(CTHTTPError<JSONObject> error) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }
}
