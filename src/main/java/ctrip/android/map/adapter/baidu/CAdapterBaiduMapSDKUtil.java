/*
 * Caches Baidu SDK values lazily and initializes the SDK. The API key comes from the app manifest
 * meta-data "com.baidu.lbsapi.API_KEY", and the cuid comes from SyncSysInfo. Each is looked up
 * again only while its cached value is empty. initBaiduMapSdk sets its volatile flag only after
 * every init step completes, so a failed attempt is repeated on the next call. The overlay-upgrade
 * option is read from the MCD config "initMapSdk" and defaults to true.
 */
package ctrip.android.map.adapter.baidu;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.mapapi.OpenLogUtil;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.OverlayUtil;
import com.baidu.mapsdkplatform.comapi.util.SyncSysInfo;

import ctrip.android.map.adapter.externalapi.CAdapterMapExternalApiProvider;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

/**
 * 百度地图SDK工具类
 */
public class CAdapterBaiduMapSDKUtil {
    private static String baiduAPIKey;
    private static volatile boolean initBaiduSdkSuccess = false;
    private static String cuid;

    /**
     * 获得百度地图Key
     * @return Key
     */
    static String getBaiduAPIKey() {
        // If the lookup throws, the exception is printed and the cached field stays empty. The
        // next call then tries again, and this call returns null.
        if (TextUtils.isEmpty(baiduAPIKey)) {
            try {
                ApplicationInfo appInfo = FoundationContextHolder.getContext().getPackageManager()
                        .getApplicationInfo(FoundationContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
                baiduAPIKey = appInfo.metaData.getString("com.baidu.lbsapi.API_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return baiduAPIKey;
    }

    /**
     * 获取百度Cuid
     * @return Cuid
     */
    static String getBaiduMapCuid() {
        try {
            if (TextUtils.isEmpty(cuid)) {
                // Any Throwable is swallowed, so the caller gets the previously cached value, or
                // null if none was ever obtained.
                cuid = SyncSysInfo.getCid();
            }
        } catch (Throwable e) {
        }
        return cuid;
    };

    /**
     * 初始化地图SDK
     */
    static void initBaiduMapSdk() {
        if (!initBaiduSdkSuccess) {
            try {
                // 关闭百度地图SDK的原生日志分析
                OpenLogUtil.setNativeLogAnalysisEnable(false);
                SDKInitializer.initialize(FoundationContextHolder.getContext());
                OverlayUtil.setOverlayUpgrade(isOverlayUpgrade());
                // This line is reached only if initialize and the overlay setting both return
                // normally. A throw leaves the flag false.
                initBaiduSdkSuccess = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否开启覆盖物渲染逻辑的优化设置
     * @return 是否开启
     */
    public static boolean isOverlayUpgrade() {
        JSONObject object = CAdapterMapExternalApiProvider.getMCDConfig("initMapSdk");
        if (object != null) {
            // The option stays true unless the config explicitly sets "BaiduSdkOverlayUpgrade" to
            // false. It is also true when the config is absent.
            return  object.optBoolean("BaiduSdkOverlayUpgrade", true);
        }
        return true;
    }
}
