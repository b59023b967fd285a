// Stand-in for the CRN host's URL model: a CRN page URL names its bundle ("/rn_<product>/...") and
// its module (CRNModuleName=...&CRNType=1) (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative;

import android.net.Uri;

public class CRNURL {
    private static String rnBundleWorkPath = "webapp/work";
    private final String url;

    public CRNURL(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getModuleName() {
        return Uri.parse(url).getQueryParameter("CRNModuleName");
    }

    public static boolean isCRNURL(String url) {
        return url != null && url.contains("CRNModuleName=") && url.contains("CRNType=");
    }

    /** The product is the "rn_..." path segment of a bundle URL or file name. */
    public static String getProductName(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("rn_");
        if (start < 0) {
            return null;
        }
        int end = url.indexOf('/', start);
        return end < 0 ? url.substring(start) : url.substring(start, end);
    }

    public static String getRNBundleWorkPath() {
        return rnBundleWorkPath;
    }
}
