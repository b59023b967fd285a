/*
 * Connects one WebView page to native code by exchanging JSON messages with a page-side
 * WebViewJavascriptBridge object. Native code pulls the page's outgoing queue with
 * fetchMessageQueue. dispatchMessages then routes each entry either to a pending native callback,
 * matched by responseId, or to a handler registered by name, whose reply goes back as a new
 * message carrying that callbackId. Native-to-page traffic passes through sendMessage and
 * queueMessage into dispatchMessage, which embeds the message in a JavaScript call; while
 * startupMessageQueue is non-null, messages wait there instead. Most payloads and replies are
 * base64 or base64url-encoded JSON, and several handlers check runtime permissions before calling
 * the album, camera, download or share helpers.
 */
package hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSON;
import com.ctrip.ctbeston.activity.login.MainActivity;
import com.ctrip.ctbeston.webview.H5ActionUtils;
import com.ctrip.ctbeston.webview.H5AlbumModel;
import com.ctrip.ctbeston.webview.H5Model;
import com.ctrip.ctbeston.webview.H5PhotoModel;
import com.ctrip.ctbeston.webview.H5ShareBridge;
import com.ctrip.ctbeston.webview.JsBridgeCode;
import com.ctrip.ctbeston.webview.WVJBWebViewClient;
import com.ctrip.ctbeston.webview.WebViewListener;
import com.ctrip.ctbeston.webview.v2.plugin.LocationPlugin;
import com.example.vbookingk.util.PickPhotoUtil;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5v2.view.H5Container;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;

import app.res.StringResources;
import app.media2.Base64Utils;
import app.media2.AppInfo;
import json.JsonUtil;
import media.Base64ImageHolder;
import media.ImageUtils;
import media.ShareRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsBridge {

    /**
     * Host activity handed to every built-in handler. It may be null, and several handlers check
     * for that before using it.
     */
    private Activity activity;
    /**
     * Handlers keyed by the handlerName the page sends. A later registration under the same name
     * replaces the earlier one.
     */
    private Map<String, WVJBWebViewClient.MessageHandler> handlers;
    private ScriptResultInterface scriptInterface;
    /**
     * Counts native-to-page requests that expect an answer. Its incremented value forms each
     * callback id, so ids start at objc_cb_1.
     */
    private long callbackCounter;
    /**
     * Native callbacks waiting for the page's reply, keyed by callback id. Each is removed when
     * the matching responseId arrives, so it runs at most once.
     */
    private Map<String, WVJBWebViewClient.ResponseCallback> responseCallbacks;
    /**
     * While non-null, outgoing messages are appended here rather than evaluated in the page. The
     * constructor makes it an empty list, so messages are held until the public field is set to
     * null.
     */
    public ArrayList<WVJBWebViewClient.BridgeMessage> startupMessageQueue;
    private WebView webView;
    /**
     * Optional native listener. When it is set, several handlers report to it instead of, or as
     * well as, acting on the activity themselves.
     */
    WebViewListener nativeListener;
    private H5ShareBridge pageListener;

    /**
     * Enables JavaScript, exposes ScriptResultInterface to the page as WVJBInterface, and
     * registers all built-in handlers. webView must be non-null, since its settings are read at
     * once.
     */
    public WebViewJsBridge(Activity activity, WebViewListener nativeListener,
                           H5ShareBridge pageListener, WebView webView, WVJBWebViewClient.MessageHandler defaultHandler) {
        this.handlers = new HashMap<String, WVJBWebViewClient.MessageHandler>();
        this.scriptInterface = new ScriptResultInterface();
        this.callbackCounter = 0;
        this.responseCallbacks = null;
        this.startupMessageQueue = null;
        this.activity = activity;
        this.nativeListener = nativeListener;
        this.pageListener = pageListener;
        this.webView = webView;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(scriptInterface, "WVJBInterface");
        this.responseCallbacks = new HashMap<>();
        this.startupMessageQueue = new ArrayList<>();
        // defaultHandler serves page messages that carry no handlerName; if it is null, such
        // messages are dropped.
        this.defaultHandler = defaultHandler;

        // callNativeLogin ignores its payload and callback and hands the activity to
        // H5ActionUtils.logout.
        registerHandler("callNativeLogin", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                if (activity != null)
                    H5ActionUtils.logout(activity);
            }
        });

        registerHandler("showHeader", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // Header visibility is reported to the listener and, inside an H5Container, also
                // applied directly to its title view. Either, both or neither may happen.
                if (WebViewJsBridge.this.nativeListener != null)
                    WebViewJsBridge.this.nativeListener.onHeaderVisibilityChanged(true);
                if (activity != null && activity instanceof H5Container) {
                    ((H5Container) activity).h5Fragment.mTitleView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirror of showHeader, with the listener told false and the title view set to GONE.
        registerHandler("hideHeader", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                if (WebViewJsBridge.this.nativeListener != null)
                    WebViewJsBridge.this.nativeListener.onHeaderVisibilityChanged(false);
                if (activity != null && activity instanceof H5Container) {
                    ((H5Container) activity).h5Fragment.mTitleView.setVisibility(View.GONE);
                }
            }
        });

        // showBackHome payloads control the right-hand title icon through RightIconHandler.
        registerHandler("showBackHome", new RightIconHandler(this, activity));


        registerHandler("goToNativePage", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // Logs the raw payload. The base64url-decoded page name then goes unchanged to
                // H5ActionUtils.openNativePage.
                LogUtil.d("WebViewUtil", "data: " + data);

                //逻辑为H5跳转至对应的原生页面
                String page = Base64Utils.decodeBase64Url((String) data);

                //二维码页面需要相机权限进行特殊判断
                if (page.contains("qrcode_page")) {
                    // A page name containing qrcode_page asks for camera permission first. Any
                    // denied entry returns without opening the page or answering, and a permission
                    // error does nothing.
                    String[] strings = {Manifest.permission.CAMERA};
                    CTPermissionHelper.requestPermissions(activity, strings, true, new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
                            // Null or empty result arrays skip the denial loop, so the page still
                            // opens.
                            if (hasPermissions != null && hasPermissions.length > 0 && grantResults != null && grantResults.length > 0) {
                                for (CTPermissionHelper.PermissionResult grantResult : grantResults) {
                                    if (grantResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                }
                            }
                            H5ActionUtils.openNativePage(activity, page);
                        }

                        @Override
                        public void onPermissionsError(String message, String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {

                        }
                    });
                } else {
                    H5ActionUtils.openNativePage(activity, page);
                }

            }
        });

        // getAppInfo ignores its payload.
        registerHandler("getAppInfo", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {

                try {
                    // The reply is base64 of JSON shaped like
                    // {"appVersion":v,"deviceInfo":{"platform":"Android","systemVersion":s}}. A
                    // null callback throws inside the try and is only logged.
                    JSONObject result = new JSONObject();
                    String appVersion = AppInfo.getAppVersion();
                    result.put("appVersion", appVersion);

                    JSONObject deviceInfo = new JSONObject();
                    deviceInfo.put("platform", "Android");
                    deviceInfo.put("systemVersion", AppInfo.getOsVersion());

                    result.put("deviceInfo", deviceInfo);
                    String output = Base64Utils.encodeStringToBase64(result.toString());
                    callback.onResponse(output);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reports whether the app may post notifications. notification carries the flag, and code
        // is 1 when enabled and 0 when not; both branches base64-encode the same JSON shape.
        registerHandler("getNotification", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
                boolean isEnabled = notificationManagerCompat.areNotificationsEnabled();

                JSONObject result = new JSONObject();
                if (isEnabled) {
                    try {
                        result.put("notification", isEnabled);
                        result.put("code", 1);
                    } catch (Exception e) {
                    }
                    String output = Base64Utils.encodeStringToBase64(result.toString());
                    callback.onResponse(output);

                } else {
                    try {
                        result.put("notification", isEnabled);
                        result.put("code", 0);
                    } catch (Exception e) {
                    }
                    String output = Base64Utils.encodeStringToBase64(result.toString());
                    callback.onResponse(output);
                }
            }
        });

        // sendDataToNative decodes the payload once for the log line and again for parsing.
        registerHandler("sendDataToNative", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                LogUtil.d("WebViewUtil", "data: " + Base64Utils.decodeBase64Url((String) data));
                try {
                    String base64String = (String) data;
                    String decodeString = Base64Utils.decodeBase64Url(base64String);
                    JSONObject jsonObject = new JSONObject(decodeString);

                    // type selects how H5ActionUtils.parseOrderModel reads the rest of the object.
                    // The parsed result goes to the native listener when one is set; otherwise
                    // H5ActionUtils handles it against the activity.
                    String type = jsonObject.optString("type");
                    Object result = H5ActionUtils.parseOrderModel(type, jsonObject);
                    if (WebViewJsBridge.this.nativeListener != null)
                        WebViewJsBridge.this.nativeListener.onNativeCall(type, result);
                    else
                        H5ActionUtils.handleResultAction(activity, type, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        registerHandler("openWebView", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object encodeData, WVJBWebViewClient.ResponseCallback callback) {
                // This handler decodes with the standard Base64.DEFAULT alphabet, not the
                // base64url helper most handlers use. An empty decoded string is ignored.
                String jsonString = new String(Base64.decode((String) encodeData, Base64.DEFAULT));
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        H5Model model = JsonUtil.parse(jsonString, H5Model.class);
                        String url = model.getUrl();
                        // The H5Model's url and title go to CTRouter.openUri. Parse or routing
                        // exceptions are only logged.
                        CTRouter.openUri(activity, url, model.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        registerHandler("closeWebView", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                if (activity != null) {
                    // Closes the whole hosting activity, not just the page.
                    activity.finish();
                }
            }
        });

        registerHandler("hidetabbar", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                try {
                    // Acts only when hosted in MainActivity. A true hide hides the tab bar, and a
                    // missing or false hide shows it. Errors are swallowed.
                    if (activity instanceof MainActivity) {
                        String base64String = (String) data;
                        String decodeString = Base64Utils.decodeBase64Url(base64String);
                        JSONObject jsonObject = new JSONObject(decodeString);
                        boolean isHide = jsonObject.optBoolean("hide");
                        if (isHide) {
                            ((MainActivity) activity).hideTabBar();
                        } else {
                            ((MainActivity) activity).showTabBar();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Copies the payload's pasteboard text to the clipboard. It replies with a base64
        // JsBridgeCode: 0 after copying, and 1 when there is no clipboard service or on any
        // exception.
        registerHandler("callPasteboard", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                String base64String = (String) data;
                String decodeString = Base64Utils.decodeBase64Url(base64String);
                final JsBridgeCode code = new JsBridgeCode();
                try {
                    JSONObject jsonObject = new JSONObject(decodeString);
                    String pastString = jsonObject.optString("pasteboard");
                    // An empty or missing pasteboard value sends no reply at all.
                    if (!TextUtils.isEmpty(pastString)) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard == null) {
                            code.setCode(1);
                        } else {
                            ClipData clip = ClipData.newPlainText("Label", pastString);
                            clipboard.setPrimaryClip(clip);
                            code.setCode(0);
                        }
                        String callbackString = JSON.toJSONString(code);
                        callback.onResponse(Base64Utils.encodeStringToBase64(callbackString));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code.setCode(1);
                    String callbackString = JSON.toJSONString(code);
                    callback.onResponse(Base64Utils.encodeStringToBase64(callbackString));
                }

            }
        });

        // download asks for storage permission before handleDownload runs, through
        // DownloadHandler.
        registerHandler("download", new DownloadHandler(this, activity));


        registerHandler("openInBrowser", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                String base64String = (String) data;
                String decodeString = Base64Utils.decodeBase64Url(base64String);
                // The decoded JSON text is handed unparsed to H5ActionUtils.openUrlFromJson.
                H5ActionUtils.openUrlFromJson(activity, decodeString);
            }
        });

        registerHandler("pdf_browser", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object encodeData, WVJBWebViewClient.ResponseCallback callback) {
                // Uses the same standard-alphabet decoding and H5Model parsing as openWebView, but
                // the model goes to H5ActionUtils.openPdfPage.
                String jsonString = new String(Base64.decode((String) encodeData, Base64.DEFAULT));
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        H5Model model = JsonUtil.parse(jsonString, H5Model.class);
                        H5ActionUtils.openPdfPage(activity, model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // callCamera asks for camera and storage permission, then reaches pickCameraPhoto through
        // CameraPermissionCallback.
        registerHandler("callCamera", new CameraHandler(this, activity));

        registerHandler("selectImg", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // selectImg asks for storage read and write permission. Any denied entry answers
                // with the empty photo list; otherwise pickAlbumPhoto runs with the original
                // payload. A permission error sends nothing.
                String[] strings = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                CTPermissionHelper.requestPermissions(activity, strings, true, new CTPermissionHelper.CTPermissionCallback() {
                    @Override
                    public void onPermissionCallback(String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
                        if (hasPermissions != null && hasPermissions.length > 0 && grantResults != null && grantResults.length > 0) {
                            for (CTPermissionHelper.PermissionResult grantResult : grantResults) {
                                if (grantResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                                    if (callback != null) {
                                        callback.onResponse(emptyPhotoListJson());
                                    }
                                    return;
                                }
                            }
                        }
                        pickAlbumPhoto(data, callback);
                    }

                    @Override
                    public void onPermissionsError(String message, String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {

                    }
                });
            }
        });


        registerHandler("selectAndUploadImg", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // Only checks, without requesting. The camera-permission toast shows unless both
                // camera and storage write are already granted.
                boolean isShouldShowCameraTips = true;
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    isShouldShowCameraTips = false;
                }
                if (isShouldShowCameraTips) {
                    CommonUtil.showToast(activity.getString(StringResources.permission_for_camera));
                }
            }
        });

        registerHandler("callCustomShare", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {

                // The decoded payload is parsed by ShareRequest. The dialog is built inside
                // runOnUiThread because Android views must be created on the UI thread.
                try {
                    String base64String = (String) data;
                    String decodeString = Base64Utils.decodeBase64Url(base64String);
                    final ShareRequest shareParams = new ShareRequest(decodeString);
                    final JSONObject json = shareParams.getRoot();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boolean hasPrice = false;
                            int shareViewType = 2;
                            // businessCode defaults to an empty string, and meta may be absent.
                            JSONArray dataListArray = json.optJSONArray("dataList");
                            String businessCode = json.optString("businessCode", "");
                            JSONObject meta = shareParams.getRoot().optJSONObject("meta");

                            // hasPrice becomes true if any item has editPrice, while shareViewType
                            // ends up as the last item's value, defaulting to 2. Items
                            // [{"shareViewType":1},{"editPrice":5}] give hasPrice true and
                            // shareViewType 2, so the price dialog opens. An empty list leaves
                            // type 2.
                            for (int i = 0; i < dataListArray.length(); i++) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = dataListArray.getJSONObject(i);
                                    hasPrice = hasPrice || jsonObject.has("editPrice");
                                    shareViewType = jsonObject.optInt("shareViewType", 2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // isDisableShareResultToast in meta is passed to the dialog; without
                            // meta it stays false.
                            boolean isDissToast = false;
                            if (meta != null) {
                                isDissToast = meta.optBoolean("isDisableShareResultToast");
                            }
                            // The price dialog is chosen whenever any item has editPrice or the
                            // type is 3. Types 1 and 2 both use showShareDialog and differ only in
                            // its boolean flag, and any other type shows nothing.
                            if (hasPrice || shareViewType == 3) {

                                H5ActionUtils.showPriceShareDialog(activity, dataListArray, businessCode, isDissToast, shareParams.getShareUrl(), new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(String step, String status) {
                                        try {
                                            // Each dialog reports clicks as base64 of
                                            // {"shareClick":status}; step is not forwarded.
                                            JSONObject callbackData = new JSONObject();
                                            callbackData.put("shareClick", status);
                                            callback.onResponse(Base64Utils.encodeStringToBase64(callbackData.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });
                            } else if (shareViewType == 1) {
                                H5ActionUtils.showShareDialog(activity, dataListArray, businessCode, isDissToast, shareParams.getShareUrl(), false, new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(String step, String status) {
                                        try {
                                            JSONObject callbackData = new JSONObject();
                                            callbackData.put("shareClick", status);
                                            callback.onResponse(Base64Utils.encodeStringToBase64(callbackData.toString()));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                });
                            } else if (shareViewType == 2) {
                                H5ActionUtils.showShareDialog(activity, dataListArray, businessCode, isDissToast, shareParams.getShareUrl(), true, new Function2<String, String, Unit>() {
                                    @Override
                                    public Unit invoke(String step, String status) {
                                        try {
                                            JSONObject callbackData = new JSONObject();
                                            callbackData.put("shareClick", status);
                                            callback.onResponse(Base64Utils.encodeStringToBase64(callbackData.toString()));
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


        registerHandler("requestPermission", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                try {

                    // permissionNames maps the numeric codes in requestList to permission names: 0
                    // is storage write and 1 is storage read. The map is refilled on every call,
                    // and any other code leaves a null name in the request array.
                    permissionNames.put(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissionNames.put(1, Manifest.permission.READ_EXTERNAL_STORAGE);
                    String base64String = (String) data;
                    String decodeString = Base64Utils.decodeBase64Url(base64String);
                    JSONObject jsonObject = new JSONObject(decodeString);
                    final JSONObject callbackString = new JSONObject();
                    JSONArray permisions = jsonObject.optJSONArray("requestList");
                    String[] permissionsNames_new = new String[permisions.length()];
                    for (int i = 0; i < permisions.length(); i++) {
                        permissionsNames_new[i] = permissionNames.get(permisions.optInt(i, -1));
                    }
                    // The request and the later checks use the current foreground activity from
                    // FoundationContextHolder, not the bridge's activity.
                    CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), permissionsNames_new, true, new CTPermissionHelper.CTPermissionCallback() {
                        @Override
                        public void onPermissionCallback(String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
                            if (hasPermissions != null && hasPermissions.length > 0 && grantResults != null && grantResults.length > 0) {
                                for (CTPermissionHelper.PermissionResult grantResult : grantResults) {
                                    if (grantResult.grantResult != PackageManager.PERMISSION_GRANTED) {
                                        break;
                                    }
                                }
                            }
                            try {
                                JSONArray array = new JSONArray();
                                // Each state is re-read with hasPermission rather than taken from
                                // grantResults, and stored as an object keyed by its index with
                                // value "1" or "0". With two entries and only the first granted,
                                // the page gets base64 of {"permission":[{"0":"1"},{"1":"0"}]}.
                                if (hasPermissions != null && hasPermissions.length > 0) {
                                    for (int i = 0; i < hasPermissions.length; i++) {
                                        JSONObject permissionObj = new JSONObject();
                                        if (hasPermission(FoundationContextHolder.getCurrentActivity(), hasPermissions[i])) {
                                            permissionObj.put("" + i, "1");
                                        } else {
                                            permissionObj.put("" + i, "0");
                                        }
                                        array.put(permissionObj);

                                    }
                                }
                                callbackString.put("permission", array);

                                callback.onResponse(Base64Utils.encodeStringToBase64(callbackString.toString()));

                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onPermissionsError(String message, String[] hasPermissions, CTPermissionHelper.PermissionResult[] grantResults) {
                            try {
                                JSONArray array = new JSONArray();
                                if (hasPermissions != null && hasPermissions.length > 0) {
                                    for (int i = 0; i < hasPermissions.length; i++) {
                                        JSONObject permissionObj = new JSONObject();
                                        if (hasPermission(FoundationContextHolder.getCurrentActivity(), hasPermissions[i])) {
                                            permissionObj.put("" + i, "1");
                                        } else {
                                            permissionObj.put("" + i, "0");
                                        }
                                        array.put(permissionObj);

                                    }
                                }
                                // On a permission error the same array is built, but it is sent
                                // under the key requests instead of permission.
                                callbackString.put("requests", array);

                                callback.onResponse(Base64Utils.encodeStringToBase64(callbackString.toString()));

                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // showAlertView builds a native alert through AlertDialogHandler.
        registerHandler("showAlertView", new AlertDialogHandler(this, activity));

        registerHandler("backHome", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // backHome ignores its payload and brings MainActivity forward through
                // openMainActivity.
                WebViewJsBridge.this.openMainActivity(activity);
            }
        });
        registerHandler("callIM", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                try {
                    String base64String = (String) data;
                    String decodeString = Base64Utils.decodeBase64Url(base64String);
                    JSONObject jsonData = new JSONObject(decodeString);
                    String methodName = jsonData.optString("method");
                    if (!TextUtils.isEmpty(methodName)) {
                        // The chatmessage method opens the message tab. It switches in place if
                        // the host is already MainActivity, otherwise it starts MainActivity with
                        // extra_select_message_tab set. startB2O forwards the info object to a Bus
                        // chat call, and any other method is ignored.
                        if (methodName.equals("chatmessage")) {//消息 列表
                            if (activity instanceof MainActivity) {
                                ((MainActivity) activity).switchToMessageListTab();
                            } else {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("extra_select_message_tab", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(intent);
                            }
                        } else if (methodName.equals("startB2O")) {// 聊天
                            JSONObject params = jsonData.optJSONObject("info");
                            Map infoMap = new HashMap();
                            if (params != null) {
                                Iterator<String> iterator = params.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Every info value is turned into its string form, so a number
                                    // 12 arrives as "12" and JSON null as "null".
                                    infoMap.put(key, params.opt(key).toString());
                                }
                            }
                            Bus.callData(activity, "implus/startChatB2O", infoMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        registerHandler("locate", new WVJBWebViewClient.MessageHandler() {
            @Override
            public void handle(Object data, WVJBWebViewClient.ResponseCallback callback) {
                // Location requests go to the shared LocationPlugin instance with this handler's
                // callback and activity.
                LocationPlugin.getInstance().handleLocateRequest(data, callback, activity);
            }
        });

    }


    /**
     * Routes each message in the JSON array fetched from the page. A message with responseId
     * answers an earlier native call. Any other message is a page request, routed by handlerName
     * or, without one, to defaultHandler.
     */
    private void dispatchMessages(String messageQueueString) {
        try {
            // A malformed entry throws JSONException, which ends the whole loop, so later messages
            // in the same batch are dropped.
            JSONArray messages = new JSONArray(messageQueueString);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject jsonMessage = messages.getJSONObject(i);
                logMessage("RCVD", jsonMessage);
                final WVJBWebViewClient.BridgeMessage message = parseMessage(jsonMessage);
                if (message.responseId != null) {
                    // Removing the callback makes it fire at most once; an unknown or repeated
                    // responseId is ignored.
                    WVJBWebViewClient.ResponseCallback responseCallback = responseCallbacks.remove(message.responseId);
                    if (responseCallback != null) {
                        responseCallback.onResponse(message.responseData);
                    }
                } else {
                    final String callbackId = message.callbackId;
                    WVJBWebViewClient.ResponseCallback responseCallback = null;
                    // Only requests with a callbackId get a reply path; otherwise the handler
                    // receives a null callback.
                    if (callbackId != null) {
                        // The reply is a new message whose responseId echoes the page's
                        // callbackId, and it goes out through queueMessage like any other message.
                        responseCallback = new WVJBWebViewClient.ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                WVJBWebViewClient.BridgeMessage msg = new WVJBWebViewClient.BridgeMessage();
                                msg.responseId = callbackId;
                                msg.responseData = data;
                                queueMessage(msg);
                            }
                        };
                    }
                    WVJBWebViewClient.MessageHandler handler;
                    if (message.handlerName != null) {
                        // An unregistered handlerName yields null, and the message is dropped
                        // without a reply.
                        handler = handlers.get(message.handlerName);
                    } else {
                        handler = defaultHandler;
                    }
                    if (handler != null) {
                        handler.handle(message.data, responseCallback);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the message while startupMessageQueue exists; otherwise it is evaluated in the page at
     * once.
     */
    private void queueMessage(WVJBWebViewClient.BridgeMessage message) {
        if (startupMessageQueue != null) {
            startupMessageQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /**
     * Returns without sending when there is neither data nor a handler name. A non-null callback
     * is stored under a fresh id such as objc_cb_1, then objc_cb_2, so the page's later reply can
     * find it by responseId.
     */
    private void sendMessage(Object data, WVJBWebViewClient.ResponseCallback callback, String handlerName) {
        if (data == null && (handlerName == null || handlerName.length() == 0)) {
            return;
        }
        WVJBWebViewClient.BridgeMessage message = new WVJBWebViewClient.BridgeMessage();
        if (data != null) {
            message.data = data;
        }
        if (callback != null) {
            String callbackId = "objc_cb_" + (++callbackCounter);
            responseCallbacks.put(callbackId, callback);
            message.callbackId = callbackId;
        }
        if (handlerName != null) {
            message.handlerName = handlerName;
        }
        queueMessage(message);
    }

    /**
     * Copies only the keys that are present; absent ones stay null, which is what dispatchMessages
     * tests to tell replies from requests. A type mismatch is logged, and the partly filled
     * message is returned.
     */
    private WVJBWebViewClient.BridgeMessage parseMessage(JSONObject jsonMessage) {
        WVJBWebViewClient.BridgeMessage message = new WVJBWebViewClient.BridgeMessage();
        try {
            if (jsonMessage.has("callbackId")) {
                message.callbackId = jsonMessage.getString("callbackId");
            }
            if (jsonMessage.has("data")) {
                message.data = jsonMessage.get("data");
            }
            if (jsonMessage.has("handlerName")) {
                message.handlerName = jsonMessage.getString("handlerName");
            }
            if (jsonMessage.has("responseId")) {
                message.responseId = jsonMessage.getString("responseId");
            }
            if (jsonMessage.has("responseData")) {
                message.responseData = jsonMessage.get("responseData");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }


    /**
     * Handler for page messages without a handlerName; it may be null.
     */
    private WVJBWebViewClient.MessageHandler defaultHandler;


    /**
     * Page-callable object exposed as WVJBInterface. onResultForScript hands a result to the
     * callback stored under that script name and removes it, so each callback fires once.
     */
    private class ScriptResultInterface {
        Map<String, WVJBWebViewClient.ResultCallback> pendingCallbacks;

        ScriptResultInterface() {
            pendingCallbacks = new HashMap<String, WVJBWebViewClient.ResultCallback>();
        }

        /**
         * Methods called from JavaScript run on a WebView background thread, not the UI thread, so
         * the callback runs there too.
         */
        @JavascriptInterface
        public void onResultForScript(String scriptName, String result) {
            WVJBWebViewClient.ResultCallback callback = pendingCallbacks.remove(scriptName);
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    /**
     * Ignores null or empty names and null handlers. Registering an existing name replaces its
     * handler, so built-ins can be overridden after construction.
     */
    public void registerHandler(String handlerName, WVJBWebViewClient.MessageHandler handler) {
        if (null != handlerName && handlerName.length() != 0 && null != handler) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * PermissionChecker also accounts for app-op restrictions, not only the manifest grant.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Shared by every bridge. The requestPermission handler fills it before each lookup of the
     * page's numeric codes.
     */
    private static HashMap<Integer, String> permissionNames = new HashMap();


    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and finishes the activities above
     * it, instead of stacking a new one. A null activity does nothing.
     */
    final void openMainActivity(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * Native entry point for calling a page handler. data and callback may be null, but
     * sendMessage sends nothing when both data and the name are missing.
     */
    public void callHandler(String handlerName, Object data, WVJBWebViewClient.ResponseCallback callback) {
        sendMessage(data, callback, handlerName);
    }

    public void dispatchMessage(WVJBWebViewClient.BridgeMessage message) {
        // escape the JSON so it can be embedded in a single-quoted JS string
        String messageJSON = toJson(message).toString();
        // Backslashes must be doubled first, or the backslashes added for quotes would be doubled
        // too. For example {"a":"it's"} becomes {\"a\":\"it\'s\"} inside the single quotes.
        messageJSON = messageJSON.replaceAll("\\\\", "\\\\\\\\");
        messageJSON = messageJSON.replaceAll("\"", "\\\\\"");
        messageJSON = messageJSON.replaceAll("\'", "\\\\\'");
        messageJSON = messageJSON.replaceAll("\n", "\\\\\n");
        messageJSON = messageJSON.replaceAll("\r", "\\\\\r");
        messageJSON = messageJSON.replaceAll("\f", "\\\\\f");
        logMessage("SEND", messageJSON);
        // Sent through runJavascript, so no result is read back.
        runJavascript("WebViewJavascriptBridge._handleMessageFromObjC('" + messageJSON + "');");
    }

    /**
     * Writes only the non-null fields, so a reply carries responseId and responseData, while a
     * request carries whichever of callbackId, data and handlerName are set.
     */
    private JSONObject toJson(WVJBWebViewClient.BridgeMessage message) {
        JSONObject jsonMessage = new JSONObject();
        try {
            if (message.callbackId != null) {
                jsonMessage.put("callbackId", message.callbackId);
            }
            if (message.data != null) {
                jsonMessage.put("data", message.data);
            }
            if (message.handlerName != null) {
                jsonMessage.put("handlerName", message.handlerName);
            }
            if (message.responseId != null) {
                jsonMessage.put("responseId", message.responseId);
            }
            if (message.responseData != null) {
                jsonMessage.put("responseData", message.responseData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonMessage;
    }

    void logMessage(String direction, Object data) {
        String s = String.valueOf(data);
        if (s.length() > 500) {
            s.substring(0, 500);
        } else {
        }
    }


    /**
     * Decodes the base64url H5PhotoModel payload and derives an integer crop ratio. Then either
     * the native listener takes the photo, or the camera opens here and the page is answered after
     * compression. A null parse result falls back to a default model, and any exception is only
     * logged.
     */
    public void pickCameraPhoto(Activity activity, Object base64data, WVJBWebViewClient.ResponseCallback callback) {
        try {
            String jsondata = Base64Utils.decodeBase64Url((String) base64data);
            H5PhotoModel model = JsonUtil.parse(jsondata, H5PhotoModel.class);
            if (model == null)
                model = new H5PhotoModel();

            // turn the decimal aspect ratio into an integer x:y pair
            String ratioString = String.valueOf(model.getCuttingBoxAspectRatio());
            // The ratio becomes x:y by scaling away its decimal digits: 1.5 gives 15:10, 0.75
            // gives 75:100, and 1.0 gives 10:10.
            if (ratioString.contains(".")) {
                int decimals = ratioString.substring(ratioString.indexOf(".") + 1).length();
                double cuttingBoxAspectRatio = model.getCuttingBoxAspectRatio();
                // Drops decimals while the scaled value would exceed Integer.MAX_VALUE, so x and y
                // fit in an int; the cast then truncates any remaining digits.
                while (decimals > 0 && Math.max(cuttingBoxAspectRatio, 1.0) * Math.pow(10.0, decimals) > Integer.MAX_VALUE) {
                    decimals--;
                }
                double exponent = decimals;
                model.setX((int) (cuttingBoxAspectRatio * Math.pow(10.0, exponent)));
                model.setY((int) Math.pow(10.0, exponent));
            } else {
                // A ratio written without a point maps to ratio:1.
                model.setX((int) model.getCuttingBoxAspectRatio());
                model.setY(1);
            }
            // The callback travels on the model so the native listener can answer the page itself.
            model.setCallback(callback);
            if (this.nativeListener != null)
                this.nativeListener.onPhotoTaken(model);
            else {
                // Kept in a field so the picker callbacks and compressAndRespond can reach it. A
                // second camera request before the first finishes replaces it, and only the latest
                // caller is answered.
                cameraCallback = callback;
                boolean canEditViaCamera = model.getCanEditViaCamera();
                int maxFileSize = model.getMaxFileSize();
                model.getCuttingBoxAspectRatio();
                double maxFileRatio = model.getMaxFileRatio();
                boolean allowPickingOriginalPhoto = model.getAllowPickingOriginalPhoto();
                // The model's values are read into effectively final locals so the anonymous
                // callback can capture them.
                new ImagePicker(activity).openCamera(maxFileSize, canEditViaCamera, "", new ImagePickerCallback() {
                    @Override
                    public void onPickCancel() {
                        if (cameraCallback != null) {
                            cameraCallback.onResponse(emptyPhotoListJson());
                        }
                    }

                    @Override
                    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> list) {
                        // Only the first picked image is used; a null or empty list sends no
                        // reply.
                        if (list != null && list.size() > 0) {
                            String imagePath = list.get(0).imagePath;
                            compressAndRespond(imagePath, maxFileSize, maxFileRatio, allowPickingOriginalPhoto);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the image off the UI thread and replies on it with base64 of {"photoList":[image]}.
     * A failure leaves photoListBase64 empty, so an empty string is sent. The reply goes to
     * whatever cameraCallback holds when the task finishes.
     */
    private void compressAndRespond(String imagePath, int maxFileSize, double maxFileRatio, boolean allowPickingOriginalPhoto) {
        new AsyncTask<Object, Object, Object>() {
            String photoListBase64 = "";

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    JSONObject photoJson = new JSONObject();
                    JSONArray photoList = new JSONArray();
                    // Newlines are removed so the encoded image is a single unbroken string in the
                    // array.
                    photoList.put(ImageUtils.encodeImageFile(imagePath, maxFileSize, maxFileRatio, allowPickingOriginalPhoto).replace("\n", ""));
                    photoJson.put("photoList", photoList);
                    photoListBase64 = Base64Utils.encodeStringToBase64(photoJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                if (cameraCallback != null) {
                    cameraCallback.onResponse(photoListBase64);
                }
            }
        }.execute();
    }


    /**
     * Accepts two payload forms. If standard base64 decoding gives a JSON object, that JSON text
     * itself is passed on as url; otherwise the payload is decoded as base64url and the result
     * becomes url. Decode errors are swallowed, so if both fail, url is empty when
     * downloadToDownloads receives it with the callback.
     */
    public void handleDownload(Activity activity, Object data, WVJBWebViewClient.ResponseCallback callback) {
        String url = "";
        String jsonValue = "";
        try {
            jsonValue = Base64Utils.decodeBase64((String) data);
        } catch (Exception e1) {
        }
        try {
            // The parsed object is discarded; this only tests that the text is a JSON object and
            // resets it to empty if not. A failed first decode leaves the text empty, which also
            // fails here.
            new JSONObject(jsonValue);
        } catch (JSONException e) {
            jsonValue = "";
        }
        if ("".equals(jsonValue)) {
            try {
                url = Base64Utils.decodeBase64Url((String) data);
            } catch (Exception e) {
            }
        } else {
            url = jsonValue;
        }
        H5ActionUtils.downloadToDownloads(activity, url, callback);
    }

    /**
     * Fire-and-forget evaluation; any result is ignored.
     */
    public void runJavascript(String js) {
        evaluateJavascript(js, null);
    }

    /**
     * WebView returns results JSON-encoded, so a string result arrives quoted and escaped. The
     * quoted case is unwrapped with JSON.parseObject, while numbers, null and objects pass through
     * as raw text. Android expects evaluateJavascript on the UI thread and delivers the result
     * there.
     */
    public void evaluateJavascript(String js, final WVJBWebViewClient.ResultCallback callback) {
        webView.evaluateJavascript(js, new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String value) {
                if (callback != null) {
                    String newVal = value;
                    if (value != null && value.startsWith("\"") && value.endsWith("\"")) {
                        newVal = JSON.parseObject(value, String.class);
                    }
                    callback.onResult(newVal);
                }
            }

        });
    }

    public void evaluateJavascriptOnView(String js, WebView view) {
        // Ignores any WebView other than the one this bridge is attached to, as fetchMessageQueue
        // does.
        if (view != webView) {
            return;
        }
        evaluateJavascript(js, null);
    }

    /**
     * Asks the page for its queued messages and dispatches them. A null or empty result means
     * nothing is waiting.
     */
    public void fetchMessageQueue(WebView view) {
        if (view != webView) {
            return;
        }
        evaluateJavascript("WebViewJavascriptBridge._fetchQueue()", new WVJBWebViewClient.ResultCallback() {

            @Override
            public void onResult(String result) {
                if (null == result || result.length() == 0) {
                    return;
                }
                dispatchMessages(result);
            }

        });
    }


    /**
     * Key under which this bridge is registered in jsBridges for the current album pick, taken
     * from the current time in milliseconds.
     */
    private String pickerKey;

    /**
     * Answers the pending album callback with the empty photo list.
     */
    public void cancelCameraPick() {
        if (albumCallback != null) {
            albumCallback.onResponse(emptyPhotoListJson());
        }
    }

    /**
     * The intent is not read. The reply is whatever Base64ImageHolder.resultBase64 holds, so it
     * must be set before this runs.
     */
    public void onAlbumResult(Intent result) {
        if (albumCallback != null) {
            albumCallback.onResponse(Base64ImageHolder.resultBase64);
        }
    }

    /**
     * The reply meaning no photo is base64 of {"photoList":"-1"}, a string rather than the array a
     * real result has. An empty string is returned if building it fails.
     */
    String emptyPhotoListJson() {
        String profileBase64 = "";
        try {
            JSONObject profileJson = new JSONObject();
            profileJson.put("photoList", "-1");
            profileBase64 = Base64Utils.encodeStringToBase64(profileJson.toString());
        } catch (Exception e) {
        }
        return profileBase64;
    }

    /**
     * The album counterpart of pickCameraPhoto. The native listener gets the model with its
     * callback when one is set. Otherwise this bridge registers itself in jsBridges under a
     * time-based pickerKey, keeps the callback in albumCallback for onAlbumResult and
     * cancelCameraPick, and starts PickPhotoUtil with that key.
     */
    public void pickAlbumPhoto(Object base64data, WVJBWebViewClient.ResponseCallback callback) {
        try {
            String jsondata = Base64Utils.decodeBase64Url((String) base64data);
            H5AlbumModel model = JsonUtil.parse(jsondata, H5AlbumModel.class);
            if (model == null)
                model = new H5AlbumModel();

            model.setCallback(callback);
            if (this.nativeListener != null)
                this.nativeListener.onAlbumSelected(model);
            else {
                // Two picks in the same millisecond share a key, and the later put replaces the
                // earlier entry.
                pickerKey = Long.toString(System.currentTimeMillis());
                WebViewJsBridge.jsBridges.put(pickerKey, this);
                albumCallback = callback;
                PickPhotoUtil.pickPhoto(pickerKey,
                        model.getMaxSelectableCount(),
                        model.getCanEditViaAlbum(),
                        model.getCuttingBoxAspectRatio(),
                        model.getMaxFileSize(),
                        (float) model.getMaxFileRatio(),
                        model.getAllowPickingOriginalPhoto(),
                        model.getMaskUrl(),
                        false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it outlives any single bridge; it maps picker keys to the bridge that started
     * each pick.
     */
    public static HashMap<String, WebViewJsBridge> jsBridges = new HashMap<String, WebViewJsBridge>();
    /**
     * Page callback for the current album pick, shared by every album answer path; a new pick
     * replaces it.
     */
    private WVJBWebViewClient.ResponseCallback albumCallback;
    private WVJBWebViewClient.ResponseCallback cameraCallback;
    public WVJBWebViewClient.ResponseCallback photoCallback;
    public WVJBWebViewClient.ResponseCallback shareCallback;
    public WVJBWebViewClient.ResponseCallback locationCallback;
    public WVJBWebViewClient.ResponseCallback imCallback;

}
