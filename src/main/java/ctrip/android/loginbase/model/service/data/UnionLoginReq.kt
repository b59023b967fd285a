/*
 * Holds an access code and a token for one request. The Builder starts both as empty strings, so
 * build() works even if a setter was never called.
 */
package ctrip.android.loginbase.model.service.data

data class UnionLoginReq (
    val accessCode: String,
    val token: String
) {
    class Builder {
        private var accessCode: String = ""
        private var token: String = ""

        fun setAccessCode(accessCode: String): Builder {
            this.accessCode = accessCode
            return this
        }

        fun setToken(token: String): Builder {
            this.token = token
            return this
        }

        /**
         * A value never set arrives as "" and not null.
         */
        fun build(): UnionLoginReq {
            return UnionLoginReq(
                accessCode = accessCode,
                token = token
            )
        }
    }
}
