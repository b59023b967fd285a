/*
 * Loads a configuration document from the remote config category, or from a bundled asset when
 * that category has no content. It tells a HomeCallback whether a newer app version exists and
 * whether updating is forced, and hands it tab URLs for the channel or normal layout. checkUpdate
 * and reportTabLinkUrls both go through loadConfigModel, and only the first entry of the android
 * and url lists is read.
 */
package app.account2

import analytics.AnalyticsTracker
import android.app.Activity
import android.text.TextUtils
import app.login.callback.HomeCallback
import com.alibaba.fastjson.JSON
import com.ctrip.ctbeston.model.login.CtripTDSManagerModel
import ctrip.android.service.mobileconfig.CtripMobileConfigManager

class UpdateChecker(
    private val activity: Activity,
    private val updateListener: HomeCallback
) {
    fun checkUpdate() {
        // Stops silently when parsing yields null or the android list is missing, so no callback
        // fires.
        val configModel = loadConfigModel(activity) ?: return
        configModel.android ?: return

        val versionName = activity.packageName.let { activity.packageManager.getPackageInfo(it, 0).versionName }
        val currentVersion = normalizeVersion(versionName!!)
        // A missing entry or versionCode gives an empty string, which is never longer or greater
        // than the current version, so no update is reported.
        val remoteVersion = normalizeVersion(configModel.android?.getOrNull(0)?.versionCode ?: "")

        // Compares the normalized forms by length first, then character by character:
        // "10203" < "10210" and "90203" < "100000".
        if (currentVersion.length < remoteVersion.length ||
            (currentVersion.length == remoteVersion.length && currentVersion < remoteVersion)) {
            val isForce = configModel.android?.getOrNull(0)?.forceUpdate ?: false
            updateListener.onForceUpdate(isForce, configModel)
        }
    }

    /**
     * Synchronized on this checker, so concurrent loads and parses run one at a time.
     */
    @Synchronized
    fun loadConfigModel(activity: Activity): CtripTDSManagerModel? {
        val configJson: String
        val categoryModel: CtripMobileConfigManager.CtripMobileConfigModel? =
            CtripMobileConfigManager.getMobileConfigModelByCategory("CtripTDSManager")
        if (categoryModel != null && !TextUtils.isEmpty(categoryModel.configContent)) {
            configJson = categoryModel.configContent
            AnalyticsTracker.logTrace("o_tds_CheckUp_getConfigTools_HaveModel", null)
        } else {
            val inputStream = activity.assets.open("masterToolConfig.json")
            val buffer = ByteArray(inputStream.available())
            inputStream.run { read(buffer); close() }
            configJson = String(buffer)
            AnalyticsTracker.logTrace("o_tds_CheckUp_getConfigTools_NotHaveModel", null)
        }

        // The JSON is parsed twice, to a generic object and then into the typed model. Only the
        // second parse is inside the try, so a malformed document throws from here to the caller.
        val jsonObj = JSON.parseObject(configJson)
        var configModel: CtripTDSManagerModel? = null
        try {
            val parsed = JSON.parseObject(jsonObj.toString(), CtripTDSManagerModel::class.java)
            configModel = parsed
            AnalyticsTracker.logTrace("o_tds_CheckUp_getConfigTools_jsonObject", hashMapOf<String, Any?>().apply {
                put("Android", parsed.android)
                put("url", parsed.url)
                put("signAContract", parsed.signAContract)
                put("contactPerson", parsed.contactPerson)
                put("contactDetail", parsed.contactDetail)
            })
        } catch (e: Exception) {
            // On a mapping error the method returns null, which checkUpdate treats as nothing to
            // do.
            AnalyticsTracker.logTrace("o_tds_CheckUp_getConfigTools_Exception", hashMapOf<String, Any?>().apply { put("message", e.message ?: "") })
        }
        return configModel
    }

    fun reportTabLinkUrls(isChannel: Boolean) {
        val configModel = loadConfigModel(activity)
        // Each URL falls back to an empty string when the configuration, list or field is missing,
        // so the callback always gets four non-null strings.
        val home = configModel?.url?.getOrNull(0)?.home ?: ""
        val searchProduct = configModel?.url?.getOrNull(0)?.searchProduct ?: ""
        val orderSummary = configModel?.url?.getOrNull(0)?.orderSummary ?: ""
        val my = configModel?.url?.getOrNull(0)?.my ?: ""
        val homeChannel = configModel?.url?.getOrNull(0)?.channelHome ?: ""
        val myChannel = configModel?.url?.getOrNull(0)?.channelMy ?: ""

        // searchProduct and orderSummary serve both layouts; only the home and my URLs switch to
        // their channel variants.
        if (isChannel) {
            updateListener.onGetTabLinkUrl(isChannel, homeChannel, searchProduct, orderSummary, myChannel)
        } else {
            updateListener.onGetTabLinkUrl(isChannel, home, searchProduct, orderSummary, my)
        }

        AnalyticsTracker.logTrace("o_tds_CheckUpdatePresenter_getTabLinkUrl", hashMapOf<String, Any?>().apply {
            put("homeUrl", home)
            put("searchProductUrl", searchProduct)
            put("orderSummaryUrl", orderSummary)
            put("myUrl", my)
        })
    }

    /**
     * Builds a comparable string from a three-part version: the first part as is,
     * the second and third prefixed with "0" when they are a single character.
     * For example "0.3.23" becomes "00323". Any other form gives an empty string.
     */
    fun normalizeVersion(versionName: String): String {
        var result = ""
        if (!TextUtils.isEmpty(versionName)) {
            val segments = versionName.split(Regex("\\.")).dropLastWhile { it.isEmpty() }
            val parts = segments.toTypedArray()
            if (parts.size == 3) {
                var accumulator = ""
                accumulator += parts[0]
                // Parts longer than one character are appended as they are: "1.10.2" becomes
                // "11002" and "1.1.2" becomes "10102".
                accumulator = if (parts[1].length == 1) "${accumulator}0${parts[1]}" else accumulator + parts[1]
                accumulator = if (parts[2].length == 1) "${accumulator}0${parts[2]}" else accumulator + parts[2]
                result = accumulator
            }
        }
        return result
    }
}
