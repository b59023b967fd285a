/*
 * Holds the inputs for one login through an outside provider: an access code, a code, the
 * provider's app id and type, plus an optional source id, redirect URL and access-token flag. The
 * Builder takes only non-null values and starts from defaults, so build() can be called after
 * setting any subset of fields.
 */
package ctrip.android.loginbase.model.service.data

import ctrip.android.loginbase.util.ThirdPartyTypeEnum

data class ThirdPartyLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val code: String,
    var thirdPartyAppId: String,
    var thirdPartyType: ThirdPartyTypeEnum,
    var sourceId: String = "",
    var redirectUrl: String = "",
    var useAccessToken: Boolean? = null,
) {
    class Builder {
        private var accessCode: String = ""
        private var code: String = ""
        private var thirdPartyAppId: String = ""
        /**
         * If setThirdPartyType is never called, the request is built as WECHAT.
         */
        private var thirdPartyType: ThirdPartyTypeEnum = ThirdPartyTypeEnum.WECHAT
        private var sourceId: String = ""
        private var redirectUrl: String = ""
        /**
         * Stays null unless the setter is called. The setter takes a non-null Boolean, so once set
         * it can't be reset to null.
         */
        private var useAccessToken: Boolean? = null

        fun setUseAccessToken(useAccessToken: Boolean): Builder {
            this.useAccessToken = useAccessToken
            return this
        }

        fun setAccessCode(accessCode: String): Builder {
            this.accessCode = accessCode
            return this
        }

        fun setCode(code: String): Builder {
            this.code = code
            return this
        }

        fun setThirdPartyAppId(thirdPartyAppId: String): Builder {
            this.thirdPartyAppId = thirdPartyAppId
            return this
        }

        fun setThirdPartyType(thirdPartyType: ThirdPartyTypeEnum): Builder {
            this.thirdPartyType = thirdPartyType
            return this
        }

        fun setSourceId(sourceId: String): Builder {
            this.sourceId = sourceId
            return this
        }

        fun setRedirectUrl(redirectUrl: String): Builder {
            this.redirectUrl = redirectUrl
            return this
        }

        /**
         * Copies all seven fields. Unset strings go out as "" and not null.
         */
        fun build(): ThirdPartyLoginReq {
            return ThirdPartyLoginReq(
                accessCode = accessCode,
                code = code,
                thirdPartyAppId = thirdPartyAppId,
                thirdPartyType = thirdPartyType,
                sourceId = sourceId,
                redirectUrl = redirectUrl,
                useAccessToken = useAccessToken
            )
        }
    }
}
