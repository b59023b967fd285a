/*
 * Holds the three string fields of a ticket validation request. The nested builder collects them
 * one call at a time and hands them to the constructor on build.
 */
package ctrip.android.loginbase.model.service.data

data class ValidateTicketReq @JvmOverloads constructor(
        val accessCode: String,
        val productType: String = "",
        val accountSource: String = ""
) {
    class Builder {

        private var accessCode: String = ""
        private var productType: String = ""
        private var accountSource: String = ""

        fun setAccessCode(accessCode: String) = apply { this.accessCode = accessCode }

        fun productType(type: String) = apply { this.productType = type }

        fun accountSource(source: String) = apply { this.accountSource = source }

        /**
         * Any field that was never set is passed as an empty string, including accessCode.
         */
        fun build() = ValidateTicketReq(accessCode, productType, accountSource)
    }
}
