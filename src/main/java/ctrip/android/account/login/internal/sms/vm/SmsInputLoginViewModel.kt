/*
 * Holds the SMS login input form (phone number, country code and name, loading flag) in one
 * MutableStateFlow, exposing it read-only as a StateFlow and as a LiveData of just the loading
 * flag. The update methods replace the state with modified copies. sendVerificationCode reads the
 * country code and phone number at the moment it runs, so they must be set first through the
 * update methods. It then delegates to the shared slide-check-and-send function and returns that
 * function's Boolean.
 */
package ctrip.android.account.login.internal.sms.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.model.CountryCodeSelectResult
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.util.slideCheckAndSendVerificationCode
import ctrip.android.account.login.internal.sms.model.SmsInputLoginUiState
import ctrip.android.account.login.internal.sms.usecase.SmsSendVerificationCodeUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/**
 * 短信登录输入状态视图模型
 *
 * @param smsLoginType 短信登录类型
 * @param slideCheckUseCase 滑块验证用例
 * @param smsSendVerificationCodeUseCase 发送短信验证码用例
 */
internal class SmsInputLoginViewModel(
    private val smsLoginType: LoginType.SmsLogin,
    private val slideCheckUseCase: SlideCheckUseCase,
    private val smsSendVerificationCodeUseCase: SmsSendVerificationCodeUseCase,
    private val coroutineScope: CoroutineScope,
) : ViewModel() {
    /**
     * 内部使用的可变 StateFlow，用于管理短信登录输入状态。
     */
    private val _uiState = MutableStateFlow(
        SmsInputLoginUiState(),
    )

    /**
     * 对外暴露的 StateFlow，提供短信登录输入状态的只读访问。
     */
    val uiState: StateFlow<SmsInputLoginUiState> = _uiState.asStateFlow()

    /**
     * 加载状态的 LiveData，用于监听加载状态的变化。
     */
    val isLoading: LiveData<Boolean> =
        _uiState.map { it.isLoading }
            .asLiveData()

    /**
     * 获取当前短信登录输入状态。
     *
     * @return 当前的 [SmsInputLoginUiState] 实例。
     */
    val smsInputLoginUiState: SmsInputLoginUiState get() = _uiState.value

    /**
     * 发送短信验证码。
     * @param hostActivity 当前的 FragmentActivity 实例，用于处理滑块验证。
     * @return 返回一个 Boolean 值，表示验证码发送是否成功。
     */
    suspend fun sendVerificationCode(hostActivity: FragmentActivity): Boolean {
        // The finally block clears the loading flag whether the call returns, throws, or the
        // coroutine is cancelled.
        try {
            // 更新内部 StateFlow 的状态，将加载状态设置为 true。
            _uiState.update {
                // The flag is raised before the slide check starts, so isLoading observers see
                // true for the whole check-and-send sequence.
                it.copy(isLoading = true)
            }
            // 调用滑块验证并发送验证码的通用函数。
            return slideCheckAndSendVerificationCode(
                hostActivity = hostActivity,
                slideCheckUseCase = slideCheckUseCase,
                smsSendVerificationCodeUseCase = smsSendVerificationCodeUseCase,
                slideAppId = smsLoginType.slideAppId,
                slideBusinessSite = smsLoginType.slideBusinessSite,
                countryCode = smsInputLoginUiState.countryCode,
                phoneNumber = smsInputLoginUiState.phoneNumber,
            )
        } finally {
            // 无论成功或失败，都将加载状态设置为 false。
            _uiState.update {
                // Because update copies the latest state, any phone or country edits made during
                // the send are kept and only the flag changes.
                it.copy(isLoading = false)
            }
        }
    }

    /**
     * 更新选择的国家代码。
     *
     * @param ret 国家代码选择的结果，使用 [CountryCodeSelectResult]。
     */
    fun updateCountryCode(ret: CountryCodeSelectResult) {
        // Any result other than Success leaves the state untouched, keeping the previously chosen
        // country.
        if (ret is CountryCodeSelectResult.Success) {
            _uiState.update {
                // The code and name are written in one update, so observers never see a new code
                // paired with the old name.
                it.copy(
                    countryCode = ret.countryCode,
                    countryName = ret.countryName,
                )
            }
        }
    }

    /**
     * 更新输入的手机号码。
     *
     * @param phoneNumber 输入的手机号码。
     */
    fun updatePhoneNumber(phoneNumber: String) {
        // The number is stored exactly as typed, with no trimming or validation, and is later sent
        // as-is.
        _uiState.update {
            it.copy(phoneNumber = phoneNumber)
        }
    }
}
