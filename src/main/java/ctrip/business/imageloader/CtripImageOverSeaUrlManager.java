package ctrip.business.imageloader;

import org.json.JSONObject;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * The image hosts that overseas users reach through another host, from the "ImageOverSeaConfig"
 * mobile config ({"hostMap": {"from": "to"}}).
 */
class CtripImageOverSeaUrlManager {
    private static final CtripImageOverSeaUrlManager INSTANCE = new CtripImageOverSeaUrlManager();

    static CtripImageOverSeaUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * The host to use in place of the given one, or null to keep it.
     */
    String getReplaceOverSeaUrl(String host) {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("ImageOverSeaConfig");
            if (model == null) {
                return null;
            }
            JSONObject hostMap = new JSONObject(model.configContent).optJSONObject("hostMap");
            return hostMap == null ? null : hostMap.optString(host, null);
        } catch (Exception e) {
            return null;
        }
    }
}
