/*
 * Holds the inputs for one login request: an access code, an app id, a token, a FrontRiskInfo and
 * a string-to-string context map. The Builder accepts nullable values and swaps each null for an
 * empty string or a fresh default, so build() never passes null to the constructor.
 */
package ctrip.android.loginbase.model.service.data

data class SimLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val appId: String,
    val token: String,
    val frontRiskInfo: FrontRiskInfo,
    val context: MutableMap<String, String> = mutableMapOf()
) {
    class Builder {
        private var accessCode: String = ""
        private var appId: String = ""
        private var token: String = ""
        /**
         * Each Builder makes its own default FrontRiskInfo, so two builders never share one
         * instance.
         */
        private var frontRiskInfo: FrontRiskInfo = FrontRiskInfo.Builder().build()
        private var context: MutableMap<String, String> = mutableMapOf()

        fun setAccessCode(accessCode: String?): Builder {
            this.accessCode = accessCode ?: ""
            return this
        }

        fun setToken(token: String?): Builder {
            this.token = token ?: ""
            return this
        }

        fun setFrontRiskInfo(frontRiskInfo: FrontRiskInfo?): Builder {
            // Passing null resets the field to a new default. It does not keep an earlier value.
            this.frontRiskInfo = frontRiskInfo ?: FrontRiskInfo.Builder().build()
            return this
        }

        fun setContext(context: MutableMap<String, String>?): Builder {
            // The caller's map is stored by reference and passed to build() as is, so later edits
            // by the caller show up in the built request.
            this.context = context ?: mutableMapOf()
            return this
        }

        fun setAppId(appId: String?): Builder {
            this.appId = appId ?: ""
            return this
        }

        /**
         * Named arguments let the order differ from the constructor's. Any field never set stays
         * "" or its default.
         */
        fun build(): SimLoginReq {
            return SimLoginReq(
                accessCode = accessCode,
                token = token,
                frontRiskInfo = frontRiskInfo,
                context = context,
                appId = appId
            )
        }
    }
}
