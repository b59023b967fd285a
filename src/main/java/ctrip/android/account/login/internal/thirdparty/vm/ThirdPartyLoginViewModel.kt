/*
 * Runs a third-party sign-in in two stages: ThirdPartyAuthUseCase first returns an authorization
 * result, and a WeChat code from it is passed, with the caller's access code, app id and redirect
 * URL, to ThirdPartyLoginUseCase. The LoginData that comes back is then handed to
 * LoginTaskOrchestrator. Each stage reports a total before it starts and a timed result after it
 * ends through LoginStatisticUtil. Outcomes the user sees, such as error toasts and login success,
 * are sent as UiEvents on LoginStore. A loading flag is raised for the whole call, and two trace
 * events are logged on exit whatever path was taken.
 */
package ctrip.android.account.login.internal.thirdparty.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.android.account.login.LoginTaskOrchestrator
import ctrip.android.account.login.ThirdLoginResult
import ctrip.android.account.login.ThirdLoginType
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil
import ctrip.android.account.login.internal.common.util.NetworkUtils
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.thirdparty.usecase.ThirdPartyAuthUseCase
import ctrip.android.account.login.internal.thirdparty.usecase.ThirdPartyLoginUseCase
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.android.loginbase.util.ThirdPartyTypeEnum
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * @desc 第三方登录
 */
class ThirdPartyLoginViewModel(
    private val thirdPartyAuthUseCase: ThirdPartyAuthUseCase,
    private val thirdPartyLoginUseCase: ThirdPartyLoginUseCase,
) : ViewModel() {

    /**
     * The flag is kept in a StateFlow so the suspend function can write it directly while the UI
     * observes it through the LiveData below.
     */
    private val _isLoadingStateFlow = MutableStateFlow(false)
    /**
     * StateFlow keeps only its latest value, so an observer that attaches late receives just the
     * current loading state.
     */
    val isLoadingStateFlow: LiveData<Boolean> = _isLoadingStateFlow.asLiveData()

    /**
     * Private shorthand: reads and writes go straight through to the StateFlow's value.
     */
    private var isLoading: Boolean
        get() = _isLoadingStateFlow.value
        set(value) {
            _isLoadingStateFlow.value = value
        }

    /**
     * SDK登录方法-第三方登录
     * @param hostActivity 宿主 Activity
     * @param thirdLoginType 第三方登录类型
     * @param accessCode 接入凭证
     * @param thirdPartyAppId 第三方登录的appId
     * @param thirdPartyRedirectUrl 重定向URL
     */
    suspend fun doThirdPartyLogin(
        hostActivity: FragmentActivity,
        thirdLoginType: ThirdLoginType,
        accessCode: String,
        thirdPartyAppId: String,
        thirdPartyRedirectUrl: String,
    ) {
        // These keep their defaults (false, -1) unless a later branch changes them, and the
        // finally block logs whatever they hold. A cancelled authorization, or any type other than
        // WECHAT (which skips the when entirely), is therefore traced as fail with code -1.
        var isSuccess = false
        var logReturnCode = -1
        isLoading = true
        try {
            /** 调用第三方授权 */
            val scene = LoginScene.wechatThirdLogin
            // The total is reported before the start time is taken, so the reported duration
            // covers only the use case call.
            LoginStatisticUtil.reportTotal(scene, LoginStage.auth)
            val authStartTime = System.currentTimeMillis()
            when (thirdLoginType) {
                ThirdLoginType.WECHAT -> {
                    when (val authResult = thirdPartyAuthUseCase.start(thirdLoginType)) {
                        is ThirdLoginResult.Cancelled -> {
                            // Cancellation is reported with code -1203 and CANCEL, but
                            // logReturnCode stays -1 and no toast is shown.
                            LoginStatisticUtil.reportResult(
                                scene,
                                LoginStage.auth,
                                code = -1203,
                                time = System.currentTimeMillis() - authStartTime,
                                loginResult = LoginStatisticUtil.LoginResult.CANCEL
                            )
                        }

                        is ThirdLoginResult.Failure -> {
                            // The auth error code is carried through to the final account-result
                            // trace as well as to the toast and statistic.
                            logReturnCode = authResult.errorCode
                            LoginStore.emitEvent(
                                UiEvent.ToastError(
                                    authResult.errorMessage,
                                    authResult.errorCode
                                )
                            )
                            LoginStatisticUtil.reportResult(
                                scene,
                                LoginStage.auth,
                                code = logReturnCode,
                                time = System.currentTimeMillis() - authStartTime,
                                loginResult = LoginStatisticUtil.LoginResult.FAILED
                            )
                        }

                        else -> {
                            // Any result that is neither Cancelled nor Failure is counted as an
                            // auth success here. Only a WechatResult goes on to login; any other
                            // result ends the flow and is traced as fail with -1.
                            LoginStatisticUtil.reportResult(
                                scene,
                                LoginStage.auth,
                                code = 0,
                                time = System.currentTimeMillis() - authStartTime,
                                loginResult = LoginStatisticUtil.LoginResult.SUCCESS
                            )
                            if (authResult is ThirdLoginResult.WechatResult) {
                                val thirdPartyCode = authResult.code
                                /** 调用登录 */
                                LoginStatisticUtil.reportTotal(
                                    scene,
                                    LoginStage.login
                                )
                                val loginStartTime = System.currentTimeMillis()
                                // This suspends until the login request finishes and returns a
                                // Result wrapping LoginData.
                                val loginResult = thirdPartyLoginUseCase.thirdPartyLogin(
                                    accessCode = accessCode,
                                    thirdPartyAppId = thirdPartyAppId,
                                    thirdPartyAuthCode = thirdPartyCode,
                                    thirdPartyLoginType = ThirdPartyTypeEnum.WECHAT,
                                    thirdPartyRedirectUrl = thirdPartyRedirectUrl
                                )
                                // getOrNull yields null when the Result holds a failure, and the
                                // code below treats that null as a network failure.
                                val loginData = loginResult.getOrNull()
                                // Example: a failed Result gives commonNetworkCode, while data
                                // with returnCode 1 gives 1.
                                val loginReturnCode =
                                    loginData?.returnCode ?: NetworkUtils.commonNetworkCode
                                // The result is SUCCESS only when loginData.isSuccess is true;
                                // false or missing data is reported as FAILED.
                                LoginStatisticUtil.reportResult(
                                    scene,
                                    LoginStage.login,
                                    code = loginReturnCode,
                                    time = System.currentTimeMillis() - loginStartTime,
                                    loginResult = loginData?.isSuccess
                                        ?.let { if (it) LoginStatisticUtil.LoginResult.SUCCESS else LoginStatisticUtil.LoginResult.FAILED }
                                        ?: LoginStatisticUtil.LoginResult.FAILED
                                )
                                // 处理登录后续任务
                                if (loginData != null) {
                                    // Data is handed on even when its own isSuccess is false, so
                                    // the orchestrator's result alone decides the final outcome
                                    // and the code that gets logged.
                                    val loginRet = LoginTaskOrchestrator.handleLoginTasks(
                                        context = hostActivity,
                                        loginData = loginData
                                    )
                                    when {
                                        loginRet.isSuccess -> {
                                            // This is the only place the success flag is set to
                                            // true, so the exit traces read success only after the
                                            // orchestrator succeeds.
                                            isSuccess = true
                                            LoginStore.emitEvent(
                                                UiEvent.LoginSuccess(
                                                    loginRet
                                                )
                                            )
                                            logReturnCode = loginRet.returnCode
                                        }

                                        else -> {
                                            logReturnCode = loginRet.returnCode
                                        }
                                    }
                                } else {
                                    // A failed login request shows a localized network-failure
                                    // toast and records commonNetworkCode for the final trace.
                                    val message = Languages.get(Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER)
                                    LoginStore.emitEvent(UiEvent.ToastError(message, NetworkUtils.commonNetworkCode))
                                    logReturnCode = NetworkUtils.commonNetworkCode
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            // Running in finally clears the loading flag even if a use case throws or the
            // coroutine is cancelled.
            isLoading = false
            // This first trace records only whether the whole flow succeeded.
            UBTLogUtil.logTrace(
                "b_login_thridparty_authorize_result",
                mapOf("result" to if (isSuccess) "success" else "fail")
            )
            // This second trace adds the last recorded return code and marks the login type as
            // thirdparty.
            UBTLogUtil.logTrace(
                "b_login_account_result",
                mapOf(
                    "result" to if (isSuccess) "success" else "fail",
                    "code" to logReturnCode,
                    "logintype" to "thirdparty"
                )
            )
        }
    }
}
