/*
 * Runs the SMS code entry step of phone login. It reads a country code and phone number from the
 * arguments, shows them in the subtitle, and hands a six-digit code to SmsVerifyLoginViewModel,
 * which does the verification and login. The code field is bound both ways to the view model: it
 * shows uiState.verifyCode, and each edit goes back through updateVerifyCode. A length that rises
 * to six, or the IME Go action, submits the code. The resend button sends a new code and starts a
 * shared 60-second countdown, and a collector on smsCodeStatus shows the remaining seconds.
 * setArguments must run before onViewCreated, because the subtitle and every send or submit path
 * read the fields it fills.
 */
package ctrip.android.account.login.internal.sms

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.common.ui.LoginAppEditText
import ctrip.android.account.login.internal.common.util.CountDownTaskManager
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.bind
import ctrip.android.account.login.internal.common.util.initBackground
import ctrip.android.account.login.internal.common.util.observeForLoading
import ctrip.android.account.login.internal.common.util.onValueChanged
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.sms.model.SmsCodeStatus
import ctrip.android.account.login.internal.sms.vm.SmsVerifyLoginViewModel
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.ceil

@SuppressLint("SetTextI18n")
internal class SmsVerifyLoginFragment : AbsBizInitConfigLoginFragment<LoginType.SmsLogin>() {

    /**
     * Each of these getters calls findViewById on every access and returns null before the view
     * exists or after it is destroyed, so every use is null-safe.
     */
    private val backIcon: View?
        get() = view?.findViewById(R.id.login_app_back_icon)
    private val statusBar: View?
        get() = view?.findViewById(R.id.login_app_statusbar)
    private val title: TextView?
        get() = view?.findViewById(R.id.login_app_sms_verify_title)
    private val subtitle: TextView?
        get() = view?.findViewById(R.id.login_app_sms_verify_subtitle)
    private val codeInput: LoginAppEditText?
        get() = view?.findViewById(R.id.login_app_sms_code_input)
    private val resendTextView: TextView?
        get() = view?.findViewById(R.id.login_app_sms_login_resend)

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smsVerifyLoginViewModel: SmsVerifyLoginViewModel
    /**
     * Set only by setArguments and null when there is no bundle or no such key. When this or
     * phoneNumber is null or empty, the subtitle stays blank and both resend and verify do
     * nothing.
     */
    private var countryCode: String? = null
    private var phoneNumber: String? = null

    companion object {
        const val KEY_COUNTRY_CODE = "key_country_code"
        const val KEY_PHONE_NUMBER = "key_phone_number"
        /**
         * One limit serves three checks: input longer than this is cut off, auto-submit fires on
         * reaching it, and verifyCodeAndLogin rejects any other length.
         */
        const val VERIFICATION_CODE_LENGTH = 6
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_app_sms_verify_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {

        UBTLogUtil.logTrace("b_login_sms_verify_show", null)
        // Must be created before the binding, listeners and collectors below, since they all use
        // it.
        smsVerifyLoginViewModel = dependencyFactory.getSmsVerifyLoginViewModel(this, this.loginType)
        smsVerifyLoginViewModel.setupSmsCountDownObserver()
        initBackground(view, bizInitConfig.uiConfiguration.appBackground)
        statusBar?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Sizes the placeholder view to the system status bar height, so the content starts below
        // it.
        statusBar?.layoutParams?.height = DeviceUtil.getStatusBarHeight(view.context)

        backIcon?.setFastOnClickListener {
            activity?.onBackPressed()
        }

        title?.text = Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_VERIFY_TITLE]

        // The subtitle appears only when both values are non-empty, so country code "1" and number
        // "5550100" are inserted as "+1 5550100". When either is missing, the chain yields null
        // and the run branch blanks the text.
        countryCode?.takeIf { it.isNotEmpty() }?.let { finalCountryCode ->
            phoneNumber?.takeIf { it.isNotEmpty() }?.let { finalPhoneNumber ->
                val formattedSubtitle = String.format(
                    Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_VERIFY_SUBTITLE],
                    "+$finalCountryCode $finalPhoneNumber"
                )
                subtitle?.text = formattedSubtitle
            }
        } ?: run {
            subtitle?.text = ""
        }

        codeInput?.let { codeInput ->
            codeInput.setColorTheme(bizInitConfig.uiConfiguration)
            val codeEditText = codeInput.editText
            // Text shown here comes from uiState.verifyCode, while onValueChanged below pushes
            // user edits back into the view model.
            codeEditText.bind(viewLifecycleOwner, smsVerifyLoginViewModel.uiState.map { it.verifyCode })
            codeInput.hintText.text = Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_VERIFY_TITLE]
            codeInput.editText.onValueChanged { newCode ->
                smsVerifyLoginViewModel.updateVerifyCode(newCode)
            }

            codeInput.editText.apply {
                ellipsize = TextUtils.TruncateAt.END
                inputType = android.text.InputType.TYPE_CLASS_NUMBER
                imeOptions = EditorInfo.IME_ACTION_GO

                // Returns true, consuming Go, only at exactly six characters. Digit checking is
                // left to verifyCodeAndLogin.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        val smsCode = codeInput.editText.text.toString()
                        if (smsCode.length == VERIFICATION_CODE_LENGTH) {
                            verifyCodeAndLogin(smsCode)
                        }
                        smsCode.length == VERIFICATION_CODE_LENGTH
                    } else {
                        false
                    }
                }

                addTextChangedListener(object : TextWatcher {
                    // Length seen after the previous change, used to detect the moment the code
                    // first reaches six characters.
                    var lastTextCount = 0

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        if (s.isNullOrEmpty()) lastTextCount = 0
                        s?.takeIf { it.isNotEmpty() }?.let { editable ->
                            val currentLength = editable.length
                            // Pasting "12345678" deletes "78". The delete notifies this watcher
                            // again with six characters, and that nested call runs the submit
                            // check and updates lastTextCount. This outer call returns so it does
                            // not run the check a second time.
                            if (currentLength > VERIFICATION_CODE_LENGTH) {
                                editable.delete(VERIFICATION_CODE_LENGTH, currentLength)
                                return
                            }

                            // Auto-submit fires only when the length moves from below 6 to exactly
                            // 6, so re-setting a full code (for example through the uiState
                            // binding) does not submit again. An empty field resets lastTextCount
                            // to 0.
                            if (lastTextCount < VERIFICATION_CODE_LENGTH && currentLength == VERIFICATION_CODE_LENGTH) {
                                verifyCodeAndLogin(editable.toString())
                            }
                            // Stored after the check, so a later change is compared against this
                            // length.
                            lastTextCount = editable.length
                        }
                    }
                })
            }
        }

        // 设置重新发送按钮
        resendTextView?.run {
            // Grey while disabled during the countdown, and the configured main color while
            // enabled.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            )
            val colors = intArrayOf(
                Color.parseColor("#888888"),
                bizInitConfig.uiConfiguration.mainColor
            )
            setTextColor(ColorStateList(states, colors))
            setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_sms_resendcode", null)
                //点击重新获取验证码按钮，重新发送验证码，进入倒计时。
                activity?.let { activity ->
                    val countryCode = countryCode
                    val phoneNumber = phoneNumber
                    // Copied into locals so the null checks smart-cast before they are used in the
                    // coroutine.
                    if (!countryCode.isNullOrEmpty() && !phoneNumber.isNullOrEmpty()) {
                        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                            // The countdown is keyed by "key_countdown_sms", so while it runs,
                            // repeated taps send no code.
                            if (CountDownTaskManager.isCountDownRunning("key_countdown_sms")) {
                                return@launch
                            }
                            val sendCodeResult =
                                smsVerifyLoginViewModel.sendVerificationCode(activity, countryCode, phoneNumber)
                            if (sendCodeResult) {
                                // 60000 ms is 60 seconds. The countdown starts only when the send
                                // reports success, so after a failure the user can retry at once.
                                CountDownTaskManager.startCountDown("key_countdown_sms", 60000L)
                            }
                        }
                    }
                }
            }
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                smsVerifyLoginViewModel.uiState.map { it.smsCodeStatus } // 只监听 smsCodeStatus 的变化
                    .distinctUntilChanged() // 避免不必要的重复回调
                    .onEach { smsCodeStatus ->
                        if (smsCodeStatus is SmsCodeStatus.CountingDown) {
                            val milliseconds: Long = smsCodeStatus.milliseconds
                            // Rounds up, so 59001 ms shows 60 and 1000 ms shows 1. The label never
                            // reads 0 while the status is still CountingDown.
                            val second = ceil(milliseconds / 1000f).toInt()
                            val formattedCountDownText = String.format(
                                Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_SMS_CODE_COUNTING_DOWN],
                                second
                            )
                            text = formattedCountDownText
                            isEnabled = false
                        } else {
                            // Every status other than CountingDown shows the re-get label and
                            // enables the button.
                            text = Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_REGET_CODE]
                            isEnabled = true
                        }
                    }
                    .collect()
            }
        }
        val isLoading = smsVerifyLoginViewModel.isLoading
        // The tag names the loading dialog that shows or hides as isLoading changes.
        viewLifecycleOwner.observeForLoading(isLoading, childFragmentManager, "sms_verify_login_loading_dialog")
    }

    override val clazz: Class<LoginType.SmsLogin> = LoginType.SmsLogin::class.java

    /**
     * Returns without feedback when the country code or phone number is missing. A malformed code,
     * such as "12a456" or five digits, only shows the invalid-code toast. The view model call is
     * launched only while the activity is not finishing.
     */
    internal fun verifyCodeAndLogin(inputCode: String) {
        val countryCode = countryCode
        val phoneNumber = phoneNumber
        if (!countryCode.isNullOrEmpty() && !phoneNumber.isNullOrEmpty()) {
            // 验证码必须是数字
            var codeHasError = false
            // Scans the whole string without stopping early. Char.isDigit also accepts non-ASCII
            // Unicode decimal digits.
            inputCode.forEach {
                if (!it.isDigit()) {
                    codeHasError = true
                }
            }
            if (inputCode.length != VERIFICATION_CODE_LENGTH) {
                codeHasError = true
            }

            if (codeHasError) {
                CommonUtil.showToast(Languages[Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_INVALID_CODE])
                return
            }

            activity?.takeIf { !it.isFinishing }?.let { activity ->
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                    smsVerifyLoginViewModel.verifyCodeAndLogin(activity, countryCode, phoneNumber, inputCode)
                }
            }
        }
    }

    /**
     * The fields are read again on every call, so a bundle without these keys resets them to null.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        countryCode = args?.getString(KEY_COUNTRY_CODE)
        phoneNumber = args?.getString(KEY_PHONE_NUMBER)
    }

    override fun generatePageCode(): String = "10651195873"
}
