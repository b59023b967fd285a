/*
 * Carries productType and accountSource for a login-status request. Its Builder chains setters on
 * one instance and passes any field left unset to the constructor as an empty string.
 */
package ctrip.android.loginbase.model.service.data

data class IsLoginReq(
    val productType: String,
    val accountSource: String,
) {
    class Builder {
        private var productType: String = ""
        private var accountSource: String = ""

        fun setProductType(productType: String): Builder {
            this.productType = productType
            return this
        }

        fun setAccountSource(accountSource: String): Builder {
            this.accountSource = accountSource
            return this
        }

        fun build(): IsLoginReq = IsLoginReq(productType, accountSource)
    }
}
