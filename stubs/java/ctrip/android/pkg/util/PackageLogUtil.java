// Stand-in for the travel platform's hybrid package library: metrics of a page loaded from a package.
package ctrip.android.pkg.util;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class PackageLogUtil {
    public static void logH5MetricsForURL(String url, String metricName, Number value, Map<String, Object> extra) {
        Map<String, Object> tags = new HashMap<>();
        if (extra != null) {
            tags.putAll(extra);
        }
        tags.put("url", url);
        UBTLogUtil.logMetric(metricName, value, tags);
    }
}
