/*
 * Reads the compression switches and bitrate caps from a JSON mobile config and caches the parsed
 * object in one static field. Every query goes through config(), which loads on first use. While
 * the config is missing or fails to parse, the field stays null, so each later call tries again
 * and every query falls back to false or its default bitrate. loadConfig can also be called
 * directly to refresh the cache.
 */
package ctrip.business.videoupload.manager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * Whether and how far a video is compressed before its upload, from the "ctVideoUploadBaseConfig"
 * mobile config: compression switched off or skipped (for all or some platforms) and the highest
 * bitrates kept at 480P, 720P and 1080P.
 */
class VideoCompressChecker {
    private static final int DEFAULT_MAX_BITRATE_480 = 1200000;
    private static final int DEFAULT_MAX_BITRATE_720 = 2500000;
    private static final int DEFAULT_MAX_BITRATE_1080 = 4500000;

    private static JSONObject config;

    static synchronized void loadConfig() {
        // Cleared first so that a missing model or a parse failure leaves null, never the previous
        // config.
        config = null;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ctVideoUploadBaseConfig");
            if (model != null) {
                config = JSON.parseObject(model.configContent);
            }
        } catch (Exception e) {
            config = null;
        }
    }

    private static synchronized JSONObject config() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    static boolean shouldSkipCompress() {
        JSONObject c = config();
        return c != null && c.getBooleanValue("skipCompress");
    }

    static boolean isCompressDisabled() {
        JSONObject c = config();
        return c != null && c.getBooleanValue("disableCompress");
    }

    static boolean isSkipped(String platform) {
        JSONObject c = config();
        JSONArray platforms = c == null ? null : c.getJSONArray("skipPlatforms");
        return platforms != null && platform != null && platforms.contains(platform);
    }

    private static int bitrate(String key, String platform, int defaultValue) {
        JSONObject c = config();
        if (c == null) {
            return defaultValue;
        }
        // A platform key overrides the shared one: with platform p, maxBitrate720_p=3000000 and
        // maxBitrate720=2000000 give 3000000; with neither key the default 2500000 comes back.
        if (platform != null && c.containsKey(key + "_" + platform)) {
            return c.getIntValue(key + "_" + platform);
        }
        return c.containsKey(key) ? c.getIntValue(key) : defaultValue;
    }

    static int getMaxBitrate480() {
        // No platform variant is looked up for 480P.
        return bitrate("maxBitrate480", null, DEFAULT_MAX_BITRATE_480);
    }

    static int getMaxBitrate720(String platform) {
        return bitrate("maxBitrate720", platform, DEFAULT_MAX_BITRATE_720);
    }

    static int getMaxBitrate1080(String platform) {
        return bitrate("maxBitrate1080", platform, DEFAULT_MAX_BITRATE_1080);
    }
}
