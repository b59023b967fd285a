/*
 * Builds attribute maps for map events and hands them to CAdapterMapLogApiProvider as metrics,
 * traces or dev traces. Most methods copy the caller's extraInfo into a new HashMap and then put
 * their own fixed keys, so a fixed key replaces a caller entry of the same name. The tile,
 * feature-layer and location methods pass extraInfo through unchanged instead. No state is kept
 * between calls.
 */
package ctrip.android.map.adapter.util;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.android.map.adapter.externalapi.CAdapterMapLogApiProvider;
import ctrip.android.map.adapter.model.CAdapterMapLogStep;
import ctrip.android.map.adapter.type.CAdapterMapType;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图日志打点
 */
public class CAdapterMapLogUtil {

  //地图加载结果
  //"bizType"、"mapprovider"、"errorMsg"
  //"time"仅在非负时记录
  //"network","isNetworkOversea"
  public static void logMapLoadResult(boolean isShow, String errorMsg, String bizType, CAdapterMapType mapType, float time) {
    // Forwards with a null extraInfo, so the map holds only the fixed keys.
    logMapLoadResultWithExtra(isShow, errorMsg, bizType, mapType, time, null);
  }

  public static void logMapLoadResultWithExtra(boolean isShow, String errorMsg, String bizType, CAdapterMapType mapType, float time, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      // Entries are copied into a new map, so the puts below never write into the caller's map.
      stringMap.putAll(extraInfo);
    }
    stringMap.put("bizType", bizType);
    // A null map type is logged as "UNKNOWN" rather than left out, which keeps the key present on
    // every event.
    stringMap.put("mapprovider", mapType != null ? mapType.getName() : "UNKNOWN");
    stringMap.put("errorMsg", errorMsg);
    // A negative time marks an unknown duration, for example the -1 that
    // calculateSpeedTimeWithTimestamp returns, and leaves the key out. A time of 0 is still
    // recorded.
    if (time >= 0) {
      stringMap.put("time", time);
    }
    stringMap.put("network", CAdapterMapExternalApiProvider.getNetworkQuality());
    stringMap.put("isNetworkOversea", CAdapterMapExternalApiProvider.isNetworkOversea());
    // The metric name comes from isShow and the value is always 1, so each call counts one load
    // outcome.
    CAdapterMapLogApiProvider.logMetric(isShow ? "o_map_show" : "o_map_noshow", 1, stringMap);
  }

  /**
   * Unlike the load-result event, this map carries no "network" or "time" key, only the oversea
   * flag.
   */
  public static void logMapLoadFailedBeforeSwitch(String errorMsg, String bizType, CAdapterMapType mapType, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    stringMap.put("bizType", bizType);
    stringMap.put("mapprovider", mapType != null ? mapType.getName() : "UNKNOWN");
    stringMap.put("errorMsg", errorMsg);
    stringMap.put("isNetworkOversea", CAdapterMapExternalApiProvider.isNetworkOversea());
    CAdapterMapLogApiProvider.logMetric("o_map_fail_switch", 1, stringMap);
  }

  public static void logInitParams(CAdapterMapType type, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    stringMap.put("mapprovider", type != null ? type.getName() : "UNKNOWN");
    // Sent as a dev trace, not a metric.
    CAdapterMapLogApiProvider.logDevTrace("o_map_component_init_params", stringMap);
  }

  public static void logFirstTileRendered(float time, float totalTime, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    stringMap.put("time", time);
    stringMap.put("totalTime", totalTime);
    // The metric value is 0; both durations travel only as attributes.
    CAdapterMapLogApiProvider.logMetric("o_map_first_tile_rendered", 0.0f, stringMap);
  }

  /**
   * extraInfo goes to the provider as given, with nothing copied or added, and may be null.
   */
  public static void logTileRender(Map<String, Object> extraInfo) {
    CAdapterMapLogApiProvider.logMetric("o_map_did_tile_render", 0.0f, extraInfo);
  }

  public static void logTileRendered(Map<String, Object> extraInfo) {
    CAdapterMapLogApiProvider.logMetric("o_map_did_tile_rendered", 0.0f, extraInfo);
  }

  public static void logAddFeatureLayersStart(Map<String, Object> extraInfo) {
    CAdapterMapLogApiProvider.logMetric("o_map_add_feature_layers", 0.0f, extraInfo);
  }

  public static void logAddFeatureLayersSuccess(Map<String, Object> extraInfo) {
    CAdapterMapLogApiProvider.logMetric("o_map_add_feature_layers_success", 0.0f, extraInfo);
  }

  public static void logLocationStatusChange(Map<String, Object> extraInfo) {
    CAdapterMapLogApiProvider.logMetric("o_map_location_status_change", 0.0f, extraInfo);
  }

  public static void logRouteSearch(float time, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    stringMap.put("time", time);
    // time is sent both as the metric value and as the "time" attribute.
    CAdapterMapLogApiProvider.logMetric("o_map_route_search", time, stringMap);
  }

  public static void logGoogleMapAdvancedMarkerEnable(boolean isEnable, String errorMsg, String id, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    stringMap.put("enable", isEnable);
    stringMap.put("errorMsg", errorMsg);
    // The id passed in is stored under the key "mapId".
    stringMap.put("mapId", id);

    CAdapterMapLogApiProvider.logMetric("o_map_advanced_marker_enable", 0.0f, stringMap);
  }

  public static void logMapLayer(Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    CAdapterMapLogApiProvider.logTrace("o_bbz_maplayer", stringMap);
  }

  /**
   * Forwards with a null extraInfo.
   */
  public static void logMapStep(CAdapterMapLogStep step, String logMessage, CAdapterMapType mapType) {
    logMapStep(step, logMessage, mapType, null);
  }

  public static void logMapStep(CAdapterMapLogStep step, String logMessage, CAdapterMapType mapType, Map<String, Object> extraInfo) {
    Map<String, Object> stringMap = new HashMap<>();
    if (extraInfo != null) {
      stringMap.putAll(extraInfo);
    }
    // A null step or map type is logged as "none", not as the "UNKNOWN" used by the other methods.
    stringMap.put("stepName", step != null ? step.getName() : "none");
    stringMap.put("stepMessage", logMessage);
    stringMap.put("currentMapType", mapType != null ? mapType.getName() : "none");
    CAdapterMapLogApiProvider.logMetric("o_adapter_map_load_step", 0, stringMap);
    if (Env.isTestEnv()) {
      String stepLog = "o_adapter_map_load_step:" + stringMap.toString();
    }
  }

  /**
   * Sends a dev trace whose only key is "mapType".
   */
  public static void logDebugForceMapTypeScan(String mapType) {
    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("mapType", mapType);
    CAdapterMapLogApiProvider.logDevTrace("o_map_force_map_type_scan", extraInfo);
  }

  public static void logDebugForceMapTypeScanFetch(String mapType) {
    Map<String, Object> extraInfo = new HashMap<>();
    extraInfo.put("mapType", mapType);
    CAdapterMapLogApiProvider.logDevTrace("o_map_force_map_type_scan_fetch", extraInfo);
  }
}
