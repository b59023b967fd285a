/*
 * Entry point through which the host passes its AccountInitConfig to GlobalContext.setInitConfig.
 */
package ctrip.android.account.login

import ctrip.android.account.login.internal.GlobalContext

object CTAccountUISDK {

    /**
     * 初始化，宿主可通过设置 AccountInitConfig 来使用自定义的语言包
     */
    @JvmStatic
    fun initialize(initConfig: AccountInitConfig) {
        GlobalContext.setInitConfig(initConfig)
    }
}
