// Stand-in for the platform Hybrid library's URL mapping: a URL the app's config maps elsewhere is
// opened at its mapped address (the platform's Hybrid library, not rebuilt).
package ctrip.android.view.h5.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URLMappingUtil {
    private static final Map<String, String> mappings = new ConcurrentHashMap<>();

    public static void putMapping(String url, String mappedUrl) {
        mappings.put(url, mappedUrl);
    }

    /** The mapped URL, or "" when the URL has no mapping. */
    public static String getMappingUrl(String url) {
        if (url == null) {
            return "";
        }
        String mapped = mappings.get(url);
        return mapped == null ? "" : mapped;
    }
}
