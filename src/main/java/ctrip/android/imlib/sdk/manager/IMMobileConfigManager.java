/*
 * Adapts the platform's CtripMobileConfigManager to the CTIMMobileConfigHelper type that the IM
 * SDK reads config through. Each result is copied, category and content, into a new ConfigModel.
 * The direct lookup returns null when the platform has no model, and the when-ready variant wraps
 * the caller's callback and forwards null in the same way.
 */
package ctrip.android.imlib.sdk.manager;

import ctrip.android.imbridge.callback.CTIMMobileConfigCallback;
import ctrip.android.imbridge.helper.CTIMMobileConfigHelper;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;

/**
 * Mobile Config Manager for IM SDK
 */
public class IMMobileConfigManager extends CTIMMobileConfigHelper {

    private static final String TAG = "ChatHelperMobileConfigManager";

    @Override
    public ConfigModel getMobileConfigModelByCategory(String categoryKey) {
        CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory(categoryKey);
        if(ctripMobileConfigModel != null) {
            ConfigModel chatCoreModel = new ConfigModel();
            chatCoreModel.configCategory = ctripMobileConfigModel.configCategory;
            chatCoreModel.configContent = ctripMobileConfigModel.configContent;
            return chatCoreModel;
        }
        return null;
    }

    @Override
    public void getMobileConfigModelByCategoryWhenReady(String categoryKey, final CTIMMobileConfigCallback callback) {
        // Returns nothing. The result reaches the caller only through the wrapping callback below.
        CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady(categoryKey, new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
            @Override
            public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel model) {
                // Stays null when the platform passes no model, so the callback gets null rather
                // than an empty ConfigModel.
                ConfigModel configModel = null;
                if(model != null) {
                    configModel = new ConfigModel();
                    configModel.configCategory = model.configCategory;
                    configModel.configContent = model.configContent;
                }
                // A null callback means the result is dropped.
                if(callback != null) {
                    callback.onResult(configModel);
                }
            }
        });
    }
}
