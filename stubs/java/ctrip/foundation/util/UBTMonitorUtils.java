// Stand-in for the travel platform's foundation library: UBTMonitorUtils reports the file
// downloads the app starts (to the log, as the UBT stand-in does).
package ctrip.foundation.util;

import java.util.HashMap;
import java.util.Map;

public class UBTMonitorUtils {
    public static void monitorFileDownload(String url, long size) {
        Map<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("size", size);
        UBTLogUtil.logDevTrace("o_file_download_monitor", data);
    }
}
