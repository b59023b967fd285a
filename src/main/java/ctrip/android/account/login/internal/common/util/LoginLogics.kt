/*
 * Runs the two steps that come before a dynamic-code phone login: a slide captcha check, then
 * sending an SMS code that carries the captcha's token and rid. Each step is reported to
 * LoginStatisticUtil twice, under the mobileDynamicLoginSendMessageCode scene: first a total
 * count, then a timed result. Failures and the final success reach the UI only as events emitted
 * to LoginStore. The function returns true only when the SMS was sent.
 */
package ctrip.android.account.login.internal.common.util

import androidx.fragment.app.FragmentActivity

import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.sms.usecase.SmsSendVerificationCodeUseCase

internal suspend fun slideCheckAndSendVerificationCode(
    hostActivity: FragmentActivity,
    slideCheckUseCase: SlideCheckUseCase,
    smsSendVerificationCodeUseCase: SmsSendVerificationCodeUseCase,
    slideAppId: String,
    slideBusinessSite: String,
    countryCode: String,
    phoneNumber: String,
): Boolean {
    // slide check
    LoginStatisticUtil.reportTotal(scene = LoginScene.mobileDynamicLoginSendMessageCode, stage = LoginStage.captcha1_v4)
    // The start time is taken after the total report, so the logged time covers only the slide
    // check call.
    val slideCheckStartTime = System.currentTimeMillis()
    val slideCheckResult =
        slideCheckUseCase.slideCheck(hostActivity = hostActivity, slideAppId = slideAppId, businessSite = slideBusinessSite)
    // The stage depends on whether the slide was shown, so results fall into separate shown and
    // hidden buckets.
    LoginStatisticUtil.reportResult(
        scene = LoginScene.mobileDynamicLoginSendMessageCode,
        stage = if (slideCheckResult.showSlide) LoginStage.captcha1_v4_show else LoginStage.captcha1_v4_hide,
        code = slideCheckResult.code,
        time = System.currentTimeMillis() - slideCheckStartTime,
        loginResult = if (slideCheckResult.isSuccess) LoginStatisticUtil.LoginResult.SUCCESS else LoginStatisticUtil.LoginResult.FAILED
    )
    // When the slide check fails, the SMS step never runs and the caller gets false.
    if (!slideCheckResult.isSuccess) {
        // no error toast for code -1205
        if (slideCheckResult.code != -1205) LoginStore.emitEvent(UiEvent.ToastError(slideCheckResult.message, slideCheckResult.code))
        return false
    }
    // send sms
    LoginStatisticUtil.reportTotal(scene = LoginScene.mobileDynamicLoginSendMessageCode, stage = LoginStage.send_sms)
    val sendSmsVerificationCodeStartTime = System.currentTimeMillis()
    // The token and rid from the successful slide check are passed on to the SMS request.
    val sendSmsResult = smsSendVerificationCodeUseCase.sendSmsVerificationCode(
        countryCode = countryCode,
        phoneNumber = phoneNumber,
        token = slideCheckResult.token,
        rid = slideCheckResult.rid
    )
    val sendSmsResponse = sendSmsResult.getOrNull()
    // A null response also counts as failure, because null is not equal to 0. Only a returnCode of
    // exactly 0 is success.
    val sendSmsFailed = sendSmsResponse?.returnCode != 0
    // With no response at all, the code falls back to NetworkUtils.commonNetworkCode, for example
    // -1000 when offline.
    LoginStatisticUtil.reportResult(
        scene = LoginScene.mobileDynamicLoginSendMessageCode,
        stage = LoginStage.send_sms,
        code = sendSmsResponse?.returnCode ?: NetworkUtils.commonNetworkCode,
        time = System.currentTimeMillis() - sendSmsVerificationCodeStartTime,
        loginResult = if (sendSmsFailed) LoginStatisticUtil.LoginResult.FAILED else LoginStatisticUtil.LoginResult.SUCCESS
    )
    if (sendSmsFailed) {
        // A missing or blank server message is replaced by the localized "retry later" text.
        val message = sendSmsResponse?.message
            ?.takeUnless { it.isBlank() }
            ?: Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
        // The code passed here is null when no response came back at all.
        LoginStore.emitEvent(UiEvent.ToastError(message, sendSmsResponse?.returnCode))
        return false
    }
    LoginStore.emitEvent(UiEvent.Toast(Languages.get(Languages.Key.KEY_SIM_LOGIN_SMS_CODE_SEND_SUCCESS)))
    return true
}
