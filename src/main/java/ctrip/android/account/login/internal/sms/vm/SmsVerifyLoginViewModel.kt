/*
 * ViewModel for SMS-code login. It keeps one state flow that holds the loading flag, the typed
 * code and the countdown status. sendVerificationCode runs the slide check and then sends the
 * code. verifyCodeAndLogin checks the code, reports statistics, runs the post-login tasks and
 * emits the outcome as LoginStore events. Countdown changes arrive from CountDownTaskManager under
 * the key "key_countdown_sms", but only after setupSmsCountDownObserver is called, and onCleared
 * removes that observer again.
 */
package ctrip.android.account.login.internal.sms.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.android.account.login.LoginTaskOrchestrator
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.CountDownTaskManager
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil
import ctrip.android.account.login.internal.common.util.NetworkUtils
import ctrip.android.account.login.internal.common.util.slideCheckAndSendVerificationCode
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.sms.model.SmsCodeStatus
import ctrip.android.account.login.internal.sms.model.SmsVerifyLoginUiState
import ctrip.android.account.login.internal.sms.usecase.SmsSendVerificationCodeUseCase
import ctrip.android.account.login.internal.sms.usecase.SmsVerifyCodeUseCase
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

internal class SmsVerifyLoginViewModel(
    private val smsLoginType: LoginType.SmsLogin,
    private val slideCheckUseCase: SlideCheckUseCase,
    private val smsSendVerificationCodeUseCase: SmsSendVerificationCodeUseCase,
    private val smsVerifyCodeUseCase: SmsVerifyCodeUseCase
) : ViewModel() {
    /**
     * 倒计时监听器
     */
    private val countDownObserver = object : CountDownTaskManager.CountDownObserver {
        override fun onTick(timeUntilFinished: Long) {
            // Each tick replaces the status with CountingDown, which carries the time left as
            // reported by the manager.
            _uiState.update { it.copy(smsCodeStatus = SmsCodeStatus.CountingDown(timeUntilFinished)) }
        }

        override fun onCancel() {
            // Cancel and completion both set Idle, so the UI cannot tell a cancelled countdown
            // from a finished one.
            _uiState.update { it.copy(smsCodeStatus = SmsCodeStatus.Idle) }
        }

        override fun onComplete() {
            _uiState.update { it.copy(smsCodeStatus = SmsCodeStatus.Idle) }
        }
    }

    /**
     * The observer above is declared first but reads this field only when a callback fires, after
     * construction, so the order is harmless.
     */
    private val _uiState = MutableStateFlow(SmsVerifyLoginUiState())
    val uiState: StateFlow<SmsVerifyLoginUiState> = _uiState.asStateFlow()

    /**
     * This gives a one-time snapshot for synchronous checks such as the guard in
     * verifyCodeAndLogin. Callers must collect uiState to see later changes.
     */
    val verifyLoginUiState: SmsVerifyLoginUiState
        get() = _uiState.value

    /**
     * This exposes only the loading flag as LiveData for view observers. The upstream flow is
     * collected only while the LiveData is active.
     */
    val isLoading: LiveData<Boolean> = _uiState.map { it.isLoading }.asLiveData()

    override fun onCleared() {
        super.onCleared()
        // The key must match the one used in setupSmsCountDownObserver. Otherwise the shared
        // manager keeps calling back into this cleared ViewModel.
        CountDownTaskManager.removeObserver("key_countdown_sms", countDownObserver)
    }

    /**
     * 发送短信验证码
     * @return 发送结果
     *
     */
    suspend fun sendVerificationCode(
        hostActivity: FragmentActivity,
        countryCode: String,
        phoneNumber: String,
    ): Boolean {
        try {
            // This method has no isLoading guard, so overlapping sends are not blocked here.
            _uiState.update { it.copy(isLoading = true) }
            return slideCheckAndSendVerificationCode(
                hostActivity = hostActivity,
                slideCheckUseCase = slideCheckUseCase,
                smsSendVerificationCodeUseCase = smsSendVerificationCodeUseCase,
                slideAppId = smsLoginType.slideAppId,
                slideBusinessSite = smsLoginType.slideBusinessSite,
                countryCode = countryCode,
                phoneNumber = phoneNumber
            )
        } finally {
            // Running this in finally clears the flag even when the send throws or the coroutine
            // is cancelled.
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    /**
     * 监听短信验证码倒计时
     */
    fun setupSmsCountDownObserver() {
        CountDownTaskManager.observeOnCountDown(
            "key_countdown_sms", countDownObserver
        )
    }

    fun updateVerifyCode(code: String) {
        _uiState.update { it.copy(verifyCode = code) }
    }

    /**
     * 校验验证码并登录
     */
    suspend fun verifyCodeAndLogin(
        hostActivity: FragmentActivity,
        countryCode: String,
        phoneNumber: String,
        code: String
    ) {
        // This drops a second submit while a send or a verification is still in progress.
        if (verifyLoginUiState.isLoading) return

        var result = false
        // If an exception escapes before either assignment below, the trace in finally reports
        // "fail" with code -1.
        var loginReturnCode: Int = -1
        try {
            _uiState.update { it.copy(isLoading = true) }
            // 统计开始
            LoginStatisticUtil.reportTotal(LoginScene.mobileDynamicLogin, LoginStage.login)
            val startTime = System.currentTimeMillis()
            // 校验短验并登录
            val verifyResult = smsVerifyCodeUseCase.verifyCodeAndLogin(countryCode, phoneNumber, code)
            val loginData = verifyResult.getOrNull()
            // A failed Result yields null loginData. The report then uses the common network code
            // with result FAILED.
            LoginStatisticUtil.reportResult(
                scene = LoginScene.mobileDynamicLogin,
                stage = LoginStage.login,
                code = loginData?.returnCode ?: NetworkUtils.commonNetworkCode,
                time = System.currentTimeMillis() - startTime,
                loginResult = if (loginData?.isSuccess == true) LoginStatisticUtil.LoginResult.SUCCESS else LoginStatisticUtil.LoginResult.FAILED
            )
            // 处理结果
            if (verifyResult.isSuccess && loginData != null) {
                // Login tasks may still turn a verified login into a failure. In that case no
                // event is emitted, result stays false, and the trace records the code from the
                // handled data.
                val handledLoginData = LoginTaskOrchestrator.handleLoginTasks(hostActivity, loginData)
                loginReturnCode = handledLoginData.returnCode
                if (handledLoginData.isSuccess) {
                    result = true
                    LoginStore.emitEvent(UiEvent.LoginSuccess(handledLoginData))
                }
            } else {
                loginReturnCode = NetworkUtils.commonNetworkCode
                val errorMsg =
                    Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                LoginStore.emitEvent(UiEvent.ToastError(errorMsg, loginReturnCode))
                // This clears the entered code after a network failure so the user has to type it
                // again.
                updateVerifyCode("")
            }
        } finally {

            _uiState.update { it.copy(isLoading = false) }
            // The trace is written on every path, including exceptions. For example, a network
            // failure logs result "fail" with the common network code.
            UBTLogUtil.logTrace("b_login_account_result", mapOf(
                "result" to if (result) "success" else "fail",
                "code" to loginReturnCode,
                "logintype" to "sms"
            ))
        }
    }
}
