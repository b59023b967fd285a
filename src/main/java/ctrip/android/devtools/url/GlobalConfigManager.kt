package ctrip.android.devtools.url

import android.net.Uri

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.service.abtest.CtripABTestingManager
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONArray
import org.json.JSONObject

class GlobalConfigManager {
    /**
     * Set before storage is read, so init replays modules at most once per instance, even when the
     * store is empty or malformed.
     */
    private var hasInit = false;

    /**
     * When non-null, every result message goes here instead of a toast (see showToast).
     */
    var noticeResult: ((result:ConfigResult, msg:String) -> Unit)? = null;

    /**
     * Keyed by experiment code. initABTestConfig fills it and getABTestResult reads it, and a
     * later entry with the same code replaces an earlier one.
     */
    private val abTest: MutableMap<String, CtripABTestingManager.CtripABTestResultModel> =
        mutableMapOf()

    // number of previews still pending for the module being applied
    private var count: AtomicInteger = AtomicInteger(0)

    companion object {
        private const val TAG = "GlobalConfigManager"

        // Storage domain for every key written here; also the host part of URL_PREFIX.
        const val DOMAIN = "IntegrateTestConfig"

        // Key whose value is a JSON object mapping each module name to its config entry.
        const val ALL_MODULE = "all_module";

        // These prefixes are joined directly to the module name, e.g. MODULE_RESULT with module
        // "hotel" gives the key "module_resulthotel".
        const val OLD_STORAGE = "old_storage";

        const val OLD_PACKAGES = "old_packages";
        const val OLD_MOBILE_CONFIG = "old_mobile_config";

        const val MODULE_RESULT = "module_result";

        const val URL_PREFIX = "dev://${DOMAIN}"

        // Kotlin's default lazy is synchronized, so every caller gets the same instance.
        private val sharedInstance: GlobalConfigManager by lazy { GlobalConfigManager() }

        @JvmStatic
        fun getInstance(): GlobalConfigManager {
            return sharedInstance
        }
    }

    enum class ConfigResult {
        APPLY_SUCCESS, APPLY_FAIL, SCAN_SUCCESS, SCAN_FAIL, REMOVE_CPMFIG_SUCCESS
    }


    /**
     * Returns the cached model for the code, or null when the code is null or was never loaded by
     * initABTestConfig.
     */
    fun getABTestResult(
        extExpCode: String?, params: Map<String, Any>?
    ): CtripABTestingManager.CtripABTestResultModel? {
        if (extExpCode == null) {
            return null
        }
        return abTest.get(extExpCode)
    }



    /**
     * Stored modules are applied one key at a time. A malformed stored string throws inside the
     * try and silently ends the replay.
     */
    fun init() {
        if (hasInit) {
            return
        }
        hasInit = true
        val dataString = CTStorage.getInstance().get(DOMAIN, ALL_MODULE, null)
        if (dataString == null || dataString.isEmpty()) {
            return
        }

        try {
            val root = JSONObject(dataString)
            val iterator = root.keys()
            while (iterator.hasNext()) {
                val module = iterator.next()
                parseModule(module, root.optJSONObject(module))
            }
        } catch (_: Exception) {
        }

    }

    /**
     * optJSONObject returns null for values that are not objects, so those modules are skipped
     * here.
     */
    private fun parseModule(module: String?, lastConfig: JSONObject?) {
        if (module == null) {
            return
        }
        if (lastConfig == null) {
            return
        }
        initConfig(module, lastConfig)
    }

    /**
     * A module whose stored flag is "true" only reloads its AB-test entries, which live in memory
     * only, and reports success again. Any other module goes through the full apply below.
     */
    private fun initConfig(module: String, config: JSONObject) {
        val name = config.optString("name")

        if (isModuleApply(module)) {
            initABTestConfig(config.optJSONArray("abTest"));
            showSuccessToast(name)
            return;
        }

        // A fresh counter per module. Previews started below capture this instance, so their
        // callbacks never decrement another module's count.
        count = AtomicInteger(0)
        initPackages(name, module, config.optJSONArray("packages"));
        initMobileConfig(name, module, config.optJSONArray("mobileConfig"))
        initABTestConfig(config.optJSONArray("abTest"));
        initExtParam(module, config.optJSONArray("extParam"));

        // Zero means neither packages nor mobile-config entries were listed, so success is
        // recorded at once. Otherwise the last preview callback records it, e.g. 2 packages + 1
        // config gives 3, and success follows the third onSuccess.
        if (count.get() == 0) {
            recordModuleSuccess(module);
            showSuccessToast(name)
        }
    }


    private fun removeModuleResult(module: String) {
        CTStorage.getInstance().remove(DOMAIN, MODULE_RESULT + module)
    }

    private fun recordModuleSuccess(module: String) {
        CTStorage.getInstance().set(DOMAIN, MODULE_RESULT + module, "true", -1);
    }

    /**
     * A missing key defaults to "false", so any stored value other than "true" means the full
     * apply must run.
     */
    private fun isModuleApply(module: String): Boolean {
        val result = CTStorage.getInstance().get(DOMAIN, MODULE_RESULT + module, "false");
        return result == "true";
    }


    /**
     * Returns true only for links with the prefix and non-empty module, switch and name
     * parameters. "switch=true" adds the module and any other value removes it. Parse errors yield
     * false.
     */
    fun handleUrl(url: String?): Boolean {
        try {
            if (url != null && url.startsWith(URL_PREFIX)) {
                val uri = Uri.parse(url)
                val module = uri.getQueryParameter("module")
                val switch = uri.getQueryParameter("switch")
                val name = uri.getQueryParameter("name")
                if (module.isNullOrEmpty() || switch.isNullOrEmpty() || name.isNullOrEmpty()) {
                    return false;
                }
                configModule(module, name, switch == "true")
                return true
            }
        } catch (e: java.lang.Exception) {
        }
        return false;
    }

    /**
     * Changes are only saved here. Because init runs once per instance, they take effect on the
     * next start, as the toast says.
     */
    private fun configModule(module: String, name: String, switch: Boolean) {
        val storeAllDataString = CTStorage.getInstance().get(DOMAIN, ALL_MODULE, null)
        try {
            var root = if (storeAllDataString.isNullOrEmpty()) {
                JSONObject();
            } else JSONObject(storeAllDataString);
            if (switch) {
                var config: JSONObject? = null;
                val mobile_config_Model =
                    CtripMobileConfigManager.getMobileConfigModelByCategory("DevIntegrateTestConfig")
                if (mobile_config_Model != null) {
                    val configJSON = mobile_config_Model.configJSON()
                    if (configJSON != null) {
                        configJSON.optJSONArray(module)?.let {
                            // The loop does not break, so when several entries share the name, the
                            // last one wins.
                            for (i in 0 until it.length()) {
                                val item = it.optJSONObject(i)
                                if (item.optString("name") == name) {
                                    config = item;
                                }
                            }
                        }
                    }
                    // Returning here skips the final save, so the stored map stays unchanged.
                    if (config == null) {
                        showToast(ConfigResult.SCAN_FAIL,"no name ${name} find for ${module}")
                        return;
                    }
                    root.put(module, config);
                    // Clearing the success flag forces a full apply, with fresh previews, on the
                    // next init.
                    removeModuleResult(module)
                    showToast(ConfigResult.SCAN_SUCCESS,"Kill the app to make the configuration take effect" )
                } else {
                    showToast(ConfigResult.SCAN_FAIL,"no name ${name} find for ${module}")
                }
            } else {
                root.remove(module)
                deleteModule(module)
                showToast(ConfigResult.REMOVE_CPMFIG_SUCCESS,"delete success")
            }

            // Reached after removal, after a successful add, and when the category is missing, in
            // which case the map is written back unchanged.
            CTStorage.getInstance().set(DOMAIN, ALL_MODULE, root.toString(), -1)
        } catch (e: java.lang.Exception) {
            // Any JSON error drops the whole stored module map.
            CTStorage.getInstance().remove(DOMAIN, ALL_MODULE)
        }
    }

    /**
     * Undoes the module's effects: previewed packages, then overwritten storage keys, then mobile
     * configs, and finally the success flag.
     */
    private fun deleteModule(module: String) {
        deletePackages(module)
        restoreStorage(module)
        deleteMobileConfig(module)
        abTest.clear()
        removeModuleResult(module)
    }

    /**
     * Each recorded channel is passed to deleteNameModule. A missing or malformed list throws into
     * the catch, and the record is removed either way.
     */
    private fun deletePackages(module: String) {
        val json = CTStorage.getInstance().get(DOMAIN, OLD_PACKAGES + module, null)

        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val previewCode = array.optString(i)
                if (previewCode != null) {
                    PackagePreViewManager.deleteNameModule(previewCode)
                }
            }
        } catch (_: java.lang.Exception) {
        }
        CTStorage.getInstance().remove(DOMAIN, OLD_PACKAGES + module)
    }

    /**
     * Each recorded config name is passed to addQRCodeScanMobileConfigModel with an empty string,
     * and the record is removed either way.
     */
    private fun deleteMobileConfig(module: String) {
        val json = CTStorage.getInstance().get(DOMAIN, OLD_MOBILE_CONFIG + module, null);

        try {
            val array = JSONArray(json)
            for (i in 0 until array.length()) {
                val previewCode = array.optString(i)
                CtripMobileConfigManager.addQRCodeScanMobileConfigModel(previewCode, "")
            }
        } catch (_: java.lang.Exception) {
        }
        CTStorage.getInstance().remove(DOMAIN, OLD_MOBILE_CONFIG + module)
    }

    private fun initPackages(name: String, module: String, array: JSONArray?) {
        if (array == null) {
            return
        }

        // The whole array length is added before any preview starts, so an early callback cannot
        // bring the count to zero while previews remain unsent.
        count.addAndGet(array.length())
        val restoreArray = JSONArray()
        for (i in 0 until array.length()) {
            try {
                val item = array.optJSONObject(i);

                val buildId = item.optString("buildId")
                val channel = item.optString("channel")
                val url = generateCRNPreviewUrl(buildId, channel)

                // The channel is recorded before the preview call, so deletePackages can undo it
                // even when that preview fails.
                restoreArray.put(channel)

                previewPackage(module, name, url)
            } catch (e: java.lang.Exception) {
            }
        }
        // Overwrites any earlier record for this module, not appends.
        CTStorage.getInstance().set(DOMAIN, OLD_PACKAGES + module, restoreArray.toString(), -1)
    }


    private fun initMobileConfig(name: String, module: String, array: JSONArray?) {
        if (array == null) {
            return
        }

        val restoreArray = JSONArray()

        count.addAndGet(array.length())

        for (i in 0 until array.length()) {
            try {
                val item = array.optJSONObject(i);
                val configName = item.optString("configName")

                // versionCode becomes the configId of the preview link.
                val url = generateMobileConfigPreviewUrl(
                    item.optString("versionCode"), configName
                )


                // The config name is recorded so deleteMobileConfig can later reset it.
                restoreArray.put(configName)

                previewPackage(module, name, url)

            } catch (e: java.lang.Exception) {
            }
        }
        CTStorage.getInstance()
            .set(DOMAIN, OLD_MOBILE_CONFIG + module, restoreArray.toString(), -1);
    }

    private fun initABTestConfig(array: JSONArray?) {
        if (array == null) {
            return
        }
        for (i in 0 until array.length()) {
            try {
                // Each entry is round-tripped through its JSON text into the result model via
                // fastjson. Entries that are null or unparseable land in the catch and are
                // skipped.
                val model = JSON.parseObject(
                    array.optJSONObject(i).toString(),
                    CtripABTestingManager.CtripABTestResultModel::class.java
                )
                if (model != null) {
                    abTest.put(model.expCode, model)
                }
            } catch (e: java.lang.Exception) {
            }
        }
    }

    /**
     * For each entry with non-empty domain and key, the current value is saved and the new one
     * written. The saved list under OLD_STORAGE + module is what restoreStorage replays.
     */
    private fun initExtParam(module: String, array: JSONArray?) {
        if (array == null) {
            return
        }

        val restoreArray = JSONArray()

        for (i in 0 until array.length()) {
            try {
                val item = array.optJSONObject(i)
                val domain = item?.optString("domain")
                val key = item?.optString("key")
                val value = item?.optString("value")

                if (domain.isNullOrEmpty()) {
                    continue
                }
                if (key.isNullOrEmpty()) {
                    continue
                }
                val oldValue = CTStorage.getInstance().get(domain, key, null);
                val restoreItem = JSONObject()
                restoreItem.put("key", key)
                restoreItem.put("domain", domain)
                // JSONObject.put with a null value removes the key, so a key that had no value is
                // later read back as "" and removed on restore.
                restoreItem.put("value", oldValue)
                restoreArray.put(restoreItem)

                CTStorage.getInstance().set(domain, key, value, -1)
            } catch (e: java.lang.Exception) {
            }
        }
        CTStorage.getInstance().set(DOMAIN, OLD_STORAGE + module, restoreArray.toString(), -1)

    }

    private fun previewPackage(module: String, name: String, url: String) {

        val params = CtripURLUtil.getValueMap(Uri.parse(url))
        // Captures the counter current at call time, since initConfig replaces count for each
        // module.
        val pending = count


        PackagePreViewManager.preView(
            url, params, object : PackagePreViewManager.PreviewConfigCallback {
                override fun onSuccess(
                    code: String?,
                    previewType: String?,
                    moduleName: String?,
                    isDelete: Boolean,
                    desc: String?
                ) {
                    // Only the callback that takes the count to exactly zero records success, so
                    // it fires once per module apply.
                    if (pending.decrementAndGet() == 0) {
                        showSuccessToast(name)
                        recordModuleSuccess(module)
                    }
                }

                override fun onFailed(
                    code: String?, previewType: String?, moduleName: String?, errDesc: String?
                ) {
                    // A failure does not decrement the counter, so success is not recorded this
                    // start and the next init runs the full apply again.
                    showToast(ConfigResult.APPLY_FAIL,"$previewType, $moduleName failed")
                    restoreStorage(module)
                }
            })
    }

    /**
     * An empty or missing saved value removes the key; anything else is written back. The saved
     * list is deleted afterwards.
     */
    private fun restoreStorage(module: String) {
        val oldDataString = CTStorage.getInstance().get(DOMAIN, OLD_STORAGE + module, null)
        try {
            val oldData = JSONArray(oldDataString)
            for (i in 0 until oldData.length()) {
                val item = oldData.optJSONObject(i)
                val domain = item?.optString("domain")
                val key = item?.optString("key")

                if (domain.isNullOrEmpty()) {
                    continue
                }
                if (key.isNullOrEmpty()) {
                    continue
                }
                val value = item?.optString("value")
                if (value.isNullOrEmpty()) {
                    CTStorage.getInstance().remove(domain, key)
                } else {
                    CTStorage.getInstance().set(domain, key, value, -1)
                }
            }
        } catch (e: java.lang.Exception) {
        }
        CTStorage.getInstance().remove(DOMAIN, OLD_STORAGE + module)
    }

    /**
     * The environment is checked FAT first, then UAT, and defaults to PROD, which sets both the
     * env parameter and the host.
     */
    private fun generateCRNPreviewUrl(buildId: String, channel: String): String {
        val env: String
        val hostSegment: String

        when {
            Env.isFAT() -> {
                env = "FAT"
                hostSegment = "http%3A%2F%2Fm.fat.qa.example"
            }

            Env.isUAT() -> {
                env = "UAT"
                hostSegment = "http%3A%2F%2Fm.uat.qa.example"
            }

            else -> {
                env = "PROD"
                hostSegment = "http%3A%2F%2Fm.example"
            }
        }

        // The inner service URL is percent-encoded so it stays one value of the outer url
        // parameter. buildId and channel are inserted as given, and channel also becomes
        // _moduleName.
        return "trip-dev://wireless/newMCD" + "?url=" + hostSegment + "%2Frestapi%2Fsoa2%2F15766%2FgetMcdPublishPreviewData" + "%3Ftype%3DReactNative" + "%26buildId%3D" + buildId + "%26env%3D" + env + "%26channel%3D" + channel + "" + "&_scanPlatform=ReactNative&_moduleName=" + channel
    }

    private fun generateMobileConfigPreviewUrl(buildId: String, configName: String): String {
        // Unlike the package link, the host here does not depend on the environment. buildId
        // carries the caller's versionCode as configId.
        return "trip-dev://wireless/newMCD" + "?url=" + "http%3A%2F%2Fm.example" + "%2Frestapi%2Fsoa2%2F15766%2FgetMcdPublishPreviewData" + "%3Ftype%3DMobileConfig" + "%26configId%3D" + buildId + "&_scanPlatform=MobileConfig" + "&_moduleName=" + configName
    }

    private fun showSuccessToast(name: String) {
        showToast(ConfigResult.APPLY_SUCCESS,"${DOMAIN}: ${name} config success! ");
    }

    /**
     * The callback, when set, takes precedence. Otherwise the toast is shown directly on the main
     * thread or posted to the UI thread from any other thread.
     */
    private fun showToast(ret: ConfigResult,msg:String) {
        if (noticeResult != null) {
            noticeResult?.invoke(ret,msg)
            return;
        }
        if (ThreadUtils.isMainThread()){
            CommonUtil.showToast(msg)
        }else {
            ThreadUtils.runOnUiThread { CommonUtil.showToast(msg) }
        }
    }

}
