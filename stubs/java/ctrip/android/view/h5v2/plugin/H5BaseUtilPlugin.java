// Stand-in for the platform Hybrid container's Util plugin base (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.plugin;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5v2.view.H5Fragment;
import ctrip.android.view.h5v2.view.H5WebView;

public class H5BaseUtilPlugin extends H5Plugin {
    public Activity parentActivity;
    public H5URLCommand urlCommand;

    @Override
    public void init(H5WebView webView, H5Fragment fragment, Context context) {
        super.init(webView, fragment, context);
        parentActivity = context instanceof Activity ? (Activity) context : null;
    }

    @JavascriptInterface
    public void crossPackageJumpUrl(String commandParams) {
    }

    @JavascriptInterface
    public void logInstalledAppList(String commandParams) {
    }

    @JavascriptInterface
    public void getInstalledAppList(String commandParams) {
    }
}
