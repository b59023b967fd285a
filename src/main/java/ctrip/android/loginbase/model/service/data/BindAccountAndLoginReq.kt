package ctrip.android.loginbase.model.service.data

/**
 * Binds the account to a phone and logs in: by SIM token when token is set, else by the SMS code.
 */
data class BindAccountAndLoginReq @JvmOverloads constructor(
    val accessCode: String,
    val thirdToken: String,
    val token: String = "",
    val frontRiskInfo: FrontRiskInfo? = null,
    val thirdPartyAppId: String = "",
    val countryCode: String = "",
    val mobilePhone: String = "",
    val certificateCode: String = "",
    val verifyCodeConfigId: String = "",
    val scene: String = "",
    val context: MutableMap<String, String> = mutableMapOf(),
)
