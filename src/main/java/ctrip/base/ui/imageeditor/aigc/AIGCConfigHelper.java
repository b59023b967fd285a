/*
 * Loads the "CTAIGC" mobile config, parses its JSON into a model and caches it in a static field,
 * then answers whether the AIGC switch is on.
 */
package ctrip.base.ui.imageeditor.aigc;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

class AIGCConfigHelper {
    private static CTAIGCMCDConfigModel localAIGCConfigModel;

    private static CTAIGCMCDConfigModel getConfig() {
        if (localAIGCConfigModel == null) {
            try {
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTAIGC");
                // A missing category or a parse error leaves the cache null, so the lookup is
                // retried on each call and a fresh default model is returned meanwhile.
                if (model != null) {
                    localAIGCConfigModel = JSON.parseObject(model.configContent, CTAIGCMCDConfigModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localAIGCConfigModel == null ? new CTAIGCMCDConfigModel() : localAIGCConfigModel;
    }

    static boolean isAIGCOpen() {
        return getConfig().openAIGC;
    }
}
