// Stand-in for the platform Hybrid container's WebViewClient hook: the app may take URLs and see
// finished pages (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.interfaces;

import android.webkit.WebView;

public abstract class H5WebViewClientListener {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
