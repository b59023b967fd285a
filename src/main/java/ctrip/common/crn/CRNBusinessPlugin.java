/*
 * Exposes a React Native plugin named Business. Its doBusinessJob method reads a businessCode and
 * an optional jsonParam map, then dispatches to one branch per code. Branches hand work to other
 * modules through bus calls, start system intents, or build a JSON result and send it to the
 * script through CRNPluginManager.gotoCallback. Only the wechatAuth, getNotification and
 * getAppInfo branches call the callback; the others return nothing to the caller. Several branches
 * catch and print exceptions instead of reporting them back.
 */
package ctrip.common.crn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.permission.NotificationPermissionUtils;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.common.MainApplication;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;

import org.json.JSONObject;

public class CRNBusinessPlugin implements CRNPlugin {
    private static final int REQUEST_CODE_CAMERA = 16;
    private static final String TAG = "CRNBusinessPlugin";
    /**
     * Set to the activity of the latest doBusinessJob call and overwritten on each call.
     */
    private Activity mActivity;

    @Override
    public String getPluginName() {
        return "Business";
    }

    @CRNPluginMethod("doBusinessJob")
    public void doBusinessJob(final Activity activity, final String callId, ReadableMap params, final Callback callback) {
        mActivity = activity;
        Log.e("TAG", "doBusinessJob: rn CRNBusinessPlugin run " + params);
        // A missing businessCode becomes an empty string, which matches no branch. A missing or
        // null jsonParam becomes an empty map, so the hasKey checks below still work.
        String businessCode = params.hasKey("businessCode") ? params.getString("businessCode") : "";
        ReadableMap jsonParam = new WritableNativeMap();
        if (params.hasKey("jsonParam") && params.getMap("jsonParam") != null) {
            jsonParam = params.getMap("jsonParam");
        }
        // headerStyle, url and page each stay empty strings when jsonParam lacks the key.
        String headerStyle = "";
        if (jsonParam.hasKey("headerStyle")) {
            headerStyle = jsonParam.getString("headerStyle");
        }
        String url = "";
        if (jsonParam.hasKey("url")) {
            url = jsonParam.getString("url");
        }
        String page = "";
        if (jsonParam.hasKey("page")) {
            page = jsonParam.getString("page");
        }
        if (!TextUtils.equals("backHome", businessCode)) {
            if (TextUtils.equals("openWebView", businessCode)) {
                // The url is handed to the beston/openH5Container bus call, and no callback is
                // sent.
                Bus.callData(activity, "beston/openH5Container", url);
            } else if (TextUtils.equals("openWebViewExplorer", businessCode)) {
                // The VIEW intent is started from the current foreground activity, not the passed
                // one. Failures such as having no matching handler are caught and printed.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                if (FoundationContextHolder.getCurrentActivity() != null) {
                    try {
                        FoundationContextHolder.getCurrentActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals("openInBrowser", businessCode)) {
            } else if (TextUtils.equals("wechatAuth", businessCode)) {
                // The bus call is asynchronous, so the result reaches the script from this
                // listener whenever the call answers.
                Bus.asyncCallData(null, "blogin/wechatAuth", new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String asyncName, Object... objs) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("result", asyncName);
                            // Extra values are copied only when at least three arrive, taken in
                            // order as code, errorCode and errorMessage. With two or fewer values,
                            // only result is sent.
                            if (objs != null && objs.length >= 3) {
                                jsonObject.put("code", objs[0]);
                                jsonObject.put("errorCode", objs[1]);
                                jsonObject.put("errorMessage", objs[2]);
                            }
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callId), ReactNativeJson.convertJsonToMap(jsonObject));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (TextUtils.equals("getNotification", businessCode)) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // error is always 0 here; notification carries the current enabled state from
                    // areNotificationsEnabled.
                    jsonObject.put("error", 0);
                    jsonObject.put("notification", areNotificationsEnabled());
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callId), ReactNativeJson.convertJsonToMap(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("openSetting", businessCode)) {
                try {
                    Intent intent = new Intent();
                    // NEW_TASK is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI points the settings screen at this app's own details page.
                    intent.setData(Uri.fromParts("package", MainApplication.getInstance().getPackageName(), null));
                    MainApplication.getInstance().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals("callNativeLogin", businessCode)) {
                if (activity != null) {
                    // Nothing happens when activity is null, and no callback is sent either way.
                    Bus.callData(activity, "beston/logout");
                }
            } else if (TextUtils.equals("goToNativePage", businessCode)) {
                // 跳扫码页前先申请相机权限
                if (page.contains("qrcode_page")) {
                    // Camera permission is requested first only for pages whose name contains
                    // qrcode_page; other pages go straight to the bus call in the else branch.
                    String[] permissions = {
                            Manifest.permission.CAMERA,
                    };
                    // jsonParam is reassigned above, so the anonymous callback cannot capture it.
                    // It is serialized with fastjson into a final string here instead.
                    final String paramsJson = JSON.toJSONString(jsonParam.toHashMap());
                    CTPermissionHelper.requestPermissions(activity, permissions, true, new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] permissionGroupNames, CTPermissionHelper.PermissionResult[] permissionResults) {
                            // Navigation stops if any returned result is not granted. Null or
                            // empty arrays fall through and still navigate.
                            if (permissionGroupNames != null && permissionGroupNames.length > 0
                                    && permissionResults != null && permissionResults.length > 0) {
                                for (CTPermissionHelper.PermissionResult result : permissionResults) {
                                    if (result.grantResult != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                            }
                            Bus.callData(activity, "tour/goToNativePage", paramsJson);
                        }

                        // A permission error does nothing, so the native page is not opened.
                        @Override
                        public void onPermissionsError(String message, String[] permissionGroupNames, CTPermissionHelper.PermissionResult[] permissionResults) {

                        }
                    });
                } else {
                    Bus.callData(activity, "tour/goToNativePage", JSON.toJSONString(jsonParam.toHashMap()));
                }
            } else if (TextUtils.equals("getAppInfo", businessCode)) {
                try {
                    //获取App的配置参数，如App版本号等信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appVersion", DeviceUtil.getAppVersion());
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("platform", "Android");
                    deviceInfo.put("systemVersion", Build.VERSION.RELEASE);
                    jsonObject.put("deviceInfo", deviceInfo);
                    // The script receives appVersion plus a nested deviceInfo object, converted
                    // from org.json into a React Native map.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(callId), ReactNativeJson.convertJsonToMap(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (TextUtils.equals("callCamera", businessCode)) {
            } else if (TextUtils.equals("selectImg", businessCode)) {

            } else if (TextUtils.equals("backHome", businessCode)) {

            }
        }
    }

    /**
     * Checks through the global context, so the answer does not depend on the activity passed to
     * doBusinessJob.
     */
    private boolean areNotificationsEnabled() {
        return NotificationPermissionUtils.areNotificationsEnabled(FoundationContextHolder.getContext());
    }
}
