// Stand-in for the travel platform's foundation library: CtripURLUtil's URL helpers.
package ctrip.foundation.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class CtripURLUtil {

    /** The query parameters of a URL; the last value wins for a repeated name. */
    public static HashMap<String, String> getValueMap(Uri uri) {
        HashMap<String, String> map = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            map.put(name, uri.getQueryParameter(name));
        }
        return map;
    }

    /** A React Native page URL names its module ("CRNModuleName=") and "CRNType=1". */
    public static boolean isCRNURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.contains("crnmodulename=") && lower.contains("crntype=1");
    }

    public static boolean isOnlineHTTPURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Marks a URL as opened from a native page ("from_native_page=1"), once. */
    public static String addFromFlagForURL(String url) {
        if (TextUtils.isEmpty(url) || url.contains("from_native_page=")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("from_native_page", "1").build().toString();
    }
}
