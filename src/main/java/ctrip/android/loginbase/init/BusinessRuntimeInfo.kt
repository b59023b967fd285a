/*
 * Holds an access code and an incognito flag that cannot change after construction, since
 * instances can be created only through Builder.
 */
package ctrip.android.loginbase.init

class BusinessRuntimeInfo private constructor(
        val accessCode: String,
        val incognitoMode: Boolean
) {
    class Builder {
        private var accessCode: String? = null
        private var incognitoMode: Boolean = false

        fun setAccessCode(accessCode: String): Builder {
            this.accessCode = accessCode
            return this
        }

        fun setIncognitoMode(incognitoMode: Boolean): Builder {
            this.incognitoMode = incognitoMode
            return this
        }

        /**
         * Throws IllegalArgumentException when setAccessCode was never called. incognitoMode stays
         * false unless it was set.
         */
        fun build(): BusinessRuntimeInfo {
            accessCode?.let {
                return BusinessRuntimeInfo(it, incognitoMode)
            } ?: throw IllegalArgumentException("accessCode is null")
        }
    }
}
