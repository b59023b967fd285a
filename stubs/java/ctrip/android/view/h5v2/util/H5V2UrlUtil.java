// Stand-in for the platform Hybrid container's URL helpers (the platform's Hybrid library, not
// rebuilt): offline packages live under files/webapp/<module>/.
package ctrip.android.view.h5v2.util;

import android.net.Uri;

import ctrip.foundation.FoundationContextHolder;

public class H5V2UrlUtil {
    private static final String DEV_HOST_SUFFIX = ".fws.qa.nt.vendor-corp.example";

    /** A test-environment page host is turned into the production host. */
    public static String changeDevHostToPrd(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.endsWith(DEV_HOST_SUFFIX)) {
            return url.replace(host, host.substring(0, host.length() - DEV_HOST_SUFFIX.length()) + ".example");
        }
        return url;
    }

    private static String webappDir() {
        return "file://" + FoundationContextHolder.getApplication().getFilesDir().getAbsolutePath() + "/webapp/";
    }

    public static String getHybridModuleURL(String moduleName) {
        return webappDir() + moduleName + "/";
    }

    /** The offline-package folder for a relative page path such as "module/index.html"; "" for a web URL. */
    public static String getHybridModleFolderPathByUrl(String url) {
        if (url == null || url.startsWith("http") || url.startsWith("file:")) {
            return "";
        }
        return webappDir();
    }
}
