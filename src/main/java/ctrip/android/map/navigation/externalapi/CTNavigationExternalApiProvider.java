/*
 * Static facade between the navigation module and host services: remote config lookups,
 * app-install checks, the third-app launch prompt and toasts. Localized strings, dark mode, the
 * SDK flag and text styling go through the registered INavigationExternalApi. Each call into that
 * API checks for null and catches any Throwable, falling back to null, false or a no-op. A missing
 * or failing host implementation therefore never passes an exception to callers.
 */
package ctrip.android.map.navigation.externalapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import ctrip.android.basebusiness.accessible.CTAccessibleManger;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.map.navigation.language.CTNavigationLanguageModel;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CTNavigationExternalApiProvider {

    /**
     * 获取 MCD 配置内容
     *
     * @param category MCD 配置分类
     * @return MCD 配置内容
     */
    public static JSONObject getMCDConfig(String category) {
        // Returns null when the category has no model, its content is empty, or the content is not
        // valid JSON, so callers must null-check.
        String configStr = getMCDConfigStr(category);
        try {
            if (!TextUtils.isEmpty(configStr)) {
                return new JSONObject(configStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取 MCD 配置内容
     *
     * @param category MCD 配置分类
     * @return MCD 配置内容
     */
    private static String getMCDConfigStr(String category) {
        CtripMobileConfigManager.CtripMobileConfigModel pConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
        return pConfigModel != null ? pConfigModel.configContent : null;
    }

    public static String getSharkStringWithAppid(CTNavigationLanguageModel model) {
        String str = null;
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                // Only the appid and shark key are forwarded, and the model's default value is not
                // used here. A null model throws inside the try and also yields null.
                str = CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().getSharkStringWithAppid(model.getAppid(), model.getSharkKey());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return str;
    }

    public static boolean isAppInstalled(String appPkgName) {
        // Requires FoundationContextHolder.context to be set.
        return DeviceUtil.isAppInstalled(FoundationContextHolder.context, appPkgName);
    }

    public static boolean isDarkMode() {
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                return CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().isDarkMode();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isDynamicTypeFontSupported() {
        return CTAccessibleManger.INSTANCE.isDynamicTypeFontSupported();
    }

    public static boolean isInternationalSDK() {
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                return CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().isInternationalSDK();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void openThirdAppFilter(final Context context, Intent intent, String appName2Show,
                                          final OnOpenThirdAppFilterCallback callback) {
        // These extra parameters give the host prompt the app name to display and mark the request
        // as coming from the map module.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("ijaakey", "");
        extraParams.put("appName", appName2Show);
        extraParams.put("source", "map");
        try {
            // The positive button maps to onPass and the negative button to onNoPass; callback
            // must be non-null.
            FoundationLibConfig.getBaseInfoProvider().openThirdApp(context, intent, extraParams, new FoundationLibConfig.DialogCallback() {
                @Override
                public void onPositiveClick() {
                    callback.onPass();
                }
                @Override
                public void onNegativeClick() {
                    callback.onNoPass();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // If the host launch prompt cannot be used, the filter counts as passed, so the launch
            // still goes ahead without a prompt.
            callback.onPass();
        }
    }

    public static void setTextAppearance(TextView view, String sharkKey) {
        try {
            if (CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi() != null) {
                CTNavigationExternalApiConfig.getInstance().getNavigationExternalApi().setTextAppearance(view, sharkKey);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final String text) {
        // Always posts to the UI thread, even when already on it, so the method can be called from
        // any thread and the toast appears after it returns.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(text);
            }
        });
    }

    /**
     * Result of the third-app filter: onPass lets the caller go on with the launch, and onNoPass
     * reports a declined prompt.
     */
    public interface OnOpenThirdAppFilterCallback {
        void onPass();

        void onNoPass();
    }
}
