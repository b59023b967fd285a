/*
 * Forwards media tools logging calls to UBTLogUtil unchanged, except that dev-trace, metric and
 * trace calls get an empty map in place of null params. Action and page-view calls pass params
 * exactly as given.
 */
package ctrip.base.ui.mediatools.externalapi;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CTMediaToolsLogApiProvider {
  public static void logAction(String key, Map<String, Object> params) {
     UBTLogUtil.logAction(key, params);
  }

  public static void logDevTrace(String tag, Map<String, Object> params) {
      UBTLogUtil.logDevTrace(tag, wrapperAdapterMapLog(params));
  }

  public static void logMetric(String key, Number metrics, Map<String, Object> params) {
      UBTLogUtil.logMetric(key, metrics, wrapperAdapterMapLog(params));
  }

  public static void logPageView(String pageID, Map<String, Object> params) {
      UBTLogUtil.logPageView(pageID, params);
  }

  public static void logTrace(String key, Map<String, Object> params) {
      UBTLogUtil.logTrace(key, wrapperAdapterMapLog(params));
  }

  /**
   * Allocates a new empty HashMap for each null input; a non-null map is passed through as the
   * same instance.
   */
  private static Map<String, Object> wrapperAdapterMapLog(Map<String, Object> params){
    return params == null ? new HashMap<>() : params;
  }
}
