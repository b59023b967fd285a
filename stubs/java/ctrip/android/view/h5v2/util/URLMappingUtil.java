// Stand-in for the platform Hybrid container's URL mapping (the platform's Hybrid library, not
// rebuilt); it shares the mapping table of the older container.
package ctrip.android.view.h5v2.util;

public class URLMappingUtil {
    public static String getMappingUrl(String url) {
        return ctrip.android.view.h5.util.URLMappingUtil.getMappingUrl(url);
    }
}
