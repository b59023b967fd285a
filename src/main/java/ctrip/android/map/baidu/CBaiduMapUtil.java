/*
 * Static helpers for the Baidu SDK: SDK start-up, two feature switches read from the JSON content
 * of the "initMapSdk" mobile config, and lazily cached values for the device cuid and the manifest
 * API key. Both switches return true when the config is missing, unparseable or lacks the key. The
 * cuid and API key are stored in static fields once they are read.
 */
package ctrip.android.map.baidu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.OpenLogUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.OverlayUtil;
import com.baidu.mapsdkplatform.comapi.util.SyncSysInfo;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

public class CBaiduMapUtil {
    private static String cuid;

    private static String baiduAPIKey;

    /**
     * 读取 initMapSdk 配置中的 fixMoveMarkerBug 开关，默认 true
     *
     * @return true if fix this bug
     */
    public static boolean fixMoveMarkerBug() {
        // Any parse failure leaves the default of true in place.
        boolean ret = true;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("initMapSdk");
            if (configModel != null && configModel.configContent != null) {
                // The config JSON is parsed again on each call; the result is not cached.
                JSONObject configObj = new JSONObject(configModel.configContent);
                ret = configObj.optBoolean("fixMoveMarkerBug", true);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * 获取设备cuid
     *
     * @return cuid
     */
    static String getCuid() {
        try {
            // Only a non-null cid is cached. A null result or a thrown Throwable leads to a new
            // lookup on the next call.
            if (cuid == null) {
                cuid = SyncSysInfo.getCid();
            }
        } catch (Throwable t) {

        }
        return cuid;
    }

    static String getBaiduAPIKey() {
        // Reads the manifest meta-data while the cached key is empty. If metaData is null, the
        // exception is caught and null is returned.
        if (TextUtils.isEmpty(baiduAPIKey)) {
            ApplicationInfo appInfo;
            try {
                appInfo = FoundationContextHolder.getContext().getPackageManager().getApplicationInfo(FoundationContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
                baiduAPIKey = appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return baiduAPIKey;
    }

    public static void initBaiduSdk() {
        try {
            // 关闭百度地图原生日志上报
            OpenLogUtil.setNativeLogAnalysisEnable(false);
            SDKInitializer.initialize(FoundationContextHolder.getContext());
            // Sets the overlay upgrade switch from the remote config right after SDK
            // initialization; it defaults to true.
            OverlayUtil.setOverlayUpgrade(isOverlayUpgrade());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isOverlayUpgrade() {
        boolean ret = true;
        try {
            CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("initMapSdk");
            if (configModel != null && configModel.configContent != null) {
                JSONObject configObj = new JSONObject(configModel.configContent);
                ret = configObj.optBoolean("BaiduSdkOverlayUpgrade", true);
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public static short intToShort(int value) {
        // Only the upper bound is clamped: 40000 becomes 32767, while 100 stays 100.
        return (short) (value <= Short.MAX_VALUE ? value : Short.MAX_VALUE);
    }

}
