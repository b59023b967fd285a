/*
 * Groups the startup settings: the required business config, a language delegate that defaults to
 * the interface's companion implementation, and UI SDK settings.
 */
package ctrip.android.account.login

data class AccountInitConfig(
    /**
     * 业务相关配置
     */
    val bizInitConfig: BizInitConfig,
    /**
     * 语言相关配置和方法
     */
    val languageDelegate: LanguageDelegate = LanguageDelegate,
    val loginAppAccountUISDKConfig: LoginAppAccountUISDKConfig = LoginAppAccountUISDKConfig,
)
