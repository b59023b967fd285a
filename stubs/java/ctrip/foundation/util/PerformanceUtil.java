// Stand-in for the travel platform's foundation library: PerformanceUtil's shared monitor
// state: the current transaction id and whether a touch has been blocked.
package ctrip.foundation.util;

import java.util.UUID;

public class PerformanceUtil {
    public static String thransactionID = UUID.randomUUID().toString();
    public static boolean hasTouchBlock = false;
}
