/*
 * SMS send request for a phone and a scene. @JvmOverloads lets Java callers leave out
 * frontRiskInfo, which then stays null, and messageSendCode, which then stays "".
 */
package ctrip.android.loginbase.model.service.data

data class SendSMSReq @JvmOverloads constructor(
    val accessCode: String,
    val countryCode: String,
    val mobilePhone: String,
    val scene: String,
    val frontRiskInfo: FrontRiskInfo? = null,
    val messageSendCode: String = "",
) {
    /**
     * Each string starts as "" and frontRiskInfo as null, so unset fields build as empty. Setters
     * return this builder for chaining, and build() passes the values by position in constructor
     * order.
     */
    class Builder {
        private var accessCode: String = ""
        private var countryCode: String = ""
        private var mobilePhone: String = ""
        private var scene: String = ""
        private var frontRiskInfo: FrontRiskInfo? = null
        private var messageSendCode: String = ""

        fun setAccessCode(accessCode: String) = apply { this.accessCode = accessCode }

        fun setCountryCode(countryCode: String) = apply { this.countryCode = countryCode }

        fun setMobilePhone(mobilePhone: String) = apply { this.mobilePhone = mobilePhone }

        fun setScene(scene: String) = apply { this.scene = scene }

        fun setFrontRiskInfo(frontRiskInfo: FrontRiskInfo) = apply { this.frontRiskInfo = frontRiskInfo }

        fun build() = SendSMSReq(accessCode, countryCode, mobilePhone, scene, frontRiskInfo, messageSendCode)
    }
}
