package ctrip.android.loginbase.model.service.data

import ctrip.android.loginbase.util.ThirdPartyTypeEnum

/**
 * Binds a phone to a third-party account: by SIM token when token is set, else by the SMS code.
 */
data class BindPhoneAndLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val thirdPartyType: ThirdPartyTypeEnum,
    val thirdToken: String,
    val token: String = "",
    val frontRiskInfo: FrontRiskInfo? = null,
    val thirdPartyAppId: String = "",
    val countryCode: String = "",
    val mobilePhone: String = "",
    val certificateCode: String = "",
    val verifyCodeConfigId: String = "",
)
