package ctrip.business.pic.album.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.ui.mediatools.selector.util.CTMediaSelectorMCDConfigUtil;

/**
 * The picker's remote switches, from the "AlbumOrder" mobile config.
 */
public class PicSelectMCDConfig {
    private static final int DEFAULT_COMPRESS_VIDEO_TIMEOUT = 60;

    private static JSONObject config() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("AlbumOrder");
            if (model != null) {
                return JSON.parseObject(model.configContent);
            }
        } catch (Exception ignored) {
        }
        return new JSONObject();
    }

    /** Seconds a picked video may take to compress before the original is used. */
    public static int getCompressVideoTimeOut() {
        JSONObject config = config();
        return config.containsKey("compressVideoTimeOut") ? config.getIntValue("compressVideoTimeOut") : DEFAULT_COMPRESS_VIDEO_TIMEOUT;
    }

    public static boolean isCompressVideoForTXVideoEditer() {
        return config().getBooleanValue("compressVideoForTXVideoEditer");
    }

    public static boolean needRequestMediaLocationPermissions() {
        return CTMediaSelectorMCDConfigUtil.needRequestMediaLocationPermissions();
    }

    /** Whether a shot photo comes back as the original only, without a compressed copy. */
    public static boolean onlyReturnOriginalPath() {
        return config().getBooleanValue("onlyReturnOriginalPath");
    }
}
