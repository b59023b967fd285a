/*
 * Gives React Native JavaScript ways to open URLs, under the module name "URL". openURL and
 * openURLWithExtend both feed handleOpenURL, which works on the UI thread. That method chooses
 * among the router, an external-app intent, and the default browser for a base64-encoded target,
 * and it can close the current page afterwards. openURLWithCallback stores the JS callback on the
 * current CRN activity. The module stays registered on CtripEventBus from construction until
 * invalidate, so onEvent can later pass H5Global.h5WebViewCallbackString to a callback carried by
 * a ToggleUrlCallbackEvent.
 */
package ctrip.common.crn.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.fbreact.specs.NativeURLSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.events.ToggleUrlCallbackEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.android.view.h5.util.H5Global;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.crouter.core.CTUriRequest;
import ctrip.foundation.crouter.core.CTUriRequestParams;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * crn openurl
 */
public class NativeURLModule extends NativeURLSpec {

    public static final String NAME = "URL";

    public NativeURLModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registration here pairs with the unregister call in invalidate. Together they keep
        // onEvent subscribed only while the module is alive.
        CtripEventBus.register(this);
    }

    /**
     * Returns an empty map rather than null when param is null or conversion throws, so
     * setExtParams always receives a map.
     */
    private Map<String, String> getExtendDataFromReadableMap(ReadableMap param) {
        HashMap<String, String> extendData = new HashMap<>();
        try {
            if (param != null) {
                extendData = ReactNativeJson.toStringHashMap(param);
            }
        } catch (Throwable throwable) {
            LogUtil.e("NativeURLModule", "getExtendDataFromReadableMap exception", throwable);
        }
        return extendData;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        CtripEventBus.unregister(this);
    }

    /**
     * Sends the shared H5Global string, then resets it to "". This keeps a later callback from
     * receiving stale data. Events with no callback leave the string untouched.
     */
    @Subscribe
    public void onEvent(ToggleUrlCallbackEvent event) {
        if (event != null) {
            if (event.openURLCallback != null) {
                WritableMap map = new WritableNativeMap();
                map.putString("data", H5Global.h5WebViewCallbackString);
                CRNPluginManager.gotoCallback(event.openURLCallback, CRNPluginManager.buildSuccessMap(), map);
                H5Global.h5WebViewCallbackString = "";
            }
        }
    }

    /**
     * An empty URL returns before anything is posted. Everything else runs on the UI thread inside
     * one catch that logs any Throwable.
     */
    private void handleOpenURL(final String url, @Nullable final String title, final ReadableMap extendMap) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String targetUrl = url;
                    Activity activity = getCurrentActivity();
                    if (activity == null) {
                        // Falls back to the globally tracked current activity when the module has
                        // none.
                        activity = FoundationContextHolder.getCurrentActivity();
                    }
                    boolean isClose = false;
                    String realUrl = "";
                    String type = "";
                    // type and url are read from the original URL, before any closeCurrentPage
                    // removal. For an opaque URI, getQueryParameter throws
                    // UnsupportedOperationException, the catch leaves both as "", and the router
                    // path is taken.
                    Uri uri = Uri.parse(targetUrl);
                    try {
                        type = uri.getQueryParameter("type");
                        realUrl = uri.getQueryParameter("url");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Strips the marker and re-parses the URI, so both the router and any intent
                    // see the stripped URL. For example, "...?closeCurrentPage=YES&a=1" becomes
                    // "...?&a=1". isClose is set only when an activity exists.
                    if (activity != null && targetUrl.startsWith("ctrip://wireless") && targetUrl.contains("closeCurrentPage=YES")) {
                        isClose = true;
                        targetUrl = targetUrl.replace("closeCurrentPage=YES", "");
                        uri = Uri.parse(targetUrl);
                    }
                    if (!targetUrl.startsWith("ctrip://wireless") || TextUtils.isEmpty(realUrl)
                            || !"4".equalsIgnoreCase(type)) {
                        CTUriRequestParams requestParams = new CTUriRequestParams();
                        requestParams.setTitle(title);
                        requestParams.setExtParams(getExtendDataFromReadableMap(extendMap));
                        CTUriRequest request = new CTUriRequest.Builder()
                                .context(activity)
                                .url(targetUrl)
                                .params(requestParams)
                                .build();
                        // If the router cannot handle the request, the URI is handed to an
                        // external app via ACTION_VIEW. When the config enables CRN jumps, a
                        // dialog is shown first, and the activity is started only on a positive
                        // click.
                        if (!CTRouter.openUri(request)) {
                            ThirdAppJumpSchemaUtils.ThirdAppJumpDataConfig config =
                                    ThirdAppJumpSchemaUtils.getEffectiveThirdAppJumpConfig();
                            if (config != null && config.enableCrn) {
                                final Activity activity1 = activity;
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                final Map<String, String> map = new HashMap<>();
                                FoundationLibConfig
                                        .getBaseInfoProvider()
                                                .openThirdApp(activity, intent, map, new FoundationLibConfig.DialogCallback() {
                                    @Override
                                    public void onPositiveClick() {
                                        if (activity1 != null) {
                                            activity1.startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onNegativeClick() {

                                    }
                                });
                            } else {
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                            // Logged whichever external-launch branch ran, including when the
                            // dialog is later declined.
                            ThirdAppJumpSchemaUtils.thirdAppJumpLog(targetUrl, "crn_openUrl", null);
                        }
                    } else {
                        // realUrl holds a base64-encoded target, which is decoded and read as
                        // UTF-8 before opening in the browser. Malformed base64 makes
                        // Base64.decode throw IllegalArgumentException, which the outer catch
                        // logs. The dev trace records the outer targetUrl, not the decoded one.
                        byte[] base64Bytes = Base64.decode(realUrl, Base64.DEFAULT);
                        if (base64Bytes != null) {
                            openURLWithDefaultBrowser(activity, new String(base64Bytes, "UTF-8"));
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("url", targetUrl);
                        UBTLogUtil.logDevTrace("o_crn_openurl", map);
                    }
                    // The page is closed 300 ms later with no transition animation. The finishing
                    // and destroyed checks avoid finishing an activity that is already going away.
                    if (activity != null && isClose && !activity.isFinishing() && !activity.isDestroyed()) {
                        Activity activity1 = activity;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity1.finish();
                                activity1.overridePendingTransition(0, 0);
                            }
                        }, 300);
                    }
                } catch (Throwable throwable) {
                    LogUtil.e("error when open url", throwable);
                }
            }
        });
    }

    @Override
    public void openURL(String url, @Nullable String title) {
        handleOpenURL(url, title, null);
    }

    @Override
    public void openURLWithCallback(String url, @Nullable String title, Callback openURLCallback) {
        // An empty URL returns before the callback is stored, so this path never invokes the
        // callback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openURL(url, title);
        Activity activity = getCurrentActivity();
        // Only CRNBaseActivity and CRNBaseActivityV2 can hold the callback. With any other
        // activity the callback is dropped, and onEvent has nothing to answer.
        if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).setOpenURLCallback(openURLCallback);
        } else if (activity instanceof CRNBaseActivityV2) {
            ((CRNBaseActivityV2) activity).setOpenURLCallback(openURLCallback);
        }
    }

    @Override
    public void openURLWithExtend(String url, ReadableMap extendMap) {
        // title defaults to "" when absent. The whole extendMap, including its title key, is still
        // passed on and ends up in the ext params.
        String title = "";
        if (extendMap != null) {
            boolean hasValue = extendMap.hasKey("title");
            if (hasValue) {
                title = extendMap.getString("title");
            }
        }
        handleOpenURL(url, title, extendMap);
    }


    @Override
    public void openURLWithPreloadKey(final String url, @Nullable String title, final String instanceKey) {
        // Runs through ThreadUtils.post and does nothing if no activity is current at that point.
        // The instance key travels in the request params.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() == null) return;
                CTUriRequestParams requestParams = new CTUriRequestParams();
                requestParams.setInstanceKey(instanceKey);
                CTUriRequest request = new CTUriRequest.Builder()
                        .context(getCurrentActivity())
                        .url(url + "&usepreloadv2=yes")
                        .params(requestParams)
                        .build();
                CTRouter.openUri(request);
            }
        });
    }

    @Override
    public void openURLWithDefaultBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uses only the module's current activity. Unlike handleOpenURL, it has no fallback to
        // FoundationContextHolder.
        Activity activity = getCurrentActivity();
        openURLWithDefaultBrowser(activity, url);
    }

    private void openURLWithDefaultBrowser(Activity activity, String url) {
        // A null activity or an empty URL makes this a silent no-op. Otherwise an ACTION_VIEW
        // intent lets the system pick the handler for the URL.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void canOpenURL(String url, Callback callback) {
    }

}
