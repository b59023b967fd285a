/*
 * Stores and reads a map provider chosen by a developer, kept in key-value storage.
 * onDebugForceMapTypeResult takes a scanned string: the close key clears the stored choice, a
 * known provider key is saved, and anything else changes nothing. The returned result tells the
 * caller whether the string was one of these keys. getAdapterMapTypeFroDebug later reads the
 * stored key and maps it through the private enum to a provider type. It returns null when nothing
 * valid is stored.
 */
package ctrip.android.map.adapter.util;

import android.text.TextUtils;

import ctrip.android.map.adapter.type.CAdapterMapType;
import ctrip.foundation.storage.CTKVStorage;

/**
 * 调试切换地图工具。
 * 服务于开发调试工具。通过扫码结果，指定强制使用的地图厂商。
 */
public class CAdapterMapDebugSwitchMapUtil {
    /**
     * Domain and key pair under which the single forced choice is kept.
     */
    private static final String DEV_TOOL_FORCE_MAP_DOMAIN = "com_ctrip_map_dev_tool_type_force_domain";
    private static final String DEV_TOOL_FORCE_MAP_KEY = "com_ctrip_map_dev_tool_type_force_key";

    private static final String FORCE_MAP_TYPE_BAIDU = "com_ctrip_map_dev_tool_type_force_key_baidu";
    private static final String FORCE_MAP_TYPE_GOOGLE = "com_ctrip_map_dev_tool_type_force_key_google";
    private static final String FORCE_MAP_TYPE_GMS = "com_ctrip_map_dev_tool_type_force_key_gms";
    private static final String FORCE_MAP_TYPE_MAPBOX = "com_ctrip_map_dev_tool_type_force_key_mapbox";
    /**
     * Has no enum constant, so it is matched separately and can only clear the choice.
     */
    private static final String FORCE_MAP_TYPE_CLOSE = "com_ctrip_map_dev_tool_type_force_key_close";

    /**
     * Debug期间，强制使用的地图服务商
     */
    private enum CAdapterDebugForceMapType {
        BAIDU(FORCE_MAP_TYPE_BAIDU, CAdapterMapType.BAIDU),
        GOOGLE(FORCE_MAP_TYPE_GOOGLE, CAdapterMapType.GOOGLE),
        GMS(FORCE_MAP_TYPE_GMS, CAdapterMapType.GMS),
        MAPBOX(FORCE_MAP_TYPE_MAPBOX, CAdapterMapType.MAPBOX),
        ;

        private final String forceMapTypeKey;
        private final CAdapterMapType adapterMapType;


        CAdapterDebugForceMapType(String forceMapTypeKey, CAdapterMapType type) {
            this.forceMapTypeKey = forceMapTypeKey;
            this.adapterMapType = type;
        }

        static CAdapterMapType getAdapterMapType(CAdapterDebugForceMapType type) {
            return type.adapterMapType;
        }

        static String getForceMapTypeKey(CAdapterDebugForceMapType type) {
            return type.forceMapTypeKey;
        }

        /**
         * Matching ignores case, so an upper-case spelling of a key still selects its constant.
         * Null or empty input returns null before the loop.
         */
        private static CAdapterDebugForceMapType getAdapterMapTypeByForceMapTypeKey(String key) {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            for (CAdapterDebugForceMapType forceMapType : values()) {
                if (key.equalsIgnoreCase(forceMapType.forceMapTypeKey)) {
                    return forceMapType;
                }
            }
            return null;
        }

        static CAdapterDebugForceMapType parseForceMapTypeKey(final String value) {
            return getAdapterMapTypeByForceMapTypeKey(value);
        }
    }

    /**
     * 获取调试时强制使用的地图类型，未设置时返回null
     */
    public static CAdapterMapType getAdapterMapTypeFroDebug() {
        String forceKey = getDebugForceMapTypeKey();
        // After a clear, the stored empty value parses to null. This returns null then, just as
        // when nothing was ever stored.
        CAdapterDebugForceMapType forceMapType = CAdapterDebugForceMapType.parseForceMapTypeKey(forceKey);
        if (forceMapType != null) {
            // A log entry is written on every call that finds a valid stored choice.
            CAdapterMapLogUtil.logDebugForceMapTypeScanFetch(CAdapterDebugForceMapType.getForceMapTypeKey(forceMapType));
            return CAdapterDebugForceMapType.getAdapterMapType(forceMapType);
        }
        return null;
    }

    /**
     * 强制清除调试相关的地图类型
     */
    private static void clearDebugForceMapTypeKey() {
        saveDebugForceMapTypeKey("");
    }


    /**
     * 与开发者调试工具相关的地图切换功能
     */
    public static DebugForceMapKeyResult onDebugForceMapTypeResult(String result) {
        DebugForceMapKeyResult debugForceMapKeyResult = new DebugForceMapKeyResult();
        // Checked before parsing because the close key has no enum constant. The comparison
        // ignores case.
        if (FORCE_MAP_TYPE_CLOSE.equalsIgnoreCase(result)) {
            clearDebugForceMapTypeKey();
            debugForceMapKeyResult.isDebugForceMapKey = true;
        } else {
            CAdapterDebugForceMapType forceMapType = CAdapterDebugForceMapType.parseForceMapTypeKey(result);
            if (forceMapType != null) {
                debugForceMapKeyResult.isDebugForceMapKey = true;
                // Saves the constant's own key rather than the raw input, so a scan with different
                // casing is stored in canonical form.
                saveDebugForceMapTypeKey(CAdapterDebugForceMapType.getForceMapTypeKey(forceMapType));
            }
        }
        // Only recognised keys are logged, with the raw scanned text. Unrelated scan results pass
        // through without a log.
        if (debugForceMapKeyResult.isDebugForceMapKey) {
            CAdapterMapLogUtil.logDebugForceMapTypeScan(result);
        }
        return debugForceMapKeyResult;
    }

    private static String getDebugForceMapTypeKey() {
        return CTKVStorage.getInstance().getString(DEV_TOOL_FORCE_MAP_DOMAIN, DEV_TOOL_FORCE_MAP_KEY, null); // DEFAULT NULL
    }

    private static void saveDebugForceMapTypeKey(String key) {
        CTKVStorage.getInstance().setString(DEV_TOOL_FORCE_MAP_DOMAIN, DEV_TOOL_FORCE_MAP_KEY, key);
    }

    /**
     * The flag starts false, so a result nobody set means the scan was not a map-switch key.
     */
    public static class DebugForceMapKeyResult {
        public boolean isDebugForceMapKey;
    }
}
