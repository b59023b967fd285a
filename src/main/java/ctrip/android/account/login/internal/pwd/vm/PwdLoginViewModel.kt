/*
 * Keeps a password-login form's state in a SavedStateHandle and runs the login sequence for it.
 * The login name, password, eye toggle and loading flag live under fixed keys. The UI reads them
 * as StateFlow or LiveData and writes them through the update methods and companion helpers.
 * doLogin reads the stored name and password, then runs the slide check, then the password login
 * use case, then the post-login tasks, reporting statistics after each stage. Results reach the UI
 * as events sent through LoginStore, and a final trace is logged on every exit.
 */
package ctrip.android.account.login.internal.pwd.vm

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import ctrip.android.account.login.LoginScene
import ctrip.android.account.login.LoginStage
import ctrip.android.account.login.LoginTaskOrchestrator
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.account.login.internal.common.util.LoginStatisticUtil
import ctrip.android.account.login.internal.common.util.NetworkUtils
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.pwd.usecase.PwdLoginUseCase
import ctrip.foundation.util.UBTLogUtil
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal class PwdLoginViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val slideCheckUseCase: SlideCheckUseCase,
    private val pwdLoginUseCase: PwdLoginUseCase,
    private val pwdLoginType: LoginType.PwdLogin, //用户自定义登录配置
    private val coroutineScope: CoroutineScope
) {
    /**
     * Reads from the same key that setLoginName writes, so each update through updateLoginName
     * reaches collectors of this flow.
     */
    val loginName: StateFlow<String> =
        savedStateHandle.getStateFlow(KEY_LOGIN_NAME, "")

    val password: StateFlow<String> =
        savedStateHandle.getStateFlow(KEY_LOGIN_PASSWORD, "")

    /**
     * Returned as MutableLiveData, so the UI can also write the eye state straight into the
     * handle, bypassing updatePasswordMaskEyeChecked.
     */
    val passwordEyeChecked: MutableLiveData<Boolean> =
        savedStateHandle.getLiveData(KEY_PASSWORD_EYE_CHECKED, false)

    val isLoading: MutableLiveData<Boolean> =
        savedStateHandle.getLiveData(KEY_LOGIN_IS_LOADING, false)

    /**
     * This is true only when both fields are non-empty. distinctUntilChanged drops repeated
     * values, so typing more characters into a filled form emits nothing new. asLiveData collects
     * the flows only while the LiveData has active observers.
     */
    val loginButtonEnabled: LiveData<Boolean> =
        combine(loginName, password) { name, pwd ->
            name.isNotEmpty() && pwd.isNotEmpty()
        }.distinctUntilChanged().asLiveData()

    /**
     * A null name is stored as an empty string, which turns loginButtonEnabled false.
     */
    fun updateLoginName(name: String?) {
        setLoginName(savedStateHandle, name.orEmpty())
    }

    fun updatePassword(password: String?) {
        setPassword(savedStateHandle, password.orEmpty())
    }

    fun updatePasswordMaskEyeChecked(checked: Boolean) {
        setPasswordMaskEyeChecked(savedStateHandle, checked)
    }

    /**
     * Any exception ends the call early and is rethrown after the finally block has run, so
     * callers see the failure.
     */
    suspend fun doLogin(hostActivity: Activity) {
        // These three values are read in the finally block. Their defaults make an early return
        // trace as "fail" with code -1 and leave the loading flag alone.
        var traceResultIsSuccess = false
        var traceResultCode = -1
        var loadingSetHere = false
        try {
            val loginName = getLoginName(savedStateHandle)
            val password = getPassword(savedStateHandle)
            // The empty-input checks run before the loading flag is set, so a toast here never
            // leaves the form stuck in loading.
            if (loginName.isEmpty()) {
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(
                            key = Languages.Key.KEY_PLEASE_TYPE_YOUR_LOGIN_NAME
                        )
                    )
                )
                return
            }
            if (password.isEmpty()) {
                LoginStore.emitEvent(
                    UiEvent.ToastError(
                        Languages.get(
                            key = Languages.Key.KEY_PLEASE_TYPE_YOUR_PASSWORD
                        )
                    )
                )
                return
            }
            // If another call is already running, this call returns at once. Its loadingSetHere
            // stays false, so its finally block does not clear the flag that the running call set.
            if (isLoading(savedStateHandle)) {
                return
            }
            setLoading(savedStateHandle, true)
            loadingSetHere = true
            // Both totals are counted before the slide check, so they count attempts that pass the
            // input checks, whatever happens next.
            LoginStatisticUtil.reportTotal(LoginScene.accountPwdLogin, stage = LoginStage.login)
            LoginStatisticUtil.reportTotal(LoginScene.accountPwdLogin, stage = LoginStage.captcha1_v4)
            val slideAppID = pwdLoginType.slideAppId
            val slideBusinessSite = pwdLoginType.slideBusinessSite
            // This timing covers only the slide check. The reported time is endTime minus
            // beginTime in milliseconds.
            val beginTime = System.currentTimeMillis()
            val slideCheckResult =
                slideCheckUseCase.slideCheck(hostActivity, slideAppID, slideBusinessSite)
            val endTime = System.currentTimeMillis()
            // The reported stage depends on whether a slide was actually shown, not on whether the
            // check passed.
            val captchaStage = if(slideCheckResult.showSlide) LoginStage.captcha1_v4_show else LoginStage.captcha1_v4_hide
            val result = if(slideCheckResult.isSuccess){
                LoginStatisticUtil.LoginResult.SUCCESS
            }else{
                LoginStatisticUtil.LoginResult.FAILED
            }
            LoginStatisticUtil.reportResult(
                LoginScene.accountPwdLogin,
                stage = captchaStage,
                code = slideCheckResult.code,
                time = endTime - beginTime,
                loginResult = result
            )
            if (slideCheckResult.isSuccess) {
                val loginStartTime = System.currentTimeMillis()
                val loginResult =
                    pwdLoginUseCase.pwdLogin(
                        loginName,
                        password,
                        slideBusinessSite,
                        slideCheckResult
                    )
                val apiModel = loginResult.getOrNull()
                val loginEndTime = System.currentTimeMillis()
                // This reports SUCCESS only when the Result succeeded and its model also reports
                // success. A successful Result whose model has isSuccess false is reported as
                // FAILED with that model's returnCode.
                val apiModelResult = if(apiModel != null && loginResult.isSuccess && apiModel.isSuccess){
                    LoginStatisticUtil.LoginResult.SUCCESS
                }else{
                    LoginStatisticUtil.LoginResult.FAILED
                }
                // When the Result failed and there is no model, NetworkUtils.commonNetworkCode is
                // reported as the code.
                LoginStatisticUtil.reportResult(
                    LoginScene.accountPwdLogin,
                    LoginStage.login,
                    code = apiModel?.returnCode ?: NetworkUtils.commonNetworkCode,
                    time = loginEndTime - loginStartTime,
                    loginResult = apiModelResult
                )
                // This branch does not test apiModel.isSuccess. Whether the login counts as
                // successful is decided by the data that LoginTaskOrchestrator.handleLoginTasks
                // returns.
                if (apiModel != null && loginResult.isSuccess) {
                    // Post-login tasks may yield updated login data, which is used from here on
                    val loginData = LoginTaskOrchestrator.handleLoginTasks(hostActivity, apiModel)
                    if (loginData.isSuccess) {
                        traceResultIsSuccess = true
                        LoginStore.emitEvent(UiEvent.LoginSuccess(loginData))
                    }
                    // The returned code is traced even when loginData is not successful, and no
                    // toast is sent from here in that case.
                    traceResultCode = loginData.returnCode
                } else {
                    traceResultCode = NetworkUtils.commonNetworkCode
                    // A null or blank server message falls back to the localized network-failure
                    // text.
                    LoginStore.emitEvent(
                        UiEvent.ToastError(
                            apiModel?.message?.takeIf { it.isNotBlank() }
                                ?: Languages.get(key = Languages.Key.KEY_NETWORK_FAILURE_PLEASE_RETRY_LATER),
                            traceResultCode
                        )
                    )
                }
            } else {
                traceResultCode = slideCheckResult.code
                // For code -1205 no toast is shown, but the code is still recorded for the final
                // trace.
                if (slideCheckResult.code != -1205) {
                    LoginStore.emitEvent(
                        UiEvent.ToastError(
                            slideCheckResult.message,
                            slideCheckResult.code
                        )
                    )
                }
            }
        }catch (e: Throwable){
            // Cancellation is rethrown without a dev trace. Every other throwable is logged with
            // its message, or an empty string when the message is null, and is then rethrown.
            if(e !is CancellationException){
                LogUtil.logDevTrace("pwd_login", "password_login_failure"){
                    put("message", e.message?: "")
                }
            }
            throw e
        }finally {
            // Runs on every exit; the loading flag is cleared only by the call that set it.
            if (loadingSetHere) {
                setLoading(savedStateHandle, false)
            }
            // This is logged on every exit. For example, a failed slide check with code 7 is
            // traced as result "fail", code 7, logintype "account".
            UBTLogUtil.logTrace("b_login_account_result", mapOf("result" to if(traceResultIsSuccess) "success" else "fail", "code" to traceResultCode, "logintype" to "account"))
        }
    }

    //Custom SavedStateHandle helpers
    companion object {
        /**
         * These keys tie the public flows and LiveData to the helpers below. Changing one key on
         * only one side would break the link between them.
         */
        private const val KEY_LOGIN_NAME = "key_login_name"
        private const val KEY_LOGIN_PASSWORD = "key_login_password"
        private const val KEY_PASSWORD_EYE_CHECKED = "key_password_eye_checked"
        private const val KEY_COUNTRY_CODE = "key_country_code"
        private const val KEY_AGREEMENT_CHECKED = "key_agreement_checked"
        private const val KEY_LOGIN_IS_LOADING = "key_login_is_loading"
        /**
         * Each getter returns an empty string or false when nothing is stored under its key.
         */
        private fun getLoginName(
            savedStateHandle: SavedStateHandle
        ): String {
            return savedStateHandle.get<String>(KEY_LOGIN_NAME) ?: ""
        }

        private fun setLoginName(
            savedStateHandle: SavedStateHandle,
            loginName: String
        ) {
            savedStateHandle[KEY_LOGIN_NAME] = loginName
        }

        private fun getPassword(
            savedStateHandle: SavedStateHandle
        ): String {
            return savedStateHandle.get<String>(KEY_LOGIN_PASSWORD) ?: ""
        }

        private fun setPassword(
            savedStateHandle: SavedStateHandle,
            password: String
        ) {
            savedStateHandle[KEY_LOGIN_PASSWORD] = password
        }

        private fun isPasswordMaskEyeChecked(
            savedStateHandle: SavedStateHandle
        ): Boolean {
            return savedStateHandle.get<Boolean>(KEY_PASSWORD_EYE_CHECKED) ?: false
        }

        private fun setPasswordMaskEyeChecked(
            savedStateHandle: SavedStateHandle,
            maskEyeChecked: Boolean
        ) {
            savedStateHandle[KEY_PASSWORD_EYE_CHECKED] = maskEyeChecked
        }

        private fun isAgreementChecked(
            savedStateHandle: SavedStateHandle
        ): Boolean {
            return savedStateHandle.get<Boolean>(KEY_AGREEMENT_CHECKED) ?: false
        }

        private fun setAgreementChecked(
            savedStateHandle: SavedStateHandle,
            checked: Boolean
        ) {
            savedStateHandle[KEY_AGREEMENT_CHECKED] = checked
        }

        /**
         * This writes the same key that the isLoading LiveData observes, so the UI sees each
         * change.
         */
        private fun setLoading(
            savedStateHandle: SavedStateHandle, isLoading: Boolean
        ) {
            savedStateHandle[KEY_LOGIN_IS_LOADING] = isLoading
        }

        /**
         * doLogin uses this flag as its only guard against running twice at the same time.
         */
        private fun isLoading(
            savedStateHandle: SavedStateHandle
        ): Boolean {
            return savedStateHandle.get<Boolean>(KEY_LOGIN_IS_LOADING) ?: false
        }
    }
}
