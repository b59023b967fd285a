/*
 * Reports app usage to the UBT metric log through one lazily created shared instance.
 * trackUsageDuration builds a string map of the end page, both timestamps and the stored launch
 * type, url and source, then logs "app_usage_duration" with the span in seconds. trackCidMetric
 * passes a caller's value and map straight through as "app_usage_cid".
 */
package ctrip.business;

import ctrip.foundation.util.UBTLogPrivateUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppUsageTracker {
    private String launchType = "";
    private String url = "";
    private String source = "";
    private String lastPage = "undefine";
    private String startupPage = "undefine";
    private String launchPage = "undefine";
    private long birthTime = -1L;
    private long endTime = -1L;

    /**
     * The holder class loads only on the first getInstance call, and the JVM runs class
     * initialization once, so concurrent first calls still share one instance.
     */
    private static class InstanceHolder {
        private static final AppUsageTracker INSTANCE = new AppUsageTracker();

        private InstanceHolder() {
        }

        static AppUsageTracker getInstance() {
            return INSTANCE;
        }
    }

    public static AppUsageTracker getInstance() {
        return InstanceHolder.getInstance();
    }

    public void trackUsageDuration(long birth, long end, String page, boolean isGiven) {
        try {
            Map ext = new HashMap<>();
            String endPage = page;
            // Unless the caller vouches for page, the current UBT page replaces it. When that page
            // is "sdk_enter_background" the previous page is used instead, and a null map keeps
            // the passed page.
            if (!isGiven) {
                Map<String, String> map = UBTLogPrivateUtil.getCurrentPageInfo(true);
                if (map != null) {
                    endPage = map.get("page");
                    if ("sdk_enter_background".equals(endPage)) {
                        endPage = map.get("prevpage");
                    }
                }
            }
            ext.put("last_page", endPage);
            ext.put("birthTime", birth + "");
            ext.put("endTime", end + "");
            ext.put("launchType", this.launchType);
            ext.put("url", this.url);
            ext.put("source", this.source);
            // Milliseconds are divided by 1000, e.g. birth 2000 and end 5500 give 3.5. The result
            // is -1 when either time is zero or negative.
            double duration = (birth > 0L && end > 0L) ? (end - birth) / 1000.0F : -1.0;
            UBTLogUtil.logMetric("app_usage_duration", Double.valueOf(duration), ext);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void trackCidMetric(double value, Map ext) {
        UBTLogUtil.logMetric("app_usage_cid", Double.valueOf(value), ext);
    }
}
