/*
 * Singleton that supplies XMPP server configs from static, process-wide state. doOnStart fills the
 * fallback model from the SDK environment settings and restores a per-account JSON server list
 * from SharedPreferences. getJsonNaviConfigModel then picks the first valid entry of that list, or
 * an empty fallback, and caches the pick until reset. getNaviConfigModel returns the environment
 * fallback, whose fields stay null or 0 until doOnStart has run.
 */
package ctrip.android.imlib.sdk.communication.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.foundation.util.MD5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host Navi处理器
 * 处理Host配置
 */
public class IMNaviManager extends IMManager {

    /**
     * Cached result of getJsonNaviConfigModel. Once set, it is kept until reset() clears the
     * list.
     */
    private static IMNaviConfigModel currentJSONModel;
    private final SharedPreferences naviConfigSP;

    private static IMNaviManager inst;
    private static IMNaviConfigModel gurrenteeConfigModel;
    //兜底
    private static final IMNaviConfigModel guaranteeJSONConfigModel;

    static {
        // Created at class load, so the application context must already be available to the
        // constructor.
        inst = new IMNaviManager();
        gurrenteeConfigModel = new IMNaviConfigModel();
        guaranteeJSONConfigModel = new IMNaviConfigModel();
    }

    /**
     * Copy-on-write, so iteration in getConfigModel works on a snapshot even if restore or reset
     * runs concurrently.
     */
    private static List<IMNaviConfigModel> naviJSONConfigModelList = new CopyOnWriteArrayList<>();
    /**
     * Only a prefix; restoreJsonData appends the hashed account to form the real key.
     */
    private final String kNaviJSONConfigCacheKey = "kNaviJSONConfigSP";

    public IMNaviManager() {
        naviConfigSP = BaseContextUtil.getApplicationContext().getSharedPreferences("NaviConfigSP", Context.MODE_PRIVATE);
    }

    /**
     * Returns the first non-null entry that passes validModel, or null for a null or empty list.
     * For [inner entry, valid entry] it returns the second.
     */
    private IMNaviConfigModel getConfigModel(List<IMNaviConfigModel> serverList) {
        if (serverList == null || serverList.isEmpty()) {
            return null;
        }
        for (IMNaviConfigModel configMdel : serverList) {
            if (configMdel != null && configMdel.validModel()) {
                return configMdel;
            }
        }
        return null;
    }

    private void initGuaranteeConfig() {
        IMSDKOptions options = IMSDK.getSDKOptions();
        String host = IMSDKConfig.getEnvHostPrdForOpenim();
        String domain = IMSDKConfig.getEnvDomainPrdForOpenim();
        // The port comes from one setting in every environment; only host and domain switch for
        // FAT and UAT.
        int port = IMSDKConfig.getEnvTcpPort();
        switch (options.envType) {
            case FAT:
                host = IMSDKConfig.getEnvHostFatForOpenim();
                domain = IMSDKConfig.getEnvDomainFatForOpenim();
                break;
            case UAT:
                host = IMSDKConfig.getEnvHostUatForOpenim();
                domain = IMSDKConfig.getEnvDomainUatForOpenim();
                break;
            default:
                break;
        }
        gurrenteeConfigModel.host = host;
        gurrenteeConfigModel.domain = domain;
        gurrenteeConfigModel.port = port;
    }

    public static IMNaviManager instance() {
        return inst;
    }

    private void restoreJsonData() {
        // Restoring is skipped when entries already exist, so a repeated start does not append
        // duplicates.
        if (naviJSONConfigModelList != null && !naviJSONConfigModelList.isEmpty()) {
            return;
        }
        String currAccout = IMLoginManager.instance().currentAccount();
        String guid = currAccout;
        if (!TextUtils.isEmpty(currAccout)) {
            // Hashed the same way as the request's sharding id, so each account reads its own
            // cache entry.
            guid = MD5.hex(currAccout.toLowerCase()).toLowerCase();
        }
        final String key = kNaviJSONConfigCacheKey + guid;
        final String response = naviConfigSP.getString(key, "");
        if (TextUtils.isEmpty(response)) {
            return;
        }
        Log.e("navimanager & restore response string is %s", response);
        ArrayList<IMNaviConfigModel> serverList = (ArrayList<IMNaviConfigModel>) JSON.parseArray(response, IMNaviConfigModel.class);
        if (naviJSONConfigModelList == null) {
            naviJSONConfigModelList = new CopyOnWriteArrayList<>();
        }
        // Appends the parsed models; a missing or empty stored string leaves the list untouched.
        naviJSONConfigModelList.addAll(serverList);
    }

    @Override
    public void doOnStart() {
        initGuaranteeConfig();
        // Runs after the fallback is filled, so getNaviConfigModel is ready even when no cached
        // list exists.
        restoreJsonData();

    }

    @Override
    public void reset() {
        // Clears only the JSON list and its cached pick; the environment fallback keeps its
        // values.
        naviJSONConfigModelList.clear();
        currentJSONModel = null;
    }

    public IMNaviConfigModel getNaviConfigModel() {
        return gurrenteeConfigModel;
    }

    public IMNaviConfigModel getJsonNaviConfigModel() {
        // Later calls return the same object even if the list changes, until reset clears it.
        if (currentJSONModel != null) {
            return currentJSONModel;
        }
        // First call after start or reset: picks a valid cached entry, or else the fallback, whose fields are
        // unset.
        currentJSONModel = getConfigModel(naviJSONConfigModelList);
        if (currentJSONModel == null) {
            currentJSONModel = guaranteeJSONConfigModel;
        }
        return currentJSONModel;
    }

}
