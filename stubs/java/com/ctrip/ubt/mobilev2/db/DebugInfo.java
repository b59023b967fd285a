// Stand-in for the UBT analytics SDK of the travel platform: the state of the SDK's report queue
// for its developer screen (this stand-in writes reports to the log at once and queues none).
package com.ctrip.ubt.mobilev2.db;

import java.util.HashMap;
import java.util.Map;

public class DebugInfo {

    public static Map<String, String> getDbInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("queued", "0");
        return info;
    }
}
