/*
 * Handles a web page's locate request that arrives over a WebView JavaScript bridge.
 * handleLocateRequest decodes a Base64 JSON parameter string. When an activity is given, it asks
 * for fine and coarse location permission, and it then calls startLocation whatever the permission
 * outcome. startLocation reads the timeout, force flag, sequence id, business type and location
 * type, then starts CTLocationManager with a listener whose callbacks lead to sendLocateResult or
 * to an inline failure reply. Every reply is a JSON object, serialized and Base64-encoded before
 * it is passed to the bridge callback, and locate results and failures echo the request's
 * sequenceId.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.ctrip.ctbeston.webview.WVJBWebViewClient;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.location.CTLocationType;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.view.h5v2.plugin.H5BaseLocatePlugin;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin {

    /**
     * The instance is built when this holder class is first initialized, which the JVM does on the
     * first getInstance call, so no locking is written here.
     */
    private static class SingletonHolder {
        private static LocationPlugin INSTANCE = new LocationPlugin();
    }

    public static LocationPlugin getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Builds the reply {type, value, sequenceId} for one locate callback, with value taken from
     * the object that matches callbackType. For the combined type, value is an object whose
     * address and ctripCity keys are each present only when that part is non-null. Because
     * org.json removes a key when null is put, a missing value or sequenceId leaves that key out
     * rather than writing null.
     */
    private void sendLocateResult(final String sequenceId, final CTCoordinate2D coordinate2D, final CTGeoAddress geoAddress, final CTCtripCity ctCtripCity, final H5BaseLocatePlugin.CTLocateCallbackType callbackType, final WVJBWebViewClient.ResponseCallback callback) {
        // Address-only and city-only results are not sent to the page
        if (callbackType == H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_Address || callbackType == H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_CtripCity) {
            return;
        }
        JSONObject value = null;
        switch (callbackType) {
            case LocateCallbackType_Geo:
                if (coordinate2D != null) {
                    value = coordinate2D.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Address:
                if (geoAddress != null) {
                    value = geoAddress.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_CtripCity:
                if (ctCtripCity != null) {
                    value = ctCtripCity.toJSONObjectForHybrid();
                }
                break;
            case LocateCallbackType_Address_CtripCity:
                try {
                    value = new JSONObject();
                    if (geoAddress != null) {
                        value.put("address", geoAddress.toJSONObjectForHybrid());
                    }

                    if (ctCtripCity != null) {
                        value.put("ctripCity", ctCtripCity.toJSONObjectForHybrid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        JSONObject result = new JSONObject();
        // error is set only when building the reply throws, and it is then added as errorCode next
        // to whatever keys were already written.
        String error = null;
        try {
            result.put("type", callbackType.name);
            result.put("value", value);
            result.put("sequenceId", sequenceId);
        } catch (JSONException e) {
            error = e.getLocalizedMessage();
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(error)) {
                result.put("errorCode", error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            // Base64.DEFAULT line-wraps long output and appends a trailing newline, so the page
            // receives wrapped Base64 text.
            callback.respond(Base64.encodeToString(result.toString().getBytes(), Base64.DEFAULT));
        }
    }

    /**
     * Replies with only an errorMessage key and no sequenceId, so it serves failures found before
     * the request's sequenceId could be read, such as a null or unparsable parameter object.
     */
    private void sendErrorMessage(WVJBWebViewClient.ResponseCallback callback, String errorMessage) {
        JSONObject result = new JSONObject();
        try {
            result.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.respond(Base64.encodeToString(result.toString().getBytes(), Base64.DEFAULT));
        }
    }

    /**
     * Reads the request options and starts one locate; if starting throws, the exception is only
     * printed and the page gets no reply.
     */
    private void startLocation(final JSONObject jsonObj, final Activity activity, final WVJBWebViewClient.ResponseCallback callback) {
        if (jsonObj == null) {
            sendErrorMessage(callback, "location params is invalid");
            return;
        }
        try {
            // timeout is given in seconds: values 2 through 59 become milliseconds (10 gives
            // 10000), while anything else, including the default 0 and the values 1 and 60, falls
            // back to 15000.
            int timeOut = jsonObj.optInt("timeout", 0);
            final boolean isNeedForce = jsonObj.optBoolean("isForceLocate");
            // The null fallback means a request without sequenceId yields replies that have no
            // sequenceId key.
            final String sequenceId = jsonObj.optString("sequenceId", null);
            String customerAlertMessage = jsonObj.optString("customerAlertMessage", "");
            String businessType = jsonObj.optString("bizType", "");
            String strLocationType = jsonObj.optString("locationType", "0");
            if (timeOut > 1 && timeOut < 60) {
                timeOut = timeOut * 1000;
            } else {
                timeOut = 15 * 1000;
            }

            // The isNeedCtripCity option is passed to startLocating as the flag that follows the
            // listener.
            boolean isNeedCache = jsonObj.optBoolean("isNeedCtripCity", false);

            // The string location type, defaulting to "0", is resolved together with the force
            // flag and handed to startLocating as its last argument.
            CTLocationType locationType = CTLocationManager.getInstance().parseLocationType(strLocationType, isNeedForce);

            CTLocationManager.getInstance(activity).startLocating(businessType, timeOut, isNeedForce, new CTLocationListener() {
                @Override
                public void onCoordinateSuccess(CTCoordinate2D coordinate2D) {
                    // A coordinate-only result is reported with type Geo, and its value is the
                    // coordinate's hybrid JSON.
                    sendLocateResult(sequenceId, coordinate2D, null, null, H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_Geo, callback);
                }

                @Override
                public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
                    sendLocateResult(sequenceId, ctGeoAddress.coordinate, ctGeoAddress, null, H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_Address, callback);
                }

                @Override
                public void onLocationFail(CTLocation.CTLocationFailType failType) {
                    // Each listed failure type maps to a description prefixed with its numeric
                    // code, and unlisted types keep the generic text. The reply uses a desc key
                    // instead of the type/value shape of successful results.
                    String desc = "定位失败";
                    switch (failType) {
                        case CTLocationFailTypeNotEnabled:
                            desc = "(-201)定位未开启";
                            break;
                        case CTLocationFailTypeCoordinate:
                            desc = "(-202)获取经纬度失败";
                            break;
                        case CTLocationFailTypeTimeout:
                            desc = "(-203)定位超时";
                            break;
                        case CTLocationFailTypeGeoAddress:
                            desc = "(-204)逆地址解析失败";
                            break;
                        case CTLocationFailTypeCtripCity:
                            desc = "(-205)获取Ctrip城市信息失败";
                            break;
                        case CTLocationFailTypeManualTypeNotAllow:
                            desc = "(-207)Manual类型biztype不对";
                            break;
                        case CTLocationFailTypePrivacyRestrictedMode:
                            desc = "(-208)隐私限制模式";
                            break;
                        case CTLocationFailTypeAuthorizationNotStart:
                            desc = "(-209)无权限";
                            break;
                    }

                    JSONObject result = new JSONObject();
                    try {
                        result.put("sequenceId", sequenceId);
                        result.put("desc", desc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (callback != null) {
                        String resultString = Base64.encodeToString(result.toString().getBytes(), Base64.DEFAULT);
                        callback.respond(resultString);
                    }
                }

                @Override
                public void onLocationGeoAddressAndCtripCity(CTGeoAddress geoAddress, CTCtripCity ctCtripCity) {
                    sendLocateResult(sequenceId, geoAddress.coordinate, geoAddress, ctCtripCity, H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_Address_CtripCity, callback);
                }

                @Override
                public void onLocationCtripCity(CTCtripCity ctCtripCity) {
                    LogUtil.d("Location", ctCtripCity.toJSONObject().toString());
                    // The city callback brings no coordinate or address, so the cached ones from
                    // CTLocationUtil fill those slots.
                    sendLocateResult(sequenceId, CTLocationUtil.getCachedCoordinate(), CTLocationUtil.getCachedGeoAddress(), ctCtripCity, H5BaseLocatePlugin.CTLocateCallbackType.LocateCallbackType_CtripCity, callback);
                }

            }, isNeedCache, false, null, customerAlertMessage, locationType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the bridge: data is expected to be a non-empty Base64 string of JSON, and an
     * empty one returns without replying at all.
     */
    public void handleLocateRequest(Object data, final WVJBWebViewClient.ResponseCallback callback, final Activity activity) {
        String dataStr = (String) data;
        if (TextUtils.isEmpty(dataStr)) {
            return;
        }

        try {
            // A Base64 or JSON error here lands in the catch below and is reported through
            // sendErrorMessage with the exception message appended.
            final JSONObject jsonObj = new JSONObject(new String(Base64.decode(dataStr, Base64.DEFAULT)));
            if (activity != null) {
                // Both permission callbacks start locating, so a denied or failed permission
                // request still proceeds, and any failure then comes back through onLocationFail.
                CTPermissionHelper.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                }, true, new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] args, CTPermissionHelper.PermissionResult[] permissionResults) {
                        startLocation(jsonObj, activity, callback);
                    }

                    @Override
                    public void onPermissionsError(String message, String[] requestPermissions, CTPermissionHelper.PermissionResult[] permissionResults) {
                        startLocation(jsonObj, activity, callback);
                    }
                });
            } else {
                // Without an activity the permission request is skipped and locating starts
                // directly, with a null activity passed on.
                startLocation(jsonObj, activity, callback);
            }
        } catch (Exception e) {
            sendErrorMessage(callback, "location error," + e.getMessage());
        }
    }
}
