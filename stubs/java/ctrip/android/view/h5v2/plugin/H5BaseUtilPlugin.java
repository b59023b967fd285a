// Stand-in for the platform Hybrid container's Util plugin base (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.plugin;

import android.webkit.JavascriptInterface;


public class H5BaseUtilPlugin extends H5Plugin {
    public H5URLCommand urlCommand;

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
