/*
 * Reads flags and limits for the map adapter from the remote config object named AdapterMapConfig.
 * Every accessor fetches that object again on each call. When the object is null or the key is
 * absent, the accessor falls back to a fixed default, so callers always get a value without
 * handling the missing-config case themselves.
 */
package ctrip.android.map.adapter.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取地图适配层的MCD配置信息
 */
public class CAdapterMapConfigUtil {

    private final static String ADAPTER_MAP_MCDCONFIG_NAME = "AdapterMapConfig";

    /**
     * May return null, which is why every accessor checks the result before reading a key.
     */
    public static JSONObject getAdapterMapMCDConfig(){
        return CAdapterMapExternalApiProvider.getMCDConfig(ADAPTER_MAP_MCDCONFIG_NAME);
    }

    /**
     * GMS地图是否可用，默认可用
     */
    public static boolean isGMSMapEnableFromMCDConfig() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            // An absent config, a missing key, or a value that is neither a boolean nor a
            // "true"/"false" string all give true here.
            return jsonObject.optBoolean("gmsMapEnable", true);
        }
        return true;
    }

    /**
     * Google地图是否可用，默认可用
     */
    public static boolean isGoogleMapEnableFromMCDConfig() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("googleMapEnable", true);
        }
        return true;
    }

    /**
     * 是否生成图标位图数据在主线程
     */
    public static boolean isGenerateBitmapOnMainThreadFromMCDConfig(){
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("generateBitmapOnMainThread", false);
        }
        return false;
    }

    /**
     * 获取多线程生成图标的最大线程数目
     */
    public static int getMaxThreadCountFromMCDConfig() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            // -1 signals that no value is set. The bitmap manager treats zero or negative as its
            // default of 3 threads. optInt also coerces numbers and numeric strings, so "5" gives
            // 5 and 4.9 gives 4.
            return jsonObject.optInt("generate_bitmap_max_thread_count", -1);
        }
        return -1;
    }

    /**
     * 获取支持生成图标位图数据在主线程的业务线
     */
    public static List<String> getGenerateBitmapOnMainThreadBiztypesFromMCDConfig(){
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            String bizTypes = null;
            try {
                // The value is expected as JSON array text, e.g. ["a","b"] yields a two-element
                // list. An absent key gives an empty string, and any parse failure is swallowed.
                // Both cases fall through to a new empty list.
                bizTypes = jsonObject.optString("generateBitmapOnMainThreadBiztypes");
                if (!TextUtils.isEmpty(bizTypes)) {
                    return JSON.parseArray(bizTypes,String.class);
                }
            } catch (Exception e) {
            }
        }
        return new ArrayList<>();
    }

    /**
     * 是否使用TextureMapView
     */
    public static boolean isUseTextureMapViewFromMCDConfig() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("useTextureMapView", true);
        }
        return true;
    }

    /**
     * 是否关闭百度地图中Marker的强制展示
     */
    public static boolean closeBaiduMarkerForceDisplay() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("closeBaiduMarkerForceDisplay", false);
        }
        return false;
    }

    /**
     * 百度地图添加marker是否需要关闭点击透明定位区域
     */
    public static boolean closeBaiduClickTransparentLocationMarker() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("closeBaiduClickTransparentLocationMarker", false);
        }
        return false;
    }

    /**
     * Google地图关闭Feature图层
     */
    public static boolean closeGoogleFeatureLayers() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("closeGoogleFeatureLayers", false);
        }
        return false;
    }

    /**
     * Like the other off-by-default switches, only an explicit true in the config turns this on.
     */
    public static boolean isGMSToGoogleJS() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("isGMSToGoogleJS", false);
        }
        return false;
    }

    /**
     * 坐标系转换是否使用百度sdk
     */
    public static boolean isUseBaiduSDKConverterFromMCDConfig() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("useBaiduSDKConverter", false);
        }
        return false;
    }


    /**
     * 添加Marker是否默认支持定位方向，默认支持
     */
    public static boolean defaultSupportLocationDirection() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            // One of the four switches in this class that default to true, along with
            // gmsMapEnable, googleMapEnable and useTextureMapView. The other seven default to
            // false.
            return jsonObject.optBoolean("defaultSupportLocationDirection", true);
        }
        return true;
    }

    /**
     * 如果是大陆地区需要强制设置region为null
     */
    public static boolean isForceNullRegionIfZH() {
        JSONObject jsonObject = getAdapterMapMCDConfig();
        if (jsonObject != null) {
            return jsonObject.optBoolean("isForceNullRegionIfZH", false);
        }
        return false;
    }
}
