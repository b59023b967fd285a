// Stand-in for the platform UI-watch's web-page probe (the platform's APM library, not rebuilt):
// a page is attached to its activity's watch entry, and the probe script only logs the options.
package com.ctrip.apm.uiwatch;

import android.app.Activity;
import android.webkit.WebView;

public class n_2 {
    private static final n_2 INSTANCE = new n_2();

    public static n_2 c() {
        return INSTANCE;
    }

    public void a(Activity activity, WebView webView) {
        WatchEntry entry = CTUIWatch.getInstance().getWatchEntry(activity);
        if (entry != null && webView != null) {
            entry.setUrl(webView.getUrl());
        }
    }

    public String b(String options) {
        return "console.log('uiwatch options: ' + " + org.json.JSONObject.quote(options) + ");";
    }
}
