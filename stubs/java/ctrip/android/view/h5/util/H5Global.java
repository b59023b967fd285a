// Stand-in for the platform Hybrid library's shared state (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5.util;

public class H5Global {
    /** What the last web page handed back for the CRN page that opened it. */
    public static String h5WebViewCallbackString = "";
}
