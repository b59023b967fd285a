/*
 * Reads two boolean switches from the "AccountSDKConfig" mobile config category, each lazily and
 * only once per process. A missing category or JSON gives false, and later config changes are not
 * seen.
 */
package ctrip.android.loginbase.util.config

import ctrip.android.service.mobileconfig.CtripMobileConfigManager

object LoginMobileConfig {

    @JvmStatic
    fun isNotificationSwitch(): Boolean {
        return loginNotificationSwitch
    }

    private val loginNotificationSwitch: Boolean by lazy {
        CtripMobileConfigManager.getMobileConfigModelByCategory("AccountSDKConfig")
                ?.configJSON()
                ?.optBoolean("isNotificationSwitch") ?: false
    }

    val loginDataSetCookieSwitch: Boolean by lazy {
        CtripMobileConfigManager.getMobileConfigModelByCategory("AccountSDKConfig")
                ?.configJSON()
                ?.optBoolean("data_expire_switch") ?: false
    }

}
