/*
 * Exposes an openURL method to page JavaScript that parses a JSON command and opens the url it
 * carries. When meta.useDefaultBrowser is true, the url goes straight to an external VIEW intent
 * started from the current activity. Otherwise it is routed through CTRouter on the UI thread,
 * together with the optional title.
 */
package com.ctrip.ctbeston.webview.v2.plugin;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5v2.plugin.H5Plugin;
import ctrip.android.view.h5v2.plugin.H5URLCommand;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.crouter.CTRouter;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONObject;

public class CNH5ApplicationPlugin extends H5Plugin {

    public String TAG = "Application_a";

    /**
     * h5页面调用native 打开协议
     */
    @JavascriptInterface
    public void openURL(String json) {
        H5URLCommand h5URLCommand = new H5URLCommand(json);

        JSONObject extend = h5URLCommand.getArgumentsDict();
        // A command without an arguments object is ignored.
        if (extend == null) return;
        //url
        final String url = extend.optString("url");

        final String title = extend.optString("title", "");

        JSONObject meta = extend.optJSONObject("meta");

        if (meta != null) {
            // 使用系统默认浏览器打开
            if (meta.optBoolean("useDefaultBrowser", false)) {
                // Runs on the calling thread, unlike the router branch below; a missing url key
                // gives an empty string to parse.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                FoundationContextHolder.getCurrentActivity().startActivity(intent);
                return;
            }
        }
        // Posted to the UI thread because JavascriptInterface methods are invoked on a WebView
        // background thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CTRouter.openUri(FoundationContextHolder.getCurrentActivity(), url, title);
            }
        });
    }
}
