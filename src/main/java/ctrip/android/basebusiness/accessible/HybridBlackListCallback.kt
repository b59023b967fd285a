/*
 * Receives the remote config requested in CTAccessibleManger's init and rebuilds both URL
 * blacklists from its "blackList" and "regBlackList" arrays. Empty strings are skipped, substring
 * entries are stored as they are, and regex entries are compiled once here rather than on each
 * lookup.
 */
package ctrip.android.basebusiness.accessible

import android.text.TextUtils
import ctrip.android.service.mobileconfig.CtripMobileConfigManager
import ctrip.foundation.util.LogUtil
import org.json.JSONArray
import org.json.JSONObject

internal object HybridBlackListCallback : CtripMobileConfigManager.AsyncCtripMobileConfigCallBack {
    override fun getCtripMobileConfigModel(model: CtripMobileConfigManager.CtripMobileConfigModel?) {
        try {
            // Clearing happens before the null check, so a null model or null config JSON leaves
            // both lists empty.
            CTAccessibleManger.hybridBlackList.clear()
            CTAccessibleManger.hybridRegexBlackList.clear()
            val configJSONObj: JSONObject = model?.configJSON() ?: return
            CTAccessibleManger.apply {
                var jsonArray: JSONArray? = configJSONObj.optJSONArray("blackList")
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        val it = jsonArray.getString(i)
                        if (!TextUtils.isEmpty(it)) {
                            hybridBlackList.add(it)
                        }
                    }
                }

                jsonArray = configJSONObj.optJSONArray("regBlackList")
                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        val regexString = jsonArray.getString(i)
                        if (!TextUtils.isEmpty(regexString)) {
                            // An invalid pattern throws inside the try: the exception is logged,
                            // entries added before it stay, and the rest of this array is skipped.
                            hybridRegexBlackList.add(Regex(regexString))
                        }
                    }
                }
            }
        } catch ( e: Exception) {
            LogUtil.d(CTAccessibleManger.TAG, "init: hybridBlackList fail：${e.message}")
        }
    }
}
