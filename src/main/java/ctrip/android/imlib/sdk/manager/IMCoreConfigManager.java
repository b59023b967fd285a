/*
 * Looks up named mobile-config categories and returns them as ConfigModel objects, through the
 * mobile config helper held by CTIMHelperHolder. One eagerly created instance serves all callers,
 * and reset and doOnStart do nothing, so no start or login order is needed.
 */
package ctrip.android.imlib.sdk.manager;

import android.text.TextUtils;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;

public class IMCoreConfigManager extends IMManager {

    private static IMCoreConfigManager inst = new IMCoreConfigManager();
    @Override
    public void reset() {

    }

    @Override
    public void doOnStart() {

    }
    /**
     * Returns null for a null or empty key without asking the helper.
     */
    private ConfigModel configModelWithCategory(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return CTIMHelperHolder.getMobileConfigHelper().getMobileConfigModelByCategory(key);
    }

    public static IMCoreConfigManager instance() {
        return inst;
    }

    public ConfigModel getCommonConfig() {
        return this.configModelWithCategory("IMCommonConfig");
    }

    public ConfigModel getIMCoreConfig() {
        return this.configModelWithCategory("IMCoreConfig");
    }


    /**
     * Reads the IMReconnectConfig category.
     */
    public ConfigModel getIMXmppConfig(){
        return this.configModelWithCategory("IMReconnectConfig");
    }
}
