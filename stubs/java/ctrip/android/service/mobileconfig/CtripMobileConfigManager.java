// Stand-in for the travel platform's mobile config service: per-category config texts (JSON) kept
// on the device. A category is set by the developer tools' QR preview (addQRCodeScanMobileConfigModel)
// or by a run; the platform's config server is not reached, so a refresh reloads what the device holds.
package ctrip.android.service.mobileconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ctrip.foundation.FoundationContextHolder;

public class CtripMobileConfigManager {
    private static final String STORE = "ctrip_mobile_config";
    private static final Map<String, CtripMobileConfigModel> configs = new HashMap<>();
    private static final Map<String, List<AsyncCtripMobileConfigCallBack>> waiting = new HashMap<>();
    private static boolean loaded;

    public static class CtripMobileConfigModel {
        public String configCategory;
        public String configContent;

        /** The content as JSON, or null when it is empty or not JSON. */
        public JSONObject configJSON() {
            if (TextUtils.isEmpty(configContent)) {
                return null;
            }
            try {
                return new JSONObject(configContent);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public interface CtripMobileConfigCallBack {
        void mobileConfigCallback(boolean success);
    }

    public interface AsyncCtripMobileConfigCallBack {
        void getCtripMobileConfigModel(CtripMobileConfigModel model);
    }

    private static SharedPreferences store() {
        Context context = FoundationContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        SharedPreferences preferences = store();
        if (preferences == null) {
            return;
        }
        configs.clear();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            CtripMobileConfigModel model = new CtripMobileConfigModel();
            model.configCategory = entry.getKey();
            model.configContent = String.valueOf(entry.getValue());
            configs.put(entry.getKey(), model);
        }
        loaded = true;
    }

    public static synchronized CtripMobileConfigModel getMobileConfigModelByCategory(String category) {
        load();
        return category == null ? null : configs.get(category);
    }

    /** Calls back once the configs are loaded (at once when they are), with the category's model or null. */
    public static void getMobileConfigModelByCategoryWhenReady(String category, AsyncCtripMobileConfigCallBack callBack, boolean onlyOnce) {
        CtripMobileConfigModel model;
        synchronized (CtripMobileConfigManager.class) {
            load();
            if (!loaded) {
                List<AsyncCtripMobileConfigCallBack> list = waiting.get(category);
                if (list == null) {
                    list = new ArrayList<>();
                    waiting.put(category, list);
                }
                list.add(callBack);
                return;
            }
            model = configs.get(category);
        }
        if (callBack != null) {
            callBack.getCtripMobileConfigModel(model);
        }
    }

    /** Reloads the device's configs and answers the callers still waiting. */
    public static void sendGetMobileConfigs(CtripMobileConfigCallBack callBack) {
        Map<String, List<AsyncCtripMobileConfigCallBack>> answer;
        synchronized (CtripMobileConfigManager.class) {
            loaded = false;
            load();
            answer = new HashMap<>(waiting);
            if (loaded) {
                waiting.clear();
            }
        }
        if (loaded) {
            for (Map.Entry<String, List<AsyncCtripMobileConfigCallBack>> entry : answer.entrySet()) {
                for (AsyncCtripMobileConfigCallBack waiter : entry.getValue()) {
                    waiter.getCtripMobileConfigModel(getMobileConfigModelByCategory(entry.getKey()));
                }
            }
        }
        if (callBack != null) {
            callBack.mobileConfigCallback(loaded);
        }
    }

    /** Sets a category's config; empty content removes it. */
    public static synchronized void addQRCodeScanMobileConfigModel(String category, String content) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        load();
        SharedPreferences preferences = store();
        if (TextUtils.isEmpty(content)) {
            configs.remove(category);
            if (preferences != null) {
                preferences.edit().remove(category).apply();
            }
            return;
        }
        CtripMobileConfigModel model = new CtripMobileConfigModel();
        model.configCategory = category;
        model.configContent = content;
        configs.put(category, model);
        if (preferences != null) {
            preferences.edit().putString(category, content).apply();
        }
    }

    /** Drops every config the device holds (the environment changed). */
    public static synchronized void cleanLocalMCDConfig() {
        configs.clear();
        SharedPreferences preferences = store();
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
