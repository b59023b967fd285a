// Stand-in for the travel platform's foundation library: CTLogUtil's info log.
package ctrip.foundation.util;

public class CTLogUtil {
    public static void logInfo(String tag, String msg) {
        LogUtil.i(tag, msg);
    }
}
