/*
 * Serializable holder of the login types to offer, the third-party types (empty by default) and
 * the login page UI settings.
 */
package ctrip.android.account.login

import java.io.Serializable

/**
 * 业务相关配置和方法
 */
data class BizInitConfig @JvmOverloads constructor(
    val supportLoginTypeList: List<LoginType>,
    val supportedThirdPartyLoginTypeList: List<LoginType.ThirdParty> = emptyList(),
    /**
     * 登录页UI配置
     */
    val uiConfiguration: LoginAppUiConfiguration
) : Serializable {
    companion object {
        /**
         * A fixed serial version keeps the stream identifier stable instead of letting the runtime
         * compute one from the class shape.
         */
        private const val serialVersionUID = 9204956496918858625L
    }
}
