/*
 * Account merge request that joins an access code, mobile and third-party tokens, a merge type, a
 * skip scene and a context map. The Builder takes nullable inputs and swaps each null for a
 * default, so build never gets null. context is a var holding a mutable map, so it can be replaced
 * or edited after construction.
 */
package ctrip.android.loginbase.model.service.data

/**
 * 账号合并请求
 *
 * @property mobileToken 合并手机号的token
 * @property thirdToken 合并第三方登录的token
 * @property mergeType 合并类型
 * @property mergeSkipScene 合并跳过场景
 */
data class MergeAccountsLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val mobileToken: String,
    val thirdToken: String,
    val mergeType: MergeType,
    val mergeSkipScene: MergeSkipScene = MergeSkipScene.THIRD,
    var context: MutableMap<String, String> = mutableMapOf(),
) {

    /**
     * Each constant's type string matches its name.
     */
    enum class MergeType(val type: String) {
        MOBILE("MOBILE"),
        THIRD("THIRD"),
        SKIP("SKIP"),
    }

    enum class MergeSkipScene(val scene: String) {
        MOBILE("MOBILE"),
        THIRD("THIRD")
    }

    class Builder {
        private var accessCode: String = ""
        private var mobileToken: String = ""
        private var thirdToken: String = ""
        private var mergeType: MergeType = MergeType.SKIP
        private var mergeSkipScene: MergeSkipScene = MergeSkipScene.THIRD
        private var context: MutableMap<String, String> = mutableMapOf()

        fun setAccessCode(accessCode: String?): Builder {
            this.accessCode = accessCode ?: ""
            return this
        }

        fun setMobileToken(mobileToken: String?): Builder {
            this.mobileToken = mobileToken ?: ""
            return this
        }

        fun setThirdToken(thirdToken: String?): Builder {
            this.thirdToken = thirdToken ?: ""
            return this
        }

        fun setMergeType(mergeType: MergeType?): Builder {
            // Null maps to THIRD, while the Builder starts at SKIP. Never calling this setter
            // builds SKIP, but calling it with null builds THIRD.
            this.mergeType = mergeType ?: MergeType.THIRD
            return this
        }

        fun setMergeSkipScene(mergeSkipScene: MergeSkipScene?): Builder {
            // Null falls back to THIRD, the same as the starting value and the constructor
            // default.
            this.mergeSkipScene = mergeSkipScene ?: MergeSkipScene.THIRD
            return this
        }

        fun setContext(context: MutableMap<String, String>?): Builder {
            // A non-null map is stored as given, not copied.
            this.context = context ?: mutableMapOf()
            return this
        }

        fun build(): MergeAccountsLoginReq =
            MergeAccountsLoginReq(accessCode, mobileToken, thirdToken, mergeType, mergeSkipScene, context)
    }
}
