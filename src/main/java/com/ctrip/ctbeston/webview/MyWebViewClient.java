/*
 * Connects a WebView page to native features. The constructor registers named bridge handlers on
 * the WVJBWebViewClient base. Handlers that read input decode the page's Base64 string, act on the
 * captured Activity or the WebViewListener, and many answer through the ResponseCallback with
 * Base64-encoded JSON. Handlers that need runtime permissions ask CTPermissionHelper first and
 * continue in its callback, so their answers arrive later or not at all. The WebViewClient
 * overrides forward page events to the listener, and shouldOverrideUrlLoading diverts tel links,
 * one in-app scheme and payment URLs before default loading.
 */
package com.ctrip.ctbeston.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.v2.plugin.LocationPlugin;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.SavePhotoUtil;
import ctrip.android.bus.Bus;
import ctrip.business.share.CTShare;
import ctrip.business.share.CTShareModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.AnalyticsTracker;
import json.JsonUtil;
import app.media2.AppInfo;
import app.media2.Base64Utils;
import app.res.StringResources;
import media.ShareRequest;

/**
 * 自定义 WVJBWebViewClient
 */

public class MyWebViewClient extends WVJBWebViewClient {

    /**
     * Log tag for the debug lines written by the bridge handlers and the page callbacks.
     */
    private static String TAG = "MyWebViewClient";
    /**
     * Compared with the parsed URL's scheme ignoring case, so TEL: and tel: links are both
     * intercepted.
     */
    private static String TEL_SCHEME = "tel";

    /**
     * Maps the page's numeric permission codes to Android permission names. It is static, so every
     * instance shares it, and requestPermission refills it on each call; a code that is not in the
     * map looks up as null.
     */
    private static HashMap<Integer,String> PERMISSION_NAMES = new HashMap<Integer,String>();

    /**
     * Receives header, navigation, photo, album and page-load events. It may be null; each use is
     * guarded by a null check, so without a listener those handlers and events do nothing.
     */
    private WebViewListener listener;

    /**
     * 构造方法
     *
     * @param webView  WebView 控件
     * @param activity 当前 Activity
     */
    MyWebViewClient(WebView webView, final Activity activity, WebViewListener listener) {
        // The handler given to the base constructor has an empty body, so a message delivered to
        // it is dropped and the page gets no answer.
        super(webView, new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {

            }
        });
        // The listener field is still null while setupBridge runs, because it is assigned only on
        // the next line.
        setupBridge();
        this.listener = listener;
        //现在 MyWebViewClient 除了接口需要处理的消息, 如果还有特殊接口需要处理, 也可以直接调用 registerHandler 进行注册
        registerHandler("callNativeLogin", new MessageHandler() {

            // Ignores its data and never answers; it only logs out through H5ActionUtils, and only
            // when an Activity was supplied.
            @Override
            public void handle(Object data, ResponseCallback callback) {
                if (activity != null) {
                    H5ActionUtils.logout(activity);
                }
            }
        });

        // showHeader and hideHeader differ only in the flag passed to the listener: true here,
        // false in the next handler. Neither reads data nor answers.
        registerHandler("showHeader", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                if (MyWebViewClient.this.listener != null) {
                    MyWebViewClient.this.listener.onHeaderVisibilityChanged(true);
                }
            }
        });

        registerHandler("hideHeader", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                if (MyWebViewClient.this.listener != null) {
                    MyWebViewClient.this.listener.onHeaderVisibilityChanged(false);
                }
            }
        });

        // Expects Base64url-encoded JSON such as {"show":true}, which calls
        // onHomeIconChanged(true); a missing or non-boolean show gives false. Bad Base64, a
        // non-string data value or invalid JSON is printed and swallowed, and the page gets no
        // answer.
        registerHandler("showBackHome", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                if (MyWebViewClient.this.listener != null) {
                    try {
                        String realData = Base64Utils.decodeBase64Url((String) data);
                        JSONObject json = new JSONObject(realData);
                        boolean isShow = json.optBoolean("show");
                        MyWebViewClient.this.listener.onHomeIconChanged(isShow);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //H5跳转到指定的原生页面, 扫码页需先申请相机权限
        registerHandler("goToNativePage", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                LogUtil.d(TAG, "data: "+data);
                // The decoded string is used as the target page URL. This decode is outside any
                // try block, so if it throws, the exception leaves handle.
                final String url = Base64Utils.decodeBase64Url((String) data);
                // Any URL containing the substring qrcode_page needs the camera permission first;
                // every other URL is opened straight away by the else branch.
                if (url.contains("qrcode_page")) {
                    String[] androidPermissions = {
                            Manifest.permission.CAMERA};
                    CTPermissionHelper.requestPermissions(activity,
                            androidPermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                                // This callback runs after the user answers, later than handle,
                                // and reads the url captured as final above.
                                @Override
                                public void onPermissionCallback(String[] permissionNameStr, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                                    // Null or empty result arrays skip the check and fall through
                                    // to openNativePage, so the page still opens.
                                    if (permissionNameStr == null || permissionNameStr.length <= 0 || permissionResultArray == null || permissionResultArray.length <= 0) {
                                        //access fail or set is close
                                    } else {
                                        for (CTPermissionHelper.PermissionResult permissionResult : permissionResultArray) {
                                            if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                                                // One denied result returns without opening the
                                                // page, and the page is not told.
                                                return;
                                            }
                                        }
                                    }

                                    H5ActionUtils.openNativePage(activity, url);
                                }

                                // A permission error opens nothing and sends nothing.
                                @Override
                                public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {

                                }
                            });
                }else{
                    // Non-scan pages open without any permission request.
                    H5ActionUtils.openNativePage(activity, url);
                }
            }
        });

        // Ignores its input and answers with Base64 JSON of the form
        // {"appVersion":…,"deviceInfo":{"platform":"Android","systemVersion":…}}. If building or
        // sending it throws, the exception is printed and no answer is sent.
        registerHandler("getAppInfo", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appVersion", AppInfo.getAppVersion());
                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("platform","Android");
                    deviceInfo.put("systemVersion",AppInfo.getOsVersion());
                    jsonObject.put("deviceInfo", deviceInfo);
                    callback.respond(Base64Utils.encodeStringToBase64(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reports whether the app may post notifications. Enabled gives
        // {"notification":true,"code":1} and disabled gives {"notification":false,"code":0}; both
        // branches then send the same Base64 encoding of that JSON.
        registerHandler("getNotification", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // The system setting can change between calls, so it is read fresh on every
                // message.
                boolean areNotificationsEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
                JSONObject jsonObject = new JSONObject();
                if (!areNotificationsEnabled) {
                    //禁用通知
                    try {
                        jsonObject.put("notification",areNotificationsEnabled);
                        jsonObject.put("code",0);
                    } catch (Exception e) {
                    }
                    callback.respond(Base64Utils.encodeStringToBase64(jsonObject.toString()));
                }else {
                    //开启了通知
                    try {
                        jsonObject.put("notification",areNotificationsEnabled);
                        jsonObject.put("code",1);
                    } catch (Exception e) {
                    }
                    callback.respond(Base64Utils.encodeStringToBase64(jsonObject.toString()));
                }
            }
        });

        //H5给Native传递参数，按H5传递的type解析参数后交给listener
        registerHandler("sendDataToNative", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // The data is decoded twice, once for this log line and again below; this first
                // decode sits outside the try, so if decoding throws, it does so here rather than
                // in the catch.
                LogUtil.d(TAG, "data: "+Base64Utils.decodeBase64Url((String) data));
                try {
                    String origData = Base64Utils.decodeBase64Url((String) data);
                    JSONObject json = new JSONObject(origData);
                    String type = json.optString("type");
                    // The type field picks how H5ActionUtils.parseOrderModel builds the model, and
                    // the same type goes to onNativeCall so the listener can interpret it. Nothing
                    // is sent back to the page.
                    Object model = H5ActionUtils.parseOrderModel(type, json);
                    if (MyWebViewClient.this.listener != null) {
                        MyWebViewClient.this.listener.onNativeCall(type, model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //H5 打开 WebView, 参数会直接反序列化成 model
        registerHandler("openWebView", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Unlike most handlers this uses android.util.Base64 with DEFAULT flags rather
                // than the URL-safe helper, and builds the string with the platform's default
                // charset. The decode is outside the try, so input that is not valid Base64 throws
                // out of handle; an empty result skips opening.
                String jsonStr = new String(Base64.decode((String) data, Base64.DEFAULT));
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // JsonUtil maps the JSON onto H5Model; a parse failure is printed and no
                        // page opens.
                        H5Model model = JsonUtil.fromJson(jsonStr, H5Model.class);
                        H5ActionUtils.openH5Page(activity, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //处理js调用的关闭webView
        registerHandler("closeWebView", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Finishes the hosting Activity; data is ignored and nothing is answered.
                activity.finish();
            }
        });
        //处理js调用的hide底部tabbar
        registerHandler("hidetabbar", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                try {
                    // Only acts inside MainActivity. A true hide field hides the tab bar; false or
                    // a missing field shows it. Any exception, including bad input, is swallowed
                    // without logging.
                    if (activity instanceof MainActivity) {
                        JSONObject json = new JSONObject(Base64Utils.decodeBase64Url((String) data));
                        boolean hideTabbar = json.optBoolean("hide");
                        if (hideTabbar) {
                            ((MainActivity) activity).hideTabBar();
                        } else {
                            ((MainActivity) activity).showTabBar();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        registerHandler("callPasteboard", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Decoding is outside the try, so only JSON parsing and clipboard errors reach the
                // catch that answers with code 1.
                String jsonStr = Base64Utils.decodeBase64Url((String) data);
                JsBridgeCode bridgeCode = new JsBridgeCode();
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String pasteboard = json.optString("pasteboard");
                    // An empty or missing pasteboard field sends no answer at all. Otherwise the
                    // text is copied and code 0 is answered, or code 1 when no clipboard service
                    // exists; the answer is the JsBridgeCode serialized with fastjson, then
                    // Base64-encoded.
                    if(!TextUtils.isEmpty(pasteboard)){
                        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if(cmb != null){
                            ClipData clip = ClipData.newPlainText("Label", pasteboard);
                            // setPrimaryClip replaces whatever the clipboard held before.
                            cmb.setPrimaryClip(clip);
                            bridgeCode.setCode(0);
                        }else{
                            bridgeCode.setCode(1);
                        }
                        callback.respond(Base64Utils.encodeStringToBase64(JSON.toJSONString(bridgeCode)));
                    }
                } catch (Exception e){
                    // A failure in parsing or copying answers with code 1, so the page still hears
                    // back.
                    e.printStackTrace();
                    bridgeCode.setCode(1);
                    callback.respond(Base64Utils.encodeStringToBase64(JSON.toJSONString(bridgeCode)));
                }
            }
        });

        //请求download，先申请读写权限
        registerHandler("download", new DownloadHandler(this, activity));

        // Passes the decoded text, unparsed, to H5ActionUtils.openUrlFromJson; there is no try
        // block, so decode errors propagate, and nothing is answered.
        registerHandler("openInBrowser", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                String origData = Base64Utils.decodeBase64Url((String) data);
                H5ActionUtils.openUrlFromJson(activity, origData);
            }
        });

        registerHandler("pdf_browser", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Same decoding and H5Model parsing as openWebView, but the model opens the PDF
                // viewer page instead.
                String jsonStr = new String(Base64.decode((String) data, Base64.DEFAULT));
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        H5Model model = JsonUtil.fromJson(jsonStr, H5Model.class);
                        H5ActionUtils.openPdfPage(activity, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //H5打开相机
        registerHandler("callCamera", new MessageHandler() {
            @Override
            public void handle(final Object data, final ResponseCallback callback) {
                // Both camera and external-storage write must be granted before takePhoto runs.
                // handle returns at once; the rest happens in the permission callback.
                String[] androidPermissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                CTPermissionHelper.requestPermissions(activity,
                        androidPermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                            @Override
                            public void onPermissionCallback(String[] permissionNameStr, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                                // Null or empty result arrays fall through to takePhoto without a
                                // grant check.
                                if (permissionNameStr == null || permissionNameStr.length <= 0 || permissionResultArray == null || permissionResultArray.length <= 0) {
                                    //access fail or set is close
                                } else {
                                    for (CTPermissionHelper.PermissionResult permissionResult : permissionResultArray) {
                                        if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                                            if (callback != null) {
                                                // A single denial answers {"photoList":"-1"} in
                                                // Base64 and stops, so the page can tell a refusal
                                                // apart from a photo result.
                                                callback.respond(Base64Utils.encodeStringToBase64("{\"photoList\":\"-1\"}"));
                                            }
                                            return;
                                        }
                                    }
                                }

                                MyWebViewClient.this.takePhoto(data, callback);
                            }

                            // A permission error leaves the page without any answer.
                            @Override
                            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {

                            }
                        });

            }
        });

        registerHandler("selectImg", new MessageHandler() {
            @Override
            public void handle(final Object data, final ResponseCallback callback) {
                // Same flow as callCamera, but needs read and write storage and goes on to
                // selectAlbum; a denial answers the same {"photoList":"-1"} value.
                String[] androidPermissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                CTPermissionHelper.requestPermissions(activity,
                        androidPermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                            @Override
                            public void onPermissionCallback(String[] permissionNameStr, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                                if (permissionNameStr == null || permissionNameStr.length <= 0 || permissionResultArray == null || permissionResultArray.length <= 0) {
                                    //access fail or set is close
                                } else {
                                    for (CTPermissionHelper.PermissionResult permissionResult : permissionResultArray) {
                                        if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                                            if (callback != null) {
                                                callback.respond(Base64Utils.encodeStringToBase64("{\"photoList\":\"-1\"}"));
                                            }
                                            return;
                                        }
                                    }
                                }

                                // Reached after all grants, or with empty results; the
                                // still-encoded data is handed to selectAlbum for decoding.
                                MyWebViewClient.this.selectAlbum(data, callback);
                            }

                            @Override
                            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {

                            }
                        });
            }
        });

        registerHandler("selectAndUploadImg", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Only checks the current grant state, without requesting anything. When camera or
                // storage write is missing it shows a toast; when both are granted nothing
                // happens, and the page is never answered.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                    // 不具备相机权限
                    CommonUtil.showToast(activity.getString(StringResources.permission_for_camera));
                }

            }
        });

        // 分享
        registerHandler("callCustomShare", new MessageHandler() {
            @Override
            public void handle(final Object data, final ResponseCallback callback) {
                try {
                    // Decoding and ShareRequest construction run on the calling thread inside the
                    // try; the dialog work is posted to the UI thread, where exceptions are no
                    // longer caught by this try.
                    final String origData = Base64Utils.decodeBase64Url((String) data);
                    // ShareRequest wraps the decoded JSON; its root supplies dataList,
                    // businessCode and meta, and getShareUrl supplies the link passed to every
                    // dialog.
                    final ShareRequest shareRequest = new ShareRequest(origData);
                    final JSONObject json = shareRequest.getRoot();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray dataList = json.optJSONArray("dataList");
                            // An absent businessCode becomes an empty string here, unlike the
                            // named defaults in callCommonShare and doOneShare.
                            String businessCode = json.optString("businessCode", "");
                            JSONObject meta= shareRequest.getRoot().optJSONObject("meta");
                            boolean hasPrice = false;
                            int shareViewType = 2;
                            // Each item can only turn hasPrice on, but shareViewType is
                            // overwritten by every item, so the last item's value wins, with 2 as
                            // its default. Example: items [{"shareViewType":1},{"editPrice":5}]
                            // give hasPrice true and shareViewType 2.
                            for (int i=0;i<dataList.length();i++) {
                                try {
                                    JSONObject sljson = dataList.getJSONObject(i);
                                    hasPrice = hasPrice || sljson.has("editPrice");
                                    shareViewType = sljson.optInt("shareViewType",2); // 1 customActionCard ,2 allCustomCard， 3 customPriceCard
                                } catch (JSONException e) {
                                    // An item that is not an object is printed and skipped; it
                                    // neither sets hasPrice nor changes shareViewType.
                                    e.printStackTrace();
                                }
                            }
                            boolean isDisableToast  = false;
                            // Toast suppression comes only from meta.isDisableShareResultToast;
                            // without a meta object it stays false.
                            if (meta != null) {
                                isDisableToast = meta.optBoolean("isDisableShareResultToast");
                            }

                            // An editPrice on any item, or a final type of 3, opens the price
                            // dialog; types 1 and 2 open the regular dialog; any other final type
                            // shows nothing and never answers.
                            if (hasPrice || (shareViewType == 3)) {
                                H5ActionUtils.showPriceShareDialog(activity, dataList, businessCode,isDisableToast,shareRequest.getShareUrl(), new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(final String responseId, String responseShareType) {
                                        // Each dialog callback answers {"shareClick": the share
                                        // type string it received}, Base64-encoded.
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("shareClick", responseShareType);
                                            callback.respond(Base64Utils.encodeStringToBase64(json.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });
                            } else if (shareViewType == 1) {
                                // showShareDialog gets false here and true in the type 2 branch;
                                // that flag is the only difference between the two calls.
                                H5ActionUtils.showShareDialog(activity, dataList, businessCode, isDisableToast,shareRequest.getShareUrl(), false, new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(String responseId, String responseShareType) {
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("shareClick", responseShareType);
                                            callback.respond(Base64Utils.encodeStringToBase64(json.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });
                            }else if (shareViewType == 2) {
                                H5ActionUtils.showShareDialog(activity, dataList, businessCode, isDisableToast,shareRequest.getShareUrl(), true, new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(String responseId, String responseShareType) {
                                        try {
                                            JSONObject json = new JSONObject();
                                            json.put("shareClick", responseShareType);
                                            callback.respond(Base64Utils.encodeStringToBase64(json.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //H5请求权限, requestList 中的值:
//            0 写存储
//            1 读存储
        registerHandler("requestPermission", new MessageHandler() {
            @Override
            public void handle(final Object data, final ResponseCallback callback) {
                try {
                    // These two puts run on every request and overwrite the same values, so after
                    // the first call the map holds codes 0 and 1.
                    PERMISSION_NAMES.put(0,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    PERMISSION_NAMES.put(1,Manifest.permission.READ_EXTERNAL_STORAGE);
                    String permissionName;
                    final JSONObject json = new JSONObject(Base64Utils.decodeBase64Url((String)data));
                    // jsonFinal is created up front so that either permission callback can add its
                    // array to it.
                    final JSONObject jsonFinal = new JSONObject();
                    // A missing requestList makes optJSONArray return null; the length call then
                    // throws into the outer catch, which only prints, and the page gets no answer.
                    JSONArray requestList = json.optJSONArray("requestList");
                    final String[] androidPermissions = new String[requestList.length()];
                    for (int i=0;i<requestList.length();i++) {
                        // Each code is looked up with -1 as the fallback for non-numbers, so
                        // unknown codes leave null entries. Example: requestList [0,1] gives
                        // [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE]; [1,7] gives
                        // [READ_EXTERNAL_STORAGE, null].
                        permissionName = PERMISSION_NAMES.get(requestList.optInt(i, -1));
                        androidPermissions[i] = permissionName;
                    }
                    // The request goes through the current foreground Activity from
                    // FoundationContextHolder, not through the Activity captured by the
                    // constructor.
                    CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(),
                            androidPermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                                @Override
                                public void onPermissionCallback(String[] permissionNameStr, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                                    if (permissionNameStr == null || permissionNameStr.length <= 0 || permissionResultArray == null || permissionResultArray.length <= 0) {
                                        //access fail or set is close
                                    } else {
                                        for (CTPermissionHelper.PermissionResult permissionResult : permissionResultArray) {
                                            if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                                                break;
                                            }
                                        }
                                    }

                                    // The answer ignores permissionResultArray and re-checks the
                                    // current state of each returned name. Entries are objects
                                    // keyed by position: names [WRITE, READ] with only WRITE
                                    // granted give {"permission":[{"0":"1"},{"1":"0"}]}. Null or
                                    // empty names give an empty array.
                                    try {
                                        JSONArray permissionArray = new JSONArray();

                                        if (permissionNameStr != null && permissionNameStr.length > 0) {
                                            for(int i=0;i<permissionNameStr.length;i++) {
                                                JSONObject permissionJson = new JSONObject();
                                                // The check asks the foreground Activity at answer
                                                // time, which can differ from the one that made the
                                                // request.
                                                if(checkPermissionGranted(FoundationContextHolder.getCurrentActivity(), permissionNameStr[i])) {
                                                    permissionJson.put(i+"","1");
                                                }else {
                                                    permissionJson.put(i+"","0");
                                                }
                                                permissionArray.put(permissionJson);
                                            }
                                        }
                                        jsonFinal.put("permission",permissionArray);

                                        // An exception while building or sending is swallowed
                                        // silently, and the page then gets no answer.
                                        callback.respond(Base64Utils.encodeStringToBase64(jsonFinal.toString()));
                                    } catch (Exception e) {

                                    }
                                }

                                // The error path builds the same per-index array but stores it
                                // under requests instead of permission.
                                @Override
                                public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                                    try {
                                        JSONArray permissionArray = new JSONArray();

                                        if (strings != null && strings.length > 0) {
                                            for(int i=0;i<strings.length;i++) {
                                                JSONObject permissionJson = new JSONObject();
                                                if(checkPermissionGranted(FoundationContextHolder.getCurrentActivity(), strings[i])) {
                                                    permissionJson.put(i+"","1");
                                                }else {
                                                    permissionJson.put(i+"","0");
                                                }
                                                permissionArray.put(permissionJson);
                                            }
                                        }
                                        jsonFinal.put("requests",permissionArray);
                                        callback.respond(Base64Utils.encodeStringToBase64(jsonFinal.toString()));
                                    } catch (Exception e) {

                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows a one-button dialog built from title, content and buttonTitle; missing fields
        // become empty strings. Nothing is answered to the page, and a decode or parse error is
        // only printed.
        registerHandler("showAlertView", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Nothing happens without an Activity, since the dialog needs one as its context.
                if (activity != null) {
                    try {
                        String origData = Base64Utils.decodeBase64Url((String) data);

                        JSONObject json = new JSONObject(origData);
                        String title = json.optString("title");
                        String content = json.optString("content");
                        String buttonTitle = json.optString("buttonTitle");
                        // url and hideNavigator are final because the button listener below reads
                        // them after this method has returned.
                        final String url = json.optString("url");
                        final boolean hideNavigator = json.optBoolean("hideNavigator");
                        final boolean backHome = json.optBoolean("backHome");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        dialog.setTitle(title);
                        dialog.setMessage(content);
                        // backHome true makes the button start MainActivity; otherwise the button
                        // opens url in an H5 container through the Bus and, when hideNavigator is
                        // set and a listener exists, hides the header.
                        if (backHome) {
                            dialog.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    activity.startActivity(intent);
                                }
                            });
                        } else {
                            dialog.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Bus.callData(activity, "beston/openH5Container", url);
                                    if (MyWebViewClient.this.listener != null && hideNavigator) {
                                        MyWebViewClient.this.listener.onHeaderVisibilityChanged(false);
                                    }
                                }
                            });
                        }
                        // There is no negative button, so dismissing the dialog with back runs
                        // neither action.
                        AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        registerHandler("backHome", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                // Starts MainActivity with no extra flags; data is ignored and nothing is
                // answered.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
        });

        registerHandler("callIM", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback callback) {
                try {
                    String origData = Base64Utils.decodeBase64Url((String) data);
                    JSONObject json = new JSONObject(origData);
                    String method = json.optString("method");
                    if (!TextUtils.isEmpty(method)) {
                        // chatmessage switches to the message tab in place when already inside
                        // MainActivity; otherwise it starts MainActivity with
                        // extra_select_message_tab set, and CLEAR_TOP with SINGLE_TOP reuse an
                        // existing MainActivity in the task instead of stacking a new one.
                        if (method.equals("chatmessage")) {
                            if (activity instanceof MainActivity) {
                                ((MainActivity)activity).switchToMessageListTab();
                            } else {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("extra_select_message_tab", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(intent);
                            }
                        } else if (method.equals("startB2O")) {
                            // startB2O copies the info object into a string map, turning each
                            // value into text with toString, so {"id":12} becomes id → "12". Any
                            // other method, or an empty one, does nothing.
                            JSONObject infoJson = json.optJSONObject("info");
                            Map<String, String> info = new HashMap<>();
                            if (infoJson != null) {
                                Iterator keys = infoJson.keys();
                                while (keys.hasNext()) {
                                    String key = (String) keys.next();
                                    // Each key comes from the object itself, so opt finds a value;
                                    // a JSON null becomes the text null.
                                    info.put(key, infoJson.opt(key).toString());
                                }
                            }
                            // The map goes to the implus/startChatB2O bus entry; nothing is
                            // answered to the page.
                            Bus.callData(activity, "implus/startChatB2O", info);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        registerHandler("locate", new MessageHandler() {
            @Override
            public void handle(Object data, ResponseCallback responseCallback) {
                // Location handling, including any answer, is left entirely to the LocationPlugin
                // singleton.
                LocationPlugin.getInstance().handleLocateRequest(data, responseCallback, activity);
            }
        });

        registerHandler("callCommonShare", new MessageHandler() {
            @Override
            public void handle(Object data, final ResponseCallback callback) {
                try {
                    String jsonStr = Base64Utils.decodeBase64Url((String) data);
                    final JSONObject json = new JSONObject(jsonStr);

                    // Parsing stays on the calling thread; building the model and starting the
                    // share run on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Without a shareType field, the default combines two CTShareType
                            // values with bitwise OR.
                            int shareType = json.optInt("shareType", CTShare.CTShareType.CTShareTypeWeixinFriend.getValue() |
                                    CTShare.CTShareType.CTShareTypeWeixinCircle.getValue());
                            String imageUrl = json.optString("imageUrl", "");
                            String title = json.optString("title", "");
                            String description = json.optString("text", "");
                            String linkUrl = json.optString("linkUrl", "");
                            // An absent businessCode falls back to tds_h5_common_share; ext has no
                            // default beyond optString's empty string.
                            String businessCode = json.optString("businessCode", "tds_h5_common_share");
                            String ext = json.optString("ext");
                            // The image is always passed here as a URL string; only doOneShare
                            // turns data: images into bitmaps.
                            final CTShareModel shareModel = new CTShareModel(title, description, linkUrl, imageUrl);
                            shareModel.setExt(ext);
                            // activity is captured from the constructor and never reassigned, so
                            // this check only matters when a null Activity was supplied.
                            if (activity != null) {
                                // The same model is returned for whichever share type the user
                                // picks.
                                new CTShare(activity, businessCode).doCustomShare(new CTShare.CTShareDataSourceListener() {
                                    @Override
                                    public CTShareModel getShareModel(CTShare.CTShareType ctShareType) {
                                        return shareModel;
                                    }
                                }, new CTShare.CTShareResultListener() {
                                    @Override
                                    public void onShareResultBlock(CTShare.CTShareResult ctShareResult, CTShare.CTShareType ctShareType, String s) {
                                        // Answers shareClick with the chosen type's value or 0,
                                        // shareResult with the result's enum name or an empty
                                        // string, and shareError with the library's message.
                                        try {
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("shareClick",ctShareType != null ? ctShareType.getValue() : 0);
                                            resultJson.put("shareResult",ctShareResult != null ? ctShareResult.name() : "");
                                            resultJson.put("shareError",s);
                                            callback.respond(Base64Utils.encodeStringToBase64(resultJson.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, shareType);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        registerHandler("doOneShare", new MessageHandler() {
            @Override
            public void handle(Object data, final ResponseCallback responseCallback) {
                try {
                    String msg = Base64Utils.decodeBase64Url((String) data);
                    final JSONObject json = new JSONObject(msg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // shareType defaults to 0 and is turned into a CTShareType by
                            // findShareType below.
                            int shareType = json.optInt("shareType", 0);
                            String imageUrl = json.optString("imageUrl", "");
                            String title = json.optString("title", "");
                            String description = json.optString("text", "");
                            String linkUrl = json.optString("linkUrl", "");
                            String businessCode = json.optString("businessCode", "tds_h5_doOneShare");
                            String path = json.optString("miniProgramPath", "");
                            String miniProgramID = json.optString("miniProgramID", "");   //小程序ID
                            String miniProgramType = json.optString("miniprogramType", "");  //小程序类型
                            boolean withShareTicket = json.optBoolean("withShareTicket", false);
                            boolean showOpenThirdToast = json.optBoolean("showOpenThirdToast", false);  //呼起第三方分享后是否显示toast文案，默认不显示
                            String dialogKey = json.optString("dialogKey", "");
                            String displayPrice = json.optString("displayPrice", ""); //透传价格，拼接到链接参数
                            // displayPrice is appended as a query parameter without encoding: page
                            // becomes page?displayPrice=99, and page?a=1 becomes
                            // page?a=1&displayPrice=99.
                            if (!TextUtils.isEmpty(displayPrice)) {
                                linkUrl += linkUrl.contains("?") ? "&" : "?";
                                linkUrl += "displayPrice=" + displayPrice;
                            }
                            String ext = json.optString("ext");
                            JSONObject meta = json.optJSONObject("meta");
                            boolean isDisableShareResultToast = false;
                            String fileUrl = null;
                            String fileName = null;
                            if (meta != null) {
                                // This flag is inverted into setShowResultToast below, so without
                                // meta the result toast is shown.
                                isDisableShareResultToast = meta.optBoolean("isDisableShareResultToast");
                                // 文件地址和文件名
                                fileUrl = meta.optString("fileUrl", null);
                                // fileUrl and fileName stay null unless meta is present; optString
                                // with a null fallback returns null when the key is absent.
                                fileName = meta.optString("fileName", null);
                            }

                            CTShareModel shareModel;
                            // 如果图片url是base64，则解析成bitmap对象
                            if (!StringUtil.emptyOrNull(imageUrl) && imageUrl.startsWith("data:")) {
                                // An imageUrl with the data: prefix is treated as inline Base64
                                // and turned into a Bitmap; any other value, empty or not, is
                                // passed on as a URL string.
                                Bitmap imageBitmap = CommonUtil.base64ToBitmap(imageUrl);
                                shareModel = new CTShareModel(title, description, linkUrl, imageBitmap);
                            } else {
                                shareModel = new CTShareModel(title, description, linkUrl, imageUrl);
                            }

                            // 设置小程序分享页路径和ID
                            if (!StringUtil.emptyOrNull(path)) {
                                // The mini-program path and id are set together, and only when a
                                // path is given; the type is set separately when it is non-empty.
                                shareModel.setMiniProgramPath(path, miniProgramID);
                            }
                            // 设置小程序类型
                            if (!StringUtil.emptyOrNull(miniProgramType)) {
                                shareModel.setMiniprogramType(miniProgramType);
                            }
                            // 设置小程序是否携带shareTicket
                            shareModel.setWithShareTicket(withShareTicket);
                            // 设是否显示分享成功的Toast
                            shareModel.setShowResultToast(!isDisableShareResultToast);
                            // 设置透传参数
                            shareModel.setExt(ext);
                            // 设置是否显示呼起浮层，默认不显示
                            shareModel.setShowOpenThirdToast(showOpenThirdToast);
                            // 设置dialogKey
                            shareModel.setDialogKey(dialogKey);
                            // 文件地址和文件名
                            shareModel.setFileUrl(fileUrl);
                            shareModel.setFileName(fileName);
                            // Share types are matched by their integer value, so an unknown number
                            // shares through CTShareTypeNone.
                            final CTShare.CTShareType ctShareType = findShareType(shareType);
                            if (activity != null) {
                                // The result listener's own ctShareType parameter shadows the
                                // outer one, so the answer reports the type the library returns.
                                new CTShare(activity, businessCode).doOneShare(
                                        shareModel,
                                        ctShareType,
                                        new CTShare.CTShareResultListener() {
                                            @Override
                                            public void onShareResultBlock(
                                                    CTShare.CTShareResult ctShareResult,
                                                    CTShare.CTShareType ctShareType,
                                                    String error) {
                                                // 分享结果
                                                JSONObject resultJson = new JSONObject();

                                                try {
                                                    resultJson.put("shareResult",ctShareResult.getValue());
                                                    resultJson.put("shareType",ctShareType != null ? ctShareType.getName() : "");
                                                    // A non-success result adds errorCode text: cancel,
                                                    // fail and parameter error map to the fixed codes
                                                    // -202, -201 and -203, and anything else to -204
                                                    // followed by the library's error text.
                                                    if(ctShareResult != CTShare.CTShareResult.CTShareResultSuccess){
                                                        resultJson.put("errorCode",
                                                                (ctShareResult == CTShare.CTShareResult.CTShareResultCancel ? "(-202)分享被取消" :
                                                                        ctShareResult == CTShare.CTShareResult.CTShareResultFail ? "(-201)分享失败" :
                                                                                ctShareResult == CTShare.CTShareResult.CTShareResultParamError ? "(-203)分享参数有错误" :
                                                                                        "(-204)" + error)
                                                        );
                                                    }
                                                    // The answer carries shareResult's numeric value,
                                                    // the returned type's name or an empty string, and
                                                    // errorCode only on non-success.
                                                    responseCallback.respond(Base64Utils.encodeStringToBase64(resultJson.toString()));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        registerHandler("saveImage", new MessageHandler() {
            @Override
            public void handle(Object data, final ResponseCallback responseCallback) {
                try {
                    final JSONObject json = new JSONObject(Base64Utils.decodeBase64Url((String) data));
                    // Absent url, photoBase64String or imageName fields become empty strings, and
                    // all three are handed to SavePhotoUtil.savePhoto.
                    final SavePhotoUtil.SavePhotoParams params = new SavePhotoUtil.SavePhotoParams();
                    params.photoUrl = json.optString("url", "");
                    params.photoBase64String=json.optString("photoBase64String","");
                    params.imageName=json.optString("imageName","");
                    SavePhotoUtil.savePhoto(activity, params, new SavePhotoUtil.SavePhotoCallback() {
                        @Override
                        public void onSavePhotoCallback(SavePhotoUtil.SavePhotoCallbackInfo callbackInfo) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                // The page is answered before the toast is shown: success is "1"
                                // or "0", and errorCode is passed through from SavePhotoUtil.
                                resultJson.put("success", callbackInfo.success ? "1" : "0");
                                resultJson.put("errorCode", callbackInfo.errorCode);
                                responseCallback.respond(Base64Utils.encodeStringToBase64(resultJson.toString()));
                                if (callbackInfo.success) {
                                    CommonUtil.showToast("图片保存成功");
                                } else {
                                    CommonUtil.showToast("图片保存失败，errorCode:" + callbackInfo.errorCode);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    // A decode or parse failure still answers, with success "0", errorCode "1" and
                    // the exception message, and shows an invalid-parameter toast.
                    e.printStackTrace();
                    try {
                        JSONObject resultJson = new JSONObject();
                        resultJson.put("success", "0");
                        resultJson.put("errorCode", "1");
                        resultJson.put("errorMsg", "exception:" + e.getMessage());
                        responseCallback.respond(Base64Utils.encodeStringToBase64(resultJson.toString()));
                        CommonUtil.showToast("图片保存失败，参数非法");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * Returns true only for PERMISSION_GRANTED; PermissionChecker also returns a distinct
     * denied-by-app-op value, which counts as not granted.
     */
    public static boolean checkPermissionGranted(Activity activity, String permission) {
        //使用SDK里面为我们提供的PermissionChecker类
        //检查有没有传入的这个动态权限
        int result = PermissionChecker.checkSelfPermission(
                activity,
                permission);

        if (result == PackageManager.PERMISSION_GRANTED) {
            //有动态权限了
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search over all CTShareType values; the first one with a matching value wins, and no
     * match gives CTShareTypeNone.
     */
    private CTShare.CTShareType findShareType(int typeValue) {
        for(CTShare.CTShareType type : CTShare.CTShareType.values()) {
            if(type.getValue() == typeValue) {
                return type;
            }
        }
        return CTShare.CTShareType.CTShareTypeNone;
    }

    /**
     * 根据 Uri 使用其他应用打开 URI, 例如支付应用
     *
     * @param uri Uri
     */
    private void openUriExternally(Uri uri) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when the held context is not an
        // Activity; if no app handles the URI, the exception is printed and nothing else happens.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            FoundationContextHolder.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from selectImg after storage permission. A null parse result is replaced by a default
     * H5AlbumModel, and the callback is stored on the model so the listener can answer the page
     * later; without a listener nothing happens and the page is never answered.
     */
    public void selectAlbum(Object data, ResponseCallback callback) {
        if (listener != null) {
            try {
                String params = Base64Utils.decodeBase64Url((String)data);
                H5AlbumModel model = JsonUtil.fromJson(params, H5AlbumModel.class);
                if (model == null) {
                    model = new H5AlbumModel();
                }
                model.setCallback(callback);
                listener.onAlbumSelected(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each page-event override runs the base class first, then forwards the same arguments to the
     * listener if one is set.
     */
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        LogUtil.d(TAG, "page start url: " + url);
        if (listener != null) {
            listener.doUpdateVisitedHistory(view, url, isReload);
        }

    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        LogUtil.d(TAG, "page finish url: " + url);

        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtil.d(TAG, "page start url: " + url);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Adds nothing beyond the base behavior; the listener is not told about load errors.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; no prompt or proceed path is offered.
        handler.cancel();
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Defers entirely to the base class.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        LogUtil.d(TAG, "override loading url: " + url);

        // The parsed Uri is final so that the permission callback can pass it to the listener.
        final Uri uri = Uri.parse(url);

        // Every URL is reported to analytics with its scheme and raw text before any routing
        // decision.
        HashMap<String, String> traceMap = new HashMap<>();
        traceMap.put("uriScheme", uri.getScheme());
        traceMap.put("rawUrl", url);
        AnalyticsTracker.track("o_tds_MyWebViewClient_shouldOverrideUrlLoading", traceMap);

        //tel: 拦截，申请拨号权限后交给 listener 处理
        if (TEL_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            // tel links are intercepted only when a listener exists; without one they fall through
            // to default loading. After a grant, or with empty results, the tel Uri is passed to
            // listener.onFileSelected, while a denial or error drops it.
            if (listener != null) {
                String[] androidPermissions = {
                        Manifest.permission.CALL_PHONE};
                CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(),
                        androidPermissions, true, new CTPermissionHelper.CTPermissionCallback() {
                            @Override
                            public void onPermissionCallback(String[] permissionNameStr, CTPermissionHelper.PermissionResult[] permissionResultArray) {
                                if (permissionNameStr == null || permissionNameStr.length <= 0 || permissionResultArray == null || permissionResultArray.length <= 0) {
                                    //access fail or set is close
                                } else {
                                    for (CTPermissionHelper.PermissionResult permissionResult : permissionResultArray) {
                                        if (permissionResult.grantResult != PermissionChecker.PERMISSION_GRANTED) {
                                            return;
                                        }
                                    }
                                }

                                listener.onFileSelected(uri);
                            }

                            @Override
                            public void onPermissionsError(String s, String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {

                            }
                        });
                // true is returned before the user answers, so the WebView never loads the tel URL
                // itself.
                return true;
            }
        } else if (url != null && url.startsWith("ctrip://wireless")) {
            // 拦截该 scheme, 不在当前容器中加载
            AnalyticsTracker.track("o_tds_MyWebViewClient_ctripWireless", null);
            // URLs with this wireless scheme prefix are logged and swallowed: returning true stops
            // the WebView from loading them, and nothing else opens them.
            return true;
        } else if (!TextUtils.isEmpty(url) && isPayUrl(url)) {
            // Payment URLs, as judged by isPayUrl, go to an external app through
            // openUriExternally, and the WebView does not load them.
            openUriExternally(uri);
            return true;
        }

        // Only URLs that were not intercepted above reach the listener, and the base class still
        // decides the return value.
        if (listener != null) {
            listener.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Called from callCamera after permission. As in selectAlbum, a null model becomes a default
     * one and the callback travels on the model to the listener; nothing happens without a
     * listener.
     */
    public void takePhoto(Object data, ResponseCallback callback) {
        if (listener != null) {
            try {
                String jsonStr = Base64Utils.decodeBase64Url((String)data);
                // JsonUtil maps the decoded JSON onto H5PhotoModel, including the cutting-box
                // aspect ratio used below.
                H5PhotoModel model = JsonUtil.fromJson(jsonStr, H5PhotoModel.class);
                if (model == null) {
                    model = new H5PhotoModel();
                }

                // 按裁剪框宽高比的小数位数换算成整数比 x:y
                String aspectRatioStr = String.valueOf(model.getCuttingBoxAspectRatio());

                // The ratio's decimal string gives the digit count n after the point, and the
                // ratio becomes x = ratio·10^n over y = 10^n. Example: 1.5 gives 15:10, 0.75 gives
                // 75:100, and a value printing as 2.0 gives 20:10.
                if (aspectRatioStr.contains(".")) {
                    int index = aspectRatioStr.indexOf(".") + 1 ;
                    int linearIndex = aspectRatioStr.substring(index).length();
                    // n is lowered until max(ratio,1)·10^n fits in an int, so both casts stay in
                    // range. Example: 0.3333333333333333 has 16 digits; n drops to 9, giving
                    // 333333333:1000000000.
                    while (linearIndex > 0 && Math.max(model.getCuttingBoxAspectRatio(), 1.0) * Math.pow(10, linearIndex) > Integer.MAX_VALUE) {
                        linearIndex--;
                    }
                    model.setX((int) (model.getCuttingBoxAspectRatio() * (Math.pow(10, linearIndex))));
                    // y is 10^n, the same scale that turned the fraction into a whole number.
                    model.setY((int) (Math.pow(10, linearIndex)));
                } else {
                    // A string with no decimal point gives x:1, so 3 gives 3:1.
                    model.setX((int)model.getCuttingBoxAspectRatio());
                    model.setY(1);
                }


                // Once the ratio is set, the callback is stored on the model so the listener's
                // photo flow can answer the page.
                model.setCallback(callback);
                listener.onPhotoTaken(model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解码 download 请求的参数并交给 H5ActionUtils 处理
     *
     * @param activity
     * @param data
     * @param callback
     */
    public void routeRequest(Activity activity, Object data, ResponseCallback callback) {
        String dataStr = "";
        String origData = "";
        try {
            // The standard Base64 decode is tried first; if it throws, dataStr stays empty.
            dataStr = Base64Utils.decodeBase64((String) data);
        } catch (Exception e) {
        }
        // 不是 JSON 时改用 URL 安全的解码
        try {
            // The standard decode is kept only when it parses as a JSON object; any other text,
            // including an empty string, is discarded.
            new JSONObject(dataStr);
        } catch (JSONException ex) {
            dataStr = "";
        }

        // With nothing kept, the URL-safe decode is used instead. Example: input whose standard
        // decode is not JSON, or cannot be decoded, is decoded URL-safe; if that also throws, an
        // empty string goes to downloadToDownloads.
        if("".equals(dataStr)){
            try {
                origData = Base64Utils.decodeBase64Url((String) data);
            } catch (Exception e) {

            }
        }else{
            origData = dataStr;
        }

        H5ActionUtils.downloadToDownloads(activity, origData, callback);
    }

    public boolean isPayUrl(String url) {
        try {
            // 检查支付url
            if (TextUtils.isEmpty(url)) {
                // Empty or null input is never a payment URL.
                return false;
            }
            // Matching is a case-sensitive prefix test: the first entry is a bare scheme name, so
            // any URL starting with it matches, while the second needs its full scheme, path and
            // question mark.
            List<String> schemeList = Arrays.asList("alipay", "weixin://wap/pay?");
            for (String scheme : schemeList) {
                if ((!StringUtil.emptyOrNull(scheme)) && url.startsWith(scheme)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // An exception is printed and treated as not a payment URL.
            e.printStackTrace();
        }
        return false;
    }

}
