// Stand-in for the platform Hybrid container's WebView preloader (the platform's Hybrid library,
// not rebuilt): nothing is preloaded, each page makes its own WebView.
package ctrip.android.view.h5v2;

public class PreloadWebView {
    private static final PreloadWebView INSTANCE = new PreloadWebView();

    public static PreloadWebView getInstance() {
        return INSTANCE;
    }

    public void preload() {
    }
}
