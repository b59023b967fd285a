/*
 * Native side of a WebView JavaScript bridge: each bridge method parses its argument string into
 * an H5URLCommand and posts the work to a main-thread Handler, since WebView calls
 * JavascriptInterface methods off the UI thread. Results go back to the page through callBackToH5
 * under the command's callback tag. Scanning and phone calls first pass through the permission
 * task and callback classes, which re-enter this plugin at startScanQRCode or
 * callPhoneAfterPermission. openUrl picks a navigation route from its targetMode argument, and
 * refreshNativePage notifies native screens with a local broadcast.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ctrip.android.basebusiness.appinfo.AppInfoManager;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.view.h5v2.plugin.H5BaseUtilPlugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.android.view.h5v2.plugin.interfaces.event.H5UtilEventListener;
import ctrip.android.view.h5v2.util.H5V2UrlUtil;
import ctrip.android.view.h5v2.util.URLMappingUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5调用app的util工具方法插件
 */
public class H5UtilPlugin extends H5BaseUtilPlugin implements H5UtilEventListener {

    /**
     * Action string of the local broadcast sent by refreshNativePage; native receivers must filter
     * on exactly this value.
     */
    public static final String TAG_UPDATE_NATIVE_PAGE = "TAG_UPDATE_NATIVE_PAGE";
    /**
     * Log tag, also read by the permission callbacks when a permission request reports an error.
     */
    public String TAG = "Util_a";

    /**
     * Bound to the main looper, so the UI, intent and permission work of every bridge call runs on
     * the UI thread in the order it was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Sends a string result under the given tag and swallows any exception, so a failed callback
     * does not reach the liveness code that called it.
     */
    private void backToLiveness(String _callbackTagName, String _callbackResult) {
        try {
            callBackToH5(_callbackTagName, _callbackResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 优先使用页面Activity，没有时退回到mContext
    private Context getActivityContextIfNeed() {
        Activity activity = this.parentActivity;
        if (activity != null) {
            return activity;
        }
        return mContext;
    }

    @Override
    public void clear() {
        super.clear();
        CtripEventBus.unregister(this);
    }

    @JavascriptInterface
    public void startLiveNess(String method) {
        // Forwards the raw argument string unchanged, together with the hosting fragment, to the
        // bus route liveness/H5Start; no command is parsed and no page callback is sent here.
        Bus.callData(null, "liveness/H5Start", h5Fragment, method);
    }

    @JavascriptInterface
    public void scanQRCode(final String commandParams) {
        writeLog(commandParams);
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        // The permission check and the scan start are deferred to the main thread; see
        // CameraPermissionTask.
        mHandler.post(new CameraPermissionTask(this, urlCommand));
    }

    @Override
    public void startScanQRCode(H5URLCommand urlCommand) {
        // 在h5 fragment内，是否跳转到二维码页面
        h5Fragment.setIsJumpToQrScanFragment(true);
        // The scanner is opened through the bus from a second main-thread task, whose listener
        // sends the scanned text back to the page.
        mHandler.post(new ScanQRCodeTask(this, urlCommand));
    }


    @JavascriptInterface
    public void callPhone(final String commandParams) {
        writeLog(commandParams);
        // Keeps the command on the plugin as well as passing it to the task, as
        // CameraPermissionTask does for scans.
        H5URLCommand urlCommand = this.urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new CallPhonePermissionTask(this, urlCommand));
    }


    @Override
    public void callPhoneAfterPermission(final H5URLCommand urlCommand) {
        // Posted again, so the call starts on the main thread whichever thread delivers the
        // permission result.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 获取参数
                JSONObject paramsDict = urlCommand.getArgumentsDict();
                String phoneNumberStr = "";
                String pagePhone = "";
                String businessPhone = "";
                // A missing argument dict leaves all three values empty instead of aborting.
                if (paramsDict != null) {
                    phoneNumberStr = paramsDict.optString("phone", "");
                    pagePhone = paramsDict.optString("pageId", "");
                    businessPhone = paramsDict.optString("businessCode", "");
                }
                if (parentActivity != null) {
                    // The route receives phone, then businessCode, then pageId; e.g.
                    // {"phone":"123","pageId":"P9","businessCode":"B1"} arrives as
                    // ("123","B1","P9").
                    Bus.callData(parentActivity, "call/goCall", parentActivity, phoneNumberStr,
                            businessPhone, pagePhone);
                }
                // The page is answered with an empty result even when no activity was attached and
                // no call was placed.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }


    @JavascriptInterface
    public void openUrl(final String commandParams) {
        writeLog(commandParams);
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null argument dict throws on the next line; the catch below absorbs it and the
                // callback still goes out.
                JSONObject paramsDict = urlCommand.getArgumentsDict();
                try {
                    String openUrl = paramsDict.optString("openUrl", "");
                    HashMap<String, String> kvs = new HashMap<>();
                    kvs.put("url", openUrl);
                    UBTLogUtil.logDevTrace("dev_h5_openurl", kvs);
                    // targetMode defaults to 0 when absent, so an unspecified mode loads the URL
                    // in the current WebView.
                    int type = paramsDict.optInt("targetMode");
                    String pageName = paramsDict.optString("pageName", "");
                    boolean isShowLoadingPage = paramsDict.optBoolean("isShowLoadingPage", true);
                    JSONObject meta = paramsDict.optJSONObject("meta");
                    boolean isDeleteCurrentPage = false;
                    boolean isHideNavBar = false;
                    // 提醒文案
                    String tipsMessage = "";
                    boolean isCloseCurrentPage = false;
                    if (!StringUtil.emptyOrNull(openUrl)) {
                        String openUrlLower = openUrl.toLowerCase();
                        // Matched case-insensitively anywhere in the URL, so
                        // "...?closeCurrentPage=YES" sets it; it then closes the current page in
                        // modes 1, 2 and 4, just as meta.isDeleteCurrentPage does.
                        isCloseCurrentPage = openUrlLower.contains("closecurrentpage=yes");
                    }
                    if (meta != null) {
                        isHideNavBar = meta.optBoolean("isHideNavBar");
                        tipsMessage = meta.optString("tipsMessage");
                        isDeleteCurrentPage = meta.optBoolean("isDeleteCurrentPage");
                    }

                    // Mode 4 gets its hybrid package folder prefix here, before the switch, so
                    // case 4 routes the prefixed path while case 5 builds its own prefixed URL.
                    if (4 == type) {
                        String path = H5V2UrlUtil.getHybridModleFolderPathByUrl(openUrl)
                                + openUrl;
                        openUrl = path;
                    }
                    String title = paramsDict.optString("title", "");
                    switch (type) {
                        case 0:
                            // Mode 0 loads the URL, as given, into the current WebView.
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(openUrl, null);
                            }
                            break;
                        case 1:
                            // Mode 1 first tries the URL mapping: a mapped CRN URL opens the CRN
                            // container through the bus and stops there; otherwise only URLs
                            // starting with "ctrip" are opened by an intent.
                            String controller = URLMappingUtil.getMappingUrl(openUrl);
                            if (!StringUtil.isEmpty(controller) && CtripURLUtil.isCRNURL(controller)) {
                                Bus.callData(parentActivity, "reactnative/START_CRN_CONTAINER",
                                        controller);
                                break;
                            }
                            if (openUrl.startsWith("ctrip") && parentActivity != null) {
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(openUrl));
                                i.putExtra("show_loading", isShowLoadingPage);
                                parentActivity.startActivity(i);
                                // The current page is closed only after the new activity has
                                // started, and only if it is not already finishing.
                                if ((isDeleteCurrentPage || isCloseCurrentPage)
                                        && parentActivity != null
                                        && !parentActivity.isFinishing()) {
                                    parentActivity.finish();
                                }
                            }
                            break;
                        case 2:
                            // Mode 2 sends URLs ending in ".pdf" (case-sensitive match) to a view
                            // intent in a new task; every other URL goes through CTRouter.
                            if (StringUtil.isNotEmpty(openUrl) && openUrl.endsWith(".pdf")) {
                                Uri uri = Uri.parse(openUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.putExtra("show_loading", isShowLoadingPage);
                                intent.setFlags(
                                        (intent.getFlags()) | Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (parentActivity != null) {
                                    parentActivity.startActivity(intent);
                                }
                            } else {
                                CTRouter.openUri(getActivityContextIfNeed(), openUrl, title,
                                        pageName, isHideNavBar, isShowLoadingPage, tipsMessage);
                                if ((isDeleteCurrentPage || isCloseCurrentPage)
                                        && parentActivity != null && !parentActivity.isFinishing()) {
                                    parentActivity.finish();
                                }
                            }
                            break;
                        case 4:
                            CTRouter.openUri(getActivityContextIfNeed(), openUrl, title, pageName,
                                    isHideNavBar, isShowLoadingPage, tipsMessage);
                            if ((isDeleteCurrentPage || isCloseCurrentPage)
                                    && parentActivity != null && !parentActivity.isFinishing()) {
                                parentActivity.finish();
                            }
                            break;
                        case 5:
                            // Mode 5 prefixes the hybrid folder path and loads the result into the
                            // current WebView without closing anything.
                            String hybridUrl = H5V2UrlUtil.getHybridModleFolderPathByUrl(openUrl) + openUrl;
                            if (h5Fragment != null) {
                                h5Fragment.mWebView.loadUrlWithPackageCheck(hybridUrl, null);
                            }
                            break;
                        // Mode 3 and any unlisted value, such as 7, fall through to a plain
                        // ACTION_VIEW intent.
                        default:
                            // 不跳转微信
                            if (!openUrl.startsWith("weixin")) {
                                // 文件这样
                                Intent intent = null;
                                if (openUrl.startsWith("file://")) {
                                    intent = new Intent(Intent.ACTION_VIEW, FileUtil.getFileUri(new File(Uri.parse(openUrl).getPath())));
                                } else {
                                    intent = new Intent(Intent.ACTION_VIEW, Uri
                                            .parse(openUrl));
                                }
                                intent.putExtra("show_loading", isShowLoadingPage);
                                if (parentActivity != null) {
                                    parentActivity.startActivity(intent);
                                }
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a successful navigation or any caught exception, so the page gets
                // an empty-result callback in both cases.
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }


    /**
     * 刷新native页面，发送本地广播
     */
    @JavascriptInterface
    public void refreshNativePage(final String commandParams) {
        writeLog(commandParams);
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsDict = urlCommand.getArgumentsDict();
                try {
                    // 发送广播
                    Intent intent = new Intent(TAG_UPDATE_NATIVE_PAGE);
                    if (paramsDict != null) {
                        // The whole argument dict travels as a JSON string under "info", with
                        // pageName also copied out on its own and empty if absent.
                        intent.putExtra("info", paramsDict.toString());
                        intent.putExtra("pageName", paramsDict.optString("pageName", ""));
                    }
                    // LocalBroadcastManager delivers only inside this app process; any failure is
                    // ignored silently, and the callback below still goes out.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } catch (Exception e) {
                }
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }

    /**
     * 跨app跳转
     */
    @Override
    public void crossPackageJumpUrl(final String commandParams) {
        writeLog(commandParams);
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject paramsDict = urlCommand.getArgumentsDict();
                try {
                    // 请求别的apk中h5页面
                    String moduleName = paramsDict.optString("path");
                    String path = paramsDict.optString("param");
                    String url = H5V2UrlUtil.getHybridModuleURL(moduleName) + path;
                    // A missing fragment or argument dict throws here; the exception is printed
                    // and the callback still follows.
                    h5Fragment.mWebView.loadUrlWithPackageCheck(url, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBackToH5(urlCommand.getCallbackTagName(), null);
            }
        });
    }


    @Override
    public void startLiveNessFromCallback(H5URLCommand urlCommand, boolean hasPermission) {
        // Entered with the permission result rather than from the page; both "token" and "step"
        // must be non-empty to get past the checks below.
        JSONObject paramsDict = urlCommand.getArgumentsDict();
        String token = paramsDict.optString("token", "");
        String actions = paramsDict.optString("step", "");
        String ext = paramsDict.optString("ext", "");

        JSONObject result = new JSONObject();

        try {
            // Each failure result is sent twice, first as a JSON object through callBackToH5 and
            // then as its string form through backToLiveness; returnCode "2" goes with the missing
            // camera permission message.
            if (!hasPermission) {
                result.put("returnMessage", "没有相机权限，唤起人脸识别失败");
                result.put("returnCode", "2");
                callBackToH5(urlCommand.getCallbackTagName(), result);

                String resultStr = result.toString();
                backToLiveness(urlCommand.getCallbackTagName(), resultStr);
                return;
            }
            // returnCode "C00001" is returned when either token or step is empty.
            if (StringUtil.isEmpty(token) || StringUtil.isEmpty(actions)) {
                result.put("returnMessage", "token或actions为空");
                result.put("returnCode", "C00001");
                callBackToH5(urlCommand.getCallbackTagName(), result);

                String resultStr = result.toString();
                backToLiveness(urlCommand.getCallbackTagName(), resultStr);
                return;
            }

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        } catch (JSONException e) {
            // Only JSONObject.put raises this here, so it covers building the error results.
            LogUtil.e("error when parse startLiveNessFromCallback");
        }
    }

    @Override
    @JavascriptInterface
    public void logInstalledAppList(final String commandParams) {
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The page receives the string "success" or "failed", depending on whether
                    // logging threw.
                    AppInfoManager.getInstance().logInstalledAppList();
                    callBackToH5(urlCommand.getCallbackTagName(), "success");
                } catch (Exception e) {
                    LogUtil.e(TAG, "logInstalledAppList exception", e);

                    callBackToH5(urlCommand.getCallbackTagName(), "failed");
                }
            }
        });
    }


    @Override
    @JavascriptInterface
    public void getInstalledAppList(final String commandParams) {
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // On any exception the page receives a null result instead of the app list.
                    JSONObject data = AppInfoManager.getInstance().getInstalledAppList();
                    callBackToH5(urlCommand.getCallbackTagName(), data);
                } catch (Exception e) {
                    LogUtil.e(TAG, "getInstalledAppList exception", e);

                    callBackToH5(urlCommand.getCallbackTagName(), null);
                }
            }
        });
    }

    @JavascriptInterface
    public void getSystemFont(final String commandParams) {
        H5URLCommand urlCommand = new H5URLCommand(commandParams);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Read from the application's configuration; e.g. 1.15 is reported as it is,
                    // while 0 or a negative value falls back to 1.0.
                    float fontScale = FoundationContextHolder.getApplication().getResources().getConfiguration().fontScale;
                    if (fontScale <= 0.0f) {
                        fontScale = 1.0f;
                    }
                    jsonObject.put("systemFontScale", fontScale);
                    // If building or sending the result throws, the empty catch swallows it and no
                    // callback is sent.
                    callBackToH5(urlCommand.getCallbackTagName(), jsonObject);
                } catch (Exception e) {

                }
            }
        });
    }
}
