/*
 * Two static helpers share the "_ubt" prefix test: one collects the matching query parameters into
 * a map, the other rebuilds the URL without them. The second rewrites the URL only when given a
 * non-empty map, such as the first one's result.
 */
package ctrip.business.imageloader;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and strips the log parameters (names starting with "_ubt") that pages add to image URLs.
 */
class CtripImageUrlHandle {
    private static final String UBT_PREFIX = "_ubt";

    static Map<String, String> convertUrlQueryToHashMap(String url) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" have no query to read, and Uri throws on query calls for
        // them.
        if (uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith(UBT_PREFIX)) {
                // For a repeated name, getQueryParameter keeps only the first value.
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }

    static String deleteUBTQueryParamsInImageUrl(String url, Map<String, String> queryMap) {
        if (TextUtils.isEmpty(url) || queryMap == null || queryMap.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // The query is cleared and rebuilt from the parameters kept, with every value of a
        // repeated name carried over.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        boolean removed = false;
        for (String name : uri.getQueryParameterNames()) {
            if (name.startsWith(UBT_PREFIX)) {
                removed = true;
                continue;
            }
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        // The input comes back untouched when nothing matched, so the rebuild never alters its
        // encoding; "a.jpg?w=1&_ubtA=2" becomes "a.jpg?w=1".
        return removed ? builder.build().toString() : url;
    }
}
