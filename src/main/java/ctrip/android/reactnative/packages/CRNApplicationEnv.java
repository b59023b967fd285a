/*
 * Exposes app, install and environment details to JavaScript as the constants of a React Native
 * module named "Application". getConstants gathers version and identity values, the app files
 * directory, the webapp work directory, the client ID and the sub-environment. It also adds an
 * environment label from getEnv and a test-package flag based on the original network environment
 * type.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CRNApplicationEnv extends ReactContextBaseJavaModule {

    public CRNApplicationEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Application";
    }

    private static String getEnv() {
        String env = "prd";

        try {
            // The checks run in order FAT, UAT, Baolei, so the first true flag wins; if none is
            // set, or a check throws, the initial "prd" is kept.
            env = Env.isFAT() ? "fat" : Env.isUAT() ? "uat" : Env.isBaolei() ? "battle" : "prd";
        } catch (Exception e) {
            LogUtil.e("error when convertJsonToMap", e);
        }

        return env;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> map = new HashMap<>();

        map.put("version", AppInfoConfig.getAppVersionName());
        map.put("internalVersion", AppInfoConfig.getAppInnerVersionCode());
        map.put("appId", AppInfoConfig.getAppId());
        map.put("systemCode", AppInfoConfig.getSystemCode());
        map.put("sandboxPath", CRNConfig.getContextConfig().getApplication().getFilesDir().getAbsolutePath());
        map.put("webappPath", PackageUtil.webappWorkDir.getAbsolutePath());
        map.put("clientID", ClientID.getClientID());
        map.put("env", getEnv());
        map.put("subEnv", CRNConfig.getContextConfig().getSubEnv());
        // This flag comes from the original environment type rather than the label getEnv returns,
        // so it is true for any original type other than PRD.
        map.put("isTestPackage", Env.getOriginalEnvType() != Env.eNetworkEnvType.PRD);

        return map;
    }

}
