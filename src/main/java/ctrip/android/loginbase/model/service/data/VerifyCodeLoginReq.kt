/*
 * Carries a verify-code login request: access code, country code, mobile number, certificate code,
 * verify-code config id, scene and a string context map. The builder starts every field empty and
 * fills it through chained setters that each return the builder. build then passes all seven
 * values to the data class constructor.
 */
package ctrip.android.loginbase.model.service.data

data class VerifyCodeLoginReq @JvmOverloads constructor(
        val accessCode: String,
        val countryCode: String,
        val mobilePhone: String,
        val certificateCode: String,
        val verifyCodeConfigId: String,
        val scene: String,
        val context: Map<String, String> = mutableMapOf()
) {
    class Builder {

        private var accessCode: String = ""
        private var countryCode: String = ""
        private var mobilePhone: String = ""
        private var certificateCode: String = ""
        private var verifyCodeConfigId: String = ""
        private var scene: String = ""
        /**
         * setContext stores the caller's map reference itself, so later changes the caller makes
         * to a mutable map also show in a request built from it.
         */
        private var context: Map<String, String> = mutableMapOf()

        fun setAccessCode(accessCode: String) = apply { this.accessCode = accessCode }

        fun setCountryCode(countryCode: String) = apply { this.countryCode = countryCode }

        fun setMobilePhone(mobilePhone: String) = apply { this.mobilePhone = mobilePhone }

        fun setCertificateCode(certificateCode: String) = apply { this.certificateCode = certificateCode }

        fun setVerifyCodeConfigId(verifyCodeConfigId: String) = apply { this.verifyCodeConfigId = verifyCodeConfigId }

        fun setScene(scene: String) = apply { this.scene = scene }

        fun setContext(context: Map<String, String>) = apply { this.context = context }

        /**
         * Arguments follow the constructor's declared order, so a call with one field left unset
         * still builds, with that field as an empty string.
         */
        fun build() = VerifyCodeLoginReq(accessCode, countryCode, mobilePhone, certificateCode, verifyCodeConfigId, scene, context)
    }
}
