/*
 * Applies integration-test configurations stored as one JSON object under ALL_MODULE, where each
 * key is a module and each value lists preview packages, mobile configs, A/B test results and
 * storage overrides. init walks the modules once. For a module not yet marked applied, it requests
 * one preview per package and per mobile config and counts them per module. It also loads A/B
 * results into memory and overwrites storage entries after saving their old values. Each preview
 * success lowers the module's count, and reaching zero marks the module applied in CTStorage and
 * reports success; a failure reports and restores the saved storage. Results go to a registered
 * callback, or else to a toast.
 */
package ctrip.android.devtools.url;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalConfigManager22 {

    private static final String TAG = "GlobalConfigManager";

    public interface NoticeResultCallback {
        void onResult(ConfigResult result, String msg);
    }

    /**
     * Of these values, the shown code reports only APPLY_SUCCESS and APPLY_FAIL, both through
     * showToast.
     */
    public enum ConfigResult {
        APPLY_SUCCESS,
        APPLY_FAIL,
        SCAN_SUCCESS,
        SCAN_FAIL,
        REMOVE_CPMFIG_SUCCESS;
    }

    /**
     * Per-module keys are built by plain concatenation with the module name, so module "hotel"
     * saves its package list under "old_packageshotel" in the DOMAIN storage.
     */
    public static final String OLD_PACKAGES = "old_packages";
    public static final String URL_PREFIX = "dev://IntegrateTestConfig";
    public static final String DOMAIN = "IntegrateTestConfig";
    public static final String OLD_STORAGE = "old_storage";

    public static final String OLD_MOBILE_CONFIG = "old_mobile_config";

    /**
     * Key of the stored JSON object that init reads; its keys are module names and its values are
     * the module configurations.
     */
    public static final String ALL_MODULE = "all_module";

    public static final String MODULE_RESULT = "module_result";

    /**
     * When set, this callback receives every result instead of a toast being shown.
     */
    private NoticeResultCallback noticeResult;

    /**
     * Created eagerly, so getInstance always returns the same object.
     */
    private static final GlobalConfigManager22 instance = new GlobalConfigManager22();

    private boolean hasInit = false;

    /**
     * Held in memory only, so overrides are lost on restart and come back only when init runs
     * again. Entries from all modules share this map, keyed by expCode.
     */
    private Map<String, CtripABTestingManager.CtripABTestResultModel> abTest = new HashMap<>();

    /**
     * Pending preview counts, kept per module in moduleCounts. Two packages plus three mobile
     * configs give 5, and the fifth onSuccess brings it to 0 and records the module as applied.
     * Only onSuccess decrements it.
     */
    private AtomicInteger count = new AtomicInteger(0);

    /**
     * Holds one pending-preview counter per module; entries are created on demand and never
     * removed.
     */
    private final Map<String, AtomicInteger> moduleCounts = new ConcurrentHashMap<>();

    /**
     * putIfAbsent keeps an existing counter, so repeated calls for one module always return the
     * same AtomicInteger.
     */
    private AtomicInteger moduleCount(String module) {
        moduleCounts.putIfAbsent(module, new AtomicInteger(0));
        return moduleCounts.get(module);
    }

    private void deleteMobileConfig(String moduleName) {
        // The stored value is the list of config names saved by initMobileConfig. A missing or
        // unparsable list ends up in the empty catch, and the saved key is still removed
        // afterwards.
        String json = CTStorage.getInstance().get(DOMAIN, OLD_MOBILE_CONFIG + moduleName, null);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String key = jsonArray.optString(i);
                // Passes an empty string for each config name that was applied for this module.
                CtripMobileConfigManager.addQRCodeScanMobileConfigModel(key, "");
            }
        } catch (Exception e) {

        }

        CTStorage.getInstance().remove(DOMAIN, OLD_MOBILE_CONFIG + moduleName);
    }

    /**
     * Undoes a module in the reverse of what initConfig set up, then clears the applied flag so
     * the next init applies it again. abTest.clear drops the A/B overrides of every module, not
     * only this one.
     */
    private void deleteModule(String moduleName) {
        deletePackages(moduleName);
        restoreStorage(moduleName);
        deleteMobileConfig(moduleName);
        abTest.clear();
        removeModuleResult(moduleName);
    }

    // Writes back the values saved by initExtParam; entries without a saved value are removed
    private void restoreStorage(String moduleName) {
        String json = CTStorage.getInstance().get(DOMAIN, OLD_STORAGE + moduleName, null);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String domain = jsonObject.optString("domain");
                String key = jsonObject.optString("key");
                // Entries missing a domain or key cannot be written back, so they are skipped
                // rather than aborting the loop.
                if (domain == null || domain.isEmpty() || key == null || key.isEmpty()) {
                    continue;
                }
                String value = jsonObject.optString("value");
                if (value == null || value.isEmpty()) {
                    CTStorage.getInstance().remove(domain, key);
                } else {
                    CTStorage.getInstance().set(domain, key, value, -1);
                }
            }
        } catch (Exception e) {

        }

        CTStorage.getInstance().remove(DOMAIN, OLD_STORAGE + moduleName);
    }

    private void deletePackages(String moduleName) {
        // The stored list holds the channel names saved by initPackages; each non-empty one is
        // handed to PackagePreViewManager.deleteNameModule.
        String json = CTStorage.getInstance().get(DOMAIN, OLD_PACKAGES + moduleName, null);
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                if (url == null || url.isEmpty()) {
                    continue;
                }
                PackagePreViewManager.deleteNameModule(url);
            }
        } catch (Exception e) {

        }

        CTStorage.getInstance().remove(DOMAIN, OLD_PACKAGES + moduleName);
    }

    public static GlobalConfigManager22 getInstance() {
        return instance;
    }

    /**
     * The param map is not used; the result depends only on code and is null when no loaded A/B
     * entry has that expCode.
     */
    public CtripABTestingManager.CtripABTestResultModel getABTestResult(String code, Map<String, Object> param) {
        if (code == null) {
            return null;
        }
        return abTest.get(code);
    }

    public boolean handleUrl(String url) {
        if (url == null || !url.startsWith(URL_PREFIX)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String module = uri.getQueryParameter("module");
            String newSwitch = uri.getQueryParameter("switch");
            String name = uri.getQueryParameter("name");
            if (module == null || module.isEmpty() || newSwitch == null || newSwitch.isEmpty() || name == null || name.isEmpty()) {
                return false;
            }

            configModule(module, name, "true".equals(newSwitch));
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    private void configModule(String module, String name, boolean open) {
    }

    /**
     * Runs at most once per process because of hasInit, which is set before anything is read. An
     * absent or empty ALL_MODULE value therefore makes later calls no-ops as well.
     */
    public void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;

        String allModule = CTStorage.getInstance().get(DOMAIN, ALL_MODULE, null);
        if (allModule == null || allModule.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(allModule);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String module = iterator.next();
                // optJSONObject returns null for a value that is not an object, and parseModule
                // then skips that module.
                parseModule(module, jsonObject.optJSONObject(module));
            }
        } catch (Exception e) {

        }
    }

    private void parseModule(String module, JSONObject jsonObject) {
        if (module == null || jsonObject == null) {
            return;
        }
        initConfig(module, jsonObject);
    }

    private void initConfig(String module, JSONObject jsonObject) {
        String name = jsonObject.optString("name");
        // An already applied module skips the previews and storage writes. Its A/B results are
        // reloaded because they live only in memory.
        if (isModuleApply(module)) {
            initABTestConfig(jsonObject.optJSONArray("abTest"));
            showSuccessToast(name);
            return;
        }

        // Both preview steps add their array lengths to the module counter before their results
        // are checked below. Storage overrides are applied only after the previews have been
        // requested.
        initPackages(name, module, jsonObject.optJSONArray("packages"));
        initMobileConfig(name, module, jsonObject.optJSONArray("mobileConfig"));
        initABTestConfig(jsonObject.optJSONArray("abTest"));
        initExtParam(module, jsonObject.optJSONArray("extParam"));

        // nothing to preview, the module is applied right away
        if (moduleCount(module).get() == 0) {
            recordModuleSuccess(module);
            showSuccessToast(name);
        }
    }

    private void recordModuleSuccess(String module) {
        CTStorage.getInstance().set(DOMAIN, MODULE_RESULT + module, "true", -1);
    }

    private void removeModuleResult(String module) {
        CTStorage.getInstance().remove(DOMAIN, MODULE_RESULT + module);
    }

    /**
     * The "false" default makes a module with no stored flag count as not applied.
     */
    private boolean isModuleApply(String module) {
        return "true".equals(CTStorage.getInstance().get(DOMAIN, MODULE_RESULT + module, "false"));
    }

    // Applies the given storage values and saves the previous ones so they can be restored later
    private void initExtParam(String module, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // The snapshot holds the values present before this call; an entry with no prior value
        // stores a null value, which restoreStorage later treats as "remove".
        JSONArray oldStorage = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String domain = jsonObject.optString("domain");
                String key = jsonObject.optString("key");
                String value = jsonObject.optString("value");
                if (domain == null || domain.isEmpty() || key == null || key.isEmpty()) {
                    continue;
                }
                String oldValue = CTStorage.getInstance().get(domain, key, null);
                JSONObject storage = new JSONObject();
                storage.put("key", key);
                storage.put("domain", domain);
                storage.put("value", oldValue);
                oldStorage.put(storage);

                CTStorage.getInstance().set(domain, key, value, -1);
            } catch (Exception e) {

            }
        }
        // Replaces any previous snapshot for the module, even when every entry was skipped and the
        // array is empty.
        CTStorage.getInstance().set(DOMAIN, OLD_STORAGE + module, oldStorage.toString(), -1);
    }

    private void initABTestConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Each entry is converted with fastjson into the A/B result model; an entry that
                // fails conversion is skipped by the catch.
                CtripABTestingManager.CtripABTestResultModel item = JSON.parseObject(jsonObject.toString(), CtripABTestingManager.CtripABTestResultModel.class);
                if (item != null) {
                    // on a conflicting expCode the later entry wins
                    abTest.put(item.expCode, item);
                }
            } catch (Exception e) {

            }
        }
    }

    private void initMobileConfig(String name, String module, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        JSONArray oldConfigList = new JSONArray();
        // The counter is raised by the full array length before any preview is requested. For
        // example, three configs add 3 and need three onSuccess calls.
        moduleCount(module).addAndGet(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String configName = jsonObject.optString("configName");
                // The versionCode field is what goes into the configId query value of the preview
                // URL.
                String url = generateMobileConfigPreviewUrl(jsonObject.optString("versionCode"), configName);
                // Only config names are saved, and deleteMobileConfig later uses them to clear
                // these configs.
                oldConfigList.put(configName);

                previewPackage(module, name, url);
            } catch (Exception e) {

            }
        }
        CTStorage.getInstance().set(DOMAIN, OLD_MOBILE_CONFIG + module, oldConfigList.toString(), -1);
    }

    /**
     * The inner URL is percent-encoded as the value of the outer url parameter, while configId and
     * configName are inserted as given. This URL always uses the production host, whatever the
     * environment.
     */
    private String generateMobileConfigPreviewUrl(String configId, String configName) {
        return "trip-dev://wireless/newMCD?url=http%3A%2F%2Fm.app.example%2Frestapi%2Fsoa2%2F15766%2FgetMcdPublishPreviewData%3Ftype%3DMobileConfig%26configId%3D" + configId + "&_scanPlatform=MobileConfig&_moduleName=" + configName;
    }

    private void initPackages(String name, String module, JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        moduleCount(module).addAndGet(jsonArray.length());
        JSONArray oldPackages = new JSONArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String buildId = jsonObject.optString("buildId");
                String moduleName = jsonObject.optString("channel");
                String url = generateCRNPreviewUrl(buildId, moduleName);
                // The channel doubles as the module name that deletePackages later hands to
                // deleteNameModule.
                oldPackages.put(moduleName);
                previewPackage(module, name, url);
            } catch (Exception e) {
            }
        }
        CTStorage.getInstance().set(DOMAIN, OLD_PACKAGES + module, oldPackages.toString(), -1);
    }

    /**
     * FAT is checked before UAT, and PROD is the fallback. For example, in PROD with buildId 123
     * and channel rn_home, the result ends in
     * buildId%3D123%26env%3DPROD%26channel%3Drn_home&_scanPlatform=ReactNative&_moduleName=rn_home.
     */
    private String generateCRNPreviewUrl(String buildId, String moduleName) {
        String env = "PROD";
        String host = "http%3A%2F%2Fm.app.example";
        if (Env.isFAT()) {
            env = "FAT";
            host = "http%3A%2F%2Fm.fat.qa.example";
        } else if (Env.isUAT()) {
            env = "UAT";
            host = "http%3A%2F%2Fm.uat.qa.example";
        }
        return "trip-dev://wireless/newMCD?url=" + host + "%2Frestapi%2Fsoa2%2F15766%2FgetMcdPublishPreviewData%3Ftype%3DReactNative%26buildId%3D" + buildId + "%26env%3D" + env + "%26channel%3D" + moduleName + "&_scanPlatform=ReactNative&_moduleName=" + moduleName;
    }

    private void previewPackage(String module, String name, String url) {
        // The preview request gets the URL and its query values as read by
        // CtripURLUtil.getValueMap, so the trip-dev URL's own parameters are passed separately.
        PackagePreViewManager.preView(url, CtripURLUtil.getValueMap(Uri.parse(url)), new PackagePreViewManager.PreviewConfigCallback() {
            @Override
            public void onSuccess(String scanType, String packName, String moduleName, boolean hasHistoryMobileConfig, String mobileConfigId) {
                // the module counts as applied once every pending preview has succeeded
                if (moduleCount(module).decrementAndGet() == 0) {
                    showSuccessToast(name);
                    recordModuleSuccess(module);
                }
            }

            @Override
            public void onFailed(String scanType, String packName, String moduleName, String errorMsg) {
                // A failure does not lower the counter, so the module is never recorded as applied
                // in this run and is retried on the next init.
                showToast(ConfigResult.APPLY_FAIL, packName + ", " + moduleName + " failed");
                // Restoring also deletes the saved snapshot, so a second failure in the same
                // module has nothing left to restore.
                restoreStorage(module);
            }
        });
    }

    private void showSuccessToast(String name) {
        showToast(ConfigResult.APPLY_SUCCESS, DOMAIN + ": " + name + " config success! ");
    }

    /**
     * Toasts must be shown on the UI thread, so calls from other threads are posted there with
     * runOnUiThread.
     */
    private void showToast(ConfigResult code, String msg) {
        if (noticeResult != null) {
            noticeResult.onResult(code, msg);
        } else {
            if (ThreadUtils.isMainThread()) {
                CommonUtil.showToast(msg);
            } else {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showToast(msg);
                    }
                });
            }
        }
    }

    /**
     * Passing null brings back the toast behaviour.
     */
    public void setNoticeResult(NoticeResultCallback noticeResult) {
        this.noticeResult = noticeResult;
    }
}
