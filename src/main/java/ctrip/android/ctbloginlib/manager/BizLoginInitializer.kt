/*
 * Builds the configuration the account-login library reads, and produces the agreement text shown
 * in the login screens. Two password-login entries, one Normal and one Channel, share one slide
 * app id but each has its own access code and slide business site. These entries are bundled with
 * a logo, a language delegate and the feature provider that runs the slide check. The two text
 * helpers return HTML with two anchors and pick test or production link constants according to
 * Env.isTestEnv().
 */
package ctrip.android.ctbloginlib.manager

import ctrip.android.account.login.AccountInitConfig
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginAppLogo
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.LoginType
import ctrip.android.basebusiness.env.Env
import ctrip.android.ctbloginlib.R

/**
 * Shared by both password-login entries and passed as slideAppId to the slide check.
 */
const val SLIDE_APP_ID = "100032497"


/**
 * Access code for the Normal password-login type; the next constant is for the Channel type.
 */
const val TDS_APP_ACCESS_CODE = "TDSAPPAUTHENTICATE"
const val TDS_APP_CHANNEL_ACCESS_CODE = "TDSMAPPAUTHENTICATE"

/**
 * Slide business site for the Channel password-login type; the following constant is for the
 * Normal type.
 */
const val  SLIDE_CHANNEL_LOGIN_BUSINESS_SITE = "tds_qudao_login_m_pic"
const val SLIDE_LOGIN_BUSINESS_SITE = "tds_login_m_pic"


/**
 * 初始化登录基础配置
 */
fun bizLoginInit(): AccountInitConfig {
    // Each call builds new instances, including a new TdsLanguageDelegate and
    // CtripLoginFeatureProvider.
    return AccountInitConfig(
        bizInitConfig = BizInitConfig(
            supportLoginTypeList = listOf(
                LoginType.PwdLogin(
                    accessCode = TDS_APP_ACCESS_CODE,
                    slideAppId = SLIDE_APP_ID,
                    slideBusinessSite = SLIDE_LOGIN_BUSINESS_SITE,
                    type = LoginType.PwdLogin.Type.Normal
                ),
                LoginType.PwdLogin(
                    accessCode = TDS_APP_CHANNEL_ACCESS_CODE,
                    slideAppId = SLIDE_APP_ID,
                    slideBusinessSite = SLIDE_CHANNEL_LOGIN_BUSINESS_SITE,
                    type = LoginType.PwdLogin.Type.Channel
                ),
            ),
            uiConfiguration = LoginAppUiConfiguration(
                LoginAppLogo.PicRes(R.drawable.blogin_lib_tds_logo)
            )
        ),
        languageDelegate = TdsLanguageDelegate(),
        loginAppAccountUISDKConfig = CtripLoginFeatureProvider()
    )
}

/**
 * Env.isTestEnv() is checked on every call, so the links follow the current environment. The two
 * branches build the same sentence and differ only in their link targets.
 */
internal fun getProtocolAndAgreementHtmlContent() = if (Env.isTestEnv()) {
    "阅读并同意我们的<a href=\"${FAT_URL_SERVICE_PROTOCOL}\" target=\"_blank\"><b>《服务协议》</b></a>" +
            " 和<a href=\"${FAT_URL_PRIVACY_PROTOCOL}\" target=\"_blank\"><b>《隐私协议》</b></a>"
} else {
    "阅读并同意我们的<a href=\"${ONLINE_URL_SERVICE_PROTOCOL}\" target=\"_blank\"><b>《服务协议》</b></a>" +
            " 和<a href=\"${ONLINE_URL_PRIVACY_PROTOCOL}\" target=\"_blank\"><b>《隐私协议》</b></a>"
}


/**
 * Built the same way as the helper above but with a different lead-in sentence, for the dialog
 * that asks for agreement before the next step.
 */
internal fun getProtocolAndAgreementHtmlDialogContent() = if (Env.isTestEnv()) {
    "进入下一步，请阅读并同意<a href=\"${FAT_URL_SERVICE_PROTOCOL}\" target=\"_blank\"><b>《服务协议》</b></a>" +
            " 和<a href=\"${FAT_URL_PRIVACY_PROTOCOL}\" target=\"_blank\"><b>《隐私协议》</b></a>"
} else {
    "进入下一步，请阅读并同意<a href=\"${ONLINE_URL_SERVICE_PROTOCOL}\" target=\"_blank\"><b>《服务协议》</b></a>" +
            " 和<a href=\"${ONLINE_URL_PRIVACY_PROTOCOL}\" target=\"_blank\"><b>《隐私协议》</b></a>"
}


/**
 * Test-environment link targets, used only when Env.isTestEnv() is true.
 */
private const val FAT_URL_PRIVACY_PROTOCOL =
    "https://m.fat.portal.example/tangram/MTI2OTI=?ctm_ref=vactang_page_12692&platform=bestone"
private const val FAT_URL_SERVICE_PROTOCOL =
    "https://m.fat.portal.example/tangram/MTI2OTE=?ctm_ref=vactang_page_12691&platform=bestone"


/**
 * Production link targets; unlike the test links, they carry an extra isHideNavBar query
 * parameter.
 */
private const val ONLINE_URL_PRIVACY_PROTOCOL =
    "https://m.portal.example/tangram/MjgyMzk=?ctm_ref=vactang_page_28239&isHideNavBar=YES&platform=bestone"

private const val ONLINE_URL_SERVICE_PROTOCOL =
    "https://m.portal.example/tangram/MjgyNDE=?ctm_ref=vactang_page_28241&isHideNavBar=YES&platform=bestone"
