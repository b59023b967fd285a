/*
 * Keeps the account SDK provider registered by initAccountSDK and a map from access code to
 * BusinessRuntimeInfo.
 */
package ctrip.android.loginbase.init

object AccountSDKInit {
    private var accountInit: IAccountSDKProvider? = null

    private var businessRuntimeInfoMap: HashMap<String, BusinessRuntimeInfo> = HashMap()

    @JvmStatic
    fun getAccountInitProvider(): IAccountSDKProvider = accountInit ?: IAccountSDKProvider.Companion

    fun getAccountInit(): IAccountSDKProvider? = accountInit

    fun getRuntimeInfo(accessCode: String): BusinessRuntimeInfo? = businessRuntimeInfoMap[accessCode]

    fun initAccountSDK(provider: IAccountSDKProvider?) {
        accountInit = provider
    }

    fun initBusinessRuntime(runtimeInfoList: List<BusinessRuntimeInfo>) {
        // Replaces all earlier entries. If two items share an accessCode, associateBy keeps the
        // later one.
        businessRuntimeInfoMap.clear()
        businessRuntimeInfoMap.putAll(runtimeInfoList.associateBy { it.accessCode })
    }

    interface IAccountSDKProvider {
        val expireTimeMillisOffset: Int
            get() = 0

        fun getFailureCommonMessage(): String {
            return "网络错误，请稍后重试"
        }

        val locale: String
            get() = "zh-CN"

        /**
         * The companion implements the interface with no overrides, so it can serve as the default
         * provider.
         */
        companion object : IAccountSDKProvider
    }
}
