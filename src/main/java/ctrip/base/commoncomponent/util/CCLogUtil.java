/*
 * Forwards metric, trace and dev-trace events unchanged to UBTLogUtil, while d accepts a tag and
 * discards it.
 */
package ctrip.base.commoncomponent.util;

import ctrip.foundation.util.UBTLogUtil;

import java.util.Map;

public class CCLogUtil {

  public static void logMetric(String key, Number value, Map<String, ?> tags) {
    UBTLogUtil.logMetric(key, value, tags);
  }

  public static void logTrace(String key, Map<String, ?> tags) {
    UBTLogUtil.logTrace(key, tags);
  }

  public static void logDevTrace(String key, Map<String, Object> tags) {
    UBTLogUtil.logDevTrace(key, tags);
  }

  // Debug logging is a no-op.
  public static void d(String tag) {
  }

}
