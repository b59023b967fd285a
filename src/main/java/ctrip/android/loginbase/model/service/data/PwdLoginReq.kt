/*
 * Password login request, built directly or through Builder. frontRiskInfo defaults to null and
 * context to a new empty map, and @JvmOverloads lets Java callers leave out those trailing
 * arguments.
 */
package ctrip.android.loginbase.model.service.data

data class PwdLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val loginName: String,
    val password: String,
    val frontRiskInfo: FrontRiskInfo? = null,
    val context: MutableMap<String, String> = mutableMapOf(),
) {
    /**
     * Each string starts as "", so a field that is never set builds as empty rather than failing.
     * Every setter returns this builder so calls can be chained.
     */
    class Builder {
        private var accessCode: String = ""
        private var loginName: String = ""
        private var password: String = ""
        private var frontRiskInfo: FrontRiskInfo? = null
        private var context: MutableMap<String, String> = mutableMapOf()

        fun setAccessCode(accessCode: String) = apply { this.accessCode = accessCode }

        fun setLoginName(loginName: String) = apply { this.loginName = loginName }

        fun setPassword(password: String) = apply { this.password = password }

        fun setFrontRiskInfo(frontRiskInfo: FrontRiskInfo) = apply { this.frontRiskInfo = frontRiskInfo }

        fun setContext(context: MutableMap<String, String>) = apply { this.context = context }

        fun build() = PwdLoginReq(accessCode, loginName, password, frontRiskInfo, context)
    }
}
