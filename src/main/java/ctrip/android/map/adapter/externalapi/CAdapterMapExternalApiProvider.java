/*
 * Static accessors that read environment, locale, privacy mode, network quality, remote
 * configuration, the cached location and the screen-reader state from app-wide services for the
 * map adapter. The methods share no state and can be called in any order. Getters backed by
 * CAdapterMapExternalInfoConfig fall back to false or null when no config is registered. The
 * network-quality and JSON-config getters catch their own failures and return a default instead of
 * throwing.
 */
package ctrip.android.map.adapter.externalapi;

import android.text.TextUtils;

import ctrip.android.basebusiness.accessible.CTAccessibleManger;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.nqe.NqeManger;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.network.NetworkConfigManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationLibConfig;

import org.json.JSONObject;

/**
 * 外部接口管理类
 */
public class CAdapterMapExternalApiProvider {

    public static boolean isTestEnv(){
        return Env.isTestEnv();
    }

    public static boolean isTripStyle(){
        // getConfig is called twice; a null result makes this return false.
        if(CAdapterMapExternalInfoConfig.getConfig() != null){
            return CAdapterMapExternalInfoConfig.getConfig().isTripStyle();
        }else{
            return false;
        }
    }

    public static boolean isPrivacyRestrictedMode(){
        // The && short-circuits, so a missing base info provider yields false without calling it.
        return  FoundationLibConfig.getBaseInfoProvider() != null &&
                FoundationLibConfig.getBaseInfoProvider().getPrivacyRestrictedMode();
    }

    public static String getSettingCountryCode() {
        // Returns null when no config is registered; callers must handle null.
        if(CAdapterMapExternalInfoConfig.getConfig() != null){
            return CAdapterMapExternalInfoConfig.getConfig().getSettingCountryCode();
        }else{
            return null;
        }
    }

    public static String getLocale() {
        // Returns null when no config is registered; callers must handle null.
        if(CAdapterMapExternalInfoConfig.getConfig() != null){
            return CAdapterMapExternalInfoConfig.getConfig().getLocale();
        }else{
            return null;
        }
    }

    /**
     * 获取网络环境：Unknown、Offline、Bad、Good
     */
    public static String getNetworkQuality() {
        try {
            // Maps the quality code to a label: 3 gives Good, 2 gives Bad, 1 gives Offline, and 0
            // or any other value gives Unknown. A Throwable from the manager also yields Unknown,
            // so this method does not throw.
            int lastQuality = NqeManger.getInstance().getLastQuality();
            switch (lastQuality) {
                case 3:
                    return "Good";
                case 2:
                    return "Bad";
                case 1:
                    return "Offline";
                case 0:
                default:
                    return "Unknown";
            }
        } catch (Throwable e) {
        }
        return "Unknown";
    }

    /**
     * 判断是否是海外网络
     *
     * @return true 海外网络；false 国内网络；
     */
    public static boolean isNetworkOversea() {
        return NetworkConfigManager.getInstance().isNetworkOversea();
    }

    /**
     * 获取配置中心配置,结果为string
     *
     * @param category MCD用户配置类别
     */
    public static String getMCDConfigStr(String category) {
        // Returns the raw configContent for the category, or null when no model exists for it.
        final CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
        String result = null;
        if (model != null) {
            result = model.configContent;
        }

        return result;
    }


    /**
     * 获取配置中心配置,结果为json
     *
     * @param category MCD用户配置类别
     */
    public static JSONObject getMCDConfig(String category) {
        String str = getMCDConfigStr(category);
        JSONObject result = null;
        try {
            // TextUtils.isEmpty treats null and "" alike, so a missing or empty config returns
            // null without parsing; malformed JSON is printed and also returns null.
            if (!TextUtils.isEmpty(str)) {
                result = new JSONObject(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static CTCoordinate2D getCachedCoordinateForAdapterMap() {
        return CTLocationUtil.getCachedCoordinate();
    }

    /**
     * 判断系统是否开启了无障碍读屏
     */
    public static boolean isVoiceOverRunning() {
        return CTAccessibleManger.INSTANCE.isVoiceOverRunning();
    }
}
