package ctrip.base.ui.emoticonkeyboard;

import com.alibaba.fastjson.JSON;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * The emoticon keyboard's switches from the "EmoticonKeyboard" mobile config; defaults when there
 * is none.
 */
public class EmoticonMcdConfig {

    public static class Config {
        /** The input dialog closes itself once nothing of it is visible any more. */
        public boolean enableInputAutoHide = true;
    }

    public static Config getConfig() {
        try {
            CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("EmoticonKeyboard");
            if (model != null && model.configContent != null) {
                Config config = JSON.parseObject(model.configContent, Config.class);
                if (config != null) {
                    return config;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Config();
    }
}
