/*
 * A bridge plugin registered as "URL" that opens links for CRN pages. openURL logs the URL as a
 * dev trace and then takes one of three routes. A link that starts with the wireless prefix, has
 * type=4 and a non-empty "url" query parameter has that parameter Base64-decoded and opened in the
 * default browser. Any other link goes to CTRouter, and to a plain ACTION_VIEW intent when
 * CTRouter declines it. openURLWithDefaultBrowser hands the URL straight to ACTION_VIEW.
 */
package ctrip.common.crn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> CRN url 跳转 插件
 * <p> {@link ctrip.android.reactnative.plugins.CRNPlugin}
 */
public class CRNURLPlugin implements CRNPlugin {

    /**
     * <p>CRN openUrl 跳转
     *
     * @param activity  宿主 activity
     * @param map       url 参数
     * @param callback  跳转回调
     */
    @CRNPluginMethod("openURL")
    public void openURL(Activity activity, String requestId, ReadableMap map, final Callback callback) {

        String url = CRNPluginManager.checkValidString(map, "url");
        String title = CRNPluginManager.checkValidString(map, "title");
        // A missing or empty URL returns without touching the callback, so the page gets no
        // answer.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Map<String, String> profile = new HashMap<>();
            profile.put("url", url);
            UBTLogUtil.logDevTrace("o_crn_openurl", profile);

            Uri uriData = Uri.parse(url);
            String type = "";
            String realUrl = "";
            // Uri.getQueryParameter throws UnsupportedOperationException on opaque URIs such as
            // "mailto:x"; the error is caught, so type and realUrl keep their initial values and
            // the link takes the router path.
            try {
                type = uriData.getQueryParameter("type");
                realUrl = uriData.getQueryParameter("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //type = 4 时
            if (url.startsWith("ctrip://wireless")
                    && !TextUtils.isEmpty(realUrl)
                    && "4".equalsIgnoreCase(type)) {

                // Base64.decode throws IllegalArgumentException on malformed input; the outer
                // catch logs it and returns. The decoded bytes are read as UTF-8 and used as the
                // browser URL.
                byte[] bytes = Base64.decode(realUrl, Base64.DEFAULT);
                if (bytes != null) {
                    String htmlString = new String(bytes, "UTF-8");
                    openURLWithDefaultBrowser(activity, htmlString);
                }

            } else if (!CTRouter.openUri(activity, url, title)) {
                // Reached only when CTRouter.openUri returns false; if no app handles the intent,
                // startActivity throws ActivityNotFoundException, which the outer catch handles.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uriData);
                activity.startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtil.e("error when open url", e);
            // Returning here also skips storing the callback, so a failed open never answers the
            // page.
            return;
        }

        // The callback is not invoked here; it is handed to the activity to keep, and it is
        // dropped when the host is not a CRNBaseActivity.
        if (activity instanceof CRNBaseActivity) {
            ((CRNBaseActivity) activity).setOpenURLCallback(callback);
        }
    }

    /**
     * 跳转默认浏览器
     */
    private void openURLWithDefaultBrowser(Activity activity, String url) {
        // Shared by both open paths; a null activity or empty URL does nothing.
        if (null != activity && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
    }

    /**
     * <p>CRN openURLWithDefaultBrowser 跳转
     *
     * @param activity  宿主 activity
     * @param map       url 参数
     * @param callback  跳转回调
     */
    @CRNPluginMethod("openURLWithDefaultBrowser")
    public void openURLWithDefaultBrowser(Activity activity, String requestId, ReadableMap map, Callback callback) {

        // This entry point never invokes its callback, whether it succeeds or not.
        String url = CRNPluginManager.checkValidString(map, "url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        openURLWithDefaultBrowser(activity, url);
    }

    @Override
    public String getPluginName() {
        return "URL";
    }
}
