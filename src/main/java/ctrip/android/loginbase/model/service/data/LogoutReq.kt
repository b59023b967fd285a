/*
 * Logout request made of an access code, a reason and a string context map. Its chained Builder
 * leaves unset strings empty and context as an empty map.
 */
package ctrip.android.loginbase.model.service.data

data class LogoutReq @JvmOverloads constructor(
    val accessCode: String,
    val reason: String,
    val context: Map<String, String> = mutableMapOf(),
) {
    class Builder {
        private var accessCode: String = ""
        private var reason: String = ""
        private var context: Map<String, String> = mutableMapOf()

        fun setAccessCode(accessCode: String): Builder {
            this.accessCode = accessCode
            return this
        }

        fun setReason(reason: String): Builder {
            this.reason = reason
            return this
        }

        /**
         * Stores the given map itself, not a copy, so later edits to a mutable map reach the built
         * request.
         */
        fun setContext(context: Map<String, String>): Builder {
            this.context = context
            return this
        }

        fun build(): LogoutReq = LogoutReq(accessCode, reason, context)
    }
}
