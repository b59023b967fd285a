/*
 * Holds the login module's process-wide AccountInitConfig in a singleton object. setInitConfig
 * validates a config and then stores it. initConfig and languageDelegate read the stored config
 * back, and both throw IllegalArgumentException until a setInitConfig call has succeeded, so that
 * call must come first.
 */
package ctrip.android.account.login.internal

import ctrip.android.account.login.AccountInitConfig
import ctrip.android.account.login.LanguageDelegate
import ctrip.android.account.login.LoginAppAccountUISDKConfig
import ctrip.android.account.login.LoginType
import ctrip.foundation.util.LogUtil

internal object GlobalContext {
    private var _initConfig: AccountInitConfig? = null

    /**
     * Throws IllegalArgumentException at the first failed check: an empty supportLoginTypeList, a
     * blank accessCode, any ThirdParty entry in that list, or the Default UI SDK config object,
     * which is matched by identity.
     */
    private fun validateBizInitConfigList(config: AccountInitConfig) {
        // 校验 supportLoginTypeList 的有效性
        val bizInitConfig = config.bizInitConfig

        // 校验1：默认配置的 supportLoginTypeList 不能为空
        require(bizInitConfig.supportLoginTypeList.isNotEmpty()) {
            "[CTAccountUISDK] 错误：默认配置的 supportLoginTypeList 为空。请确保为默认配置设置有效的 supportLoginTypeList"
        }

        // 校验2：默认配置的 supportLoginTypeList 中所有 accessCode 不能为空
        bizInitConfig.supportLoginTypeList.forEachIndexed { index, loginType ->
            require(loginType.accessCode.isNotBlank()) {
                "[CTAccountUISDK] 错误：默认配置的 supportLoginTypeList 中 index = $index 的配置项的 accessCode 为空。请确保为默认配置设置有效的 accessCode"
            }
        }

        // 校验3：bizInitConfig.supportLoginTypeList 中不可存在 LoginType.ThirdParty
        require(bizInitConfig.supportLoginTypeList.all { it !is LoginType.ThirdParty }) {
            "[CTAccountUISDK] 错误：默认配置的 supportLoginTypeList 中 不可存在 LoginType.ThirdParty 类型，请将其配置到 supportedThirdPartyLoginTypeList 属性中"
        }

        // 校验4：loginAppAccountUISDKConfig 不可为 LoginAppAccountUISDKConfig.Default
        require(config.loginAppAccountUISDKConfig !== LoginAppAccountUISDKConfig.Default) {
            "[CTAccountUISDK] 错误：loginAppFeatureProvider 使用默认实现，滑块验证功能未实现。请提供自定义的 LoginAppFeatureProvider 实现，并实现 slideCheck 方法"
        }
    }

    val initConfig: AccountInitConfig
        get() = requireNotNull(_initConfig) { "无法获取初始化参数，请确认模块是否正确初始化！" }

    val languageDelegate: LanguageDelegate
        get() = initConfig.languageDelegate

    fun setInitConfig(initConfig: AccountInitConfig) {
        validateBizInitConfigList(initConfig)
        val current = _initConfig
        // isChanged compares with equals(), so a config passed again that equals the stored one is
        // neither logged nor stored.
        val isChanged = current != null && current != initConfig
        if (isChanged) {
            LogUtil.i("LoginAppGlobalContext", "存在多次初始化，且初始化前后参数不同，请检查！")
        }
        // A repeated equal config keeps the first instance. Validation runs before this, so an
        // invalid config throws before anything is replaced.
        if (_initConfig == null || isChanged) {
            _initConfig = initConfig
        }
    }
}
