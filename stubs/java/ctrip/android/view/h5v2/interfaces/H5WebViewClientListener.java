// Stand-in for the platform Hybrid container's WebViewClient hook (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5v2.interfaces;

import android.webkit.WebView;

public interface H5WebViewClientListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);
}
