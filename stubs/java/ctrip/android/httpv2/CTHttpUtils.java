// Stand-in for the travel platform's HTTP client library: the trace of merged ("on road")
// requests that were cancelled or joined.
package ctrip.android.httpv2;

import java.util.HashMap;
import java.util.Map;

import ctrip.foundation.util.UBTLogUtil;

public class CTHttpUtils {

    public static void logOnRoadCancelRequest(String method, String key, Map<String, String> ext) {
        Map<String, String> tags = new HashMap<>();
        if (ext != null) {
            tags.putAll(ext);
        }
        tags.put("method", method);
        tags.put("key", key);
        UBTLogUtil.logDevTrace("o_http_onroad_request", tags);
    }
}
