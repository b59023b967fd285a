/*
 * Shows the SMS login entry screen: a phone field with a country-code picker and a send-code
 * button, all kept in step with one view model's UI state. onViewCreated must fetch that view
 * model before initViews runs, because initViews and every collector it starts read the lateinit
 * field. Edits flow into the view model, and flows on uiState push the country code and the
 * button's enabled state back into the views. A tap runs the agreement check, restarts the
 * countdown and sends the code, and only on success replaces the activity content with the verify
 * fragment.
 */
package ctrip.android.account.login.internal.sms

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginConst
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.common.ui.LoginAppPhoneInputEditText
import ctrip.android.account.login.internal.common.util.CountDownTaskManager
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.bigButtonDrawable
import ctrip.android.account.login.internal.common.util.bind
import ctrip.android.account.login.internal.common.util.getDisplayName
import ctrip.android.account.login.internal.common.util.observeForLoading
import ctrip.android.account.login.internal.common.util.onValueChanged
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.sms.vm.SmsInputLoginViewModel
import ctrip.base.ui.base.widget.CustomLayoutUtils.setBold
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SmsInputLoginSubFragment : AbsBizInitConfigLoginFragment<LoginType.SmsLogin>() {

    /**
     * These getters look the view up on every access, so they are null before the view exists or
     * after it is destroyed, which is why every use goes through a safe call.
     */
    private val phoneInputEditText: LoginAppPhoneInputEditText?
        get() = view?.findViewById(R.id.login_app_sms_phone_input)

    private val sendSmsCodeButton: TextView?
        get() = view?.findViewById(R.id.login_app_send_sms_code_button)

    private val subTitle: TextView?
        get() = view?.findViewById(R.id.login_app_sms_login_sub_title)

    private val title: TextView?
        get() = view?.findViewById(R.id.login_app_sms_login_title)

    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var smsInputLoginViewModel: SmsInputLoginViewModel

    override val clazz: Class<LoginType.SmsLogin> = LoginType.SmsLogin::class.java

    override fun getPageCode(): String? {
        return "10651198211"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.login_app_sms_input_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {
        // The view model is obtained from the activity and keyed by the fragment's loginType
        // property, not by the loginType parameter.
        smsInputLoginViewModel =
            dependencyFactory.getSmsLoginViewModel(requireActivity(), smsLoginType = this.loginType)
        initViews(view, bizInitConfig, loginType)
    }

    private fun initViews(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {
        // This container view model is used only for the privacy agreement check before a code is
        // sent.
        val viewModel = dependencyFactory.getLoginContainerViewModel(requireActivity())
        title?.setText(loginType.getDisplayName())
        title?.setBold(boldText = true)
        subTitle?.setText(Languages.get(Languages.Key.KEY_SIM_LOGIN_SMS_SUB_TITLE))


        phoneInputEditText?.apply {
            setColorTheme(bizInitConfig.uiConfiguration)
            editText.apply {
                // The field displays phoneNumber from uiState, and each edit is passed to
                // updatePhoneNumber, so the view model holds the typed number.
                bind(viewLifecycleOwner, smsInputLoginViewModel.uiState.map { it.phoneNumber })
                onValueChanged(smsInputLoginViewModel::updatePhoneNumber)
                setEllipsize(TextUtils.TruncateAt.END)
                inputType = InputType.TYPE_CLASS_NUMBER
            }
            hintText.setText(Languages.get(Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_INPUT_HINT))
            // The picker opens preselected with the current code and name, and the chosen value
            // goes to updateCountryCode. The collector below then shows it on screen.
            setOnCountryCodeContainerClickListener {
                val context = it.context
                val countryCode = smsInputLoginViewModel.smsInputLoginUiState.countryCode
                val countryName = smsInputLoginViewModel.smsInputLoginUiState.countryName
                LoginConst.CRNUrl.goToCountryCodeSelect(
                    context,
                    countryCode,
                    countryName,
                    callback = {
                        smsInputLoginViewModel.updateCountryCode(it)
                    }
                )
            }
            // distinctUntilChanged means setCountryCode runs only when the code itself changes,
            // not on every phone-number keystroke. The collection stops when the view lifecycle
            // ends.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                smsInputLoginViewModel.uiState
                    .map { it.countryCode }
                    .distinctUntilChanged()
                    .onEach { setCountryCode(it) }
                    .collect()
            }
        }

        sendSmsCodeButton?.apply {
            setText(Languages.get(Languages.Key.KEY_ACCOUNT_SIM_LOGIN_SMS_GET_CODE))
            setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_sms_sendcode", null)
                phoneInputEditText?.hideSoftInput()
                // If the fragment has no activity at tap time, the click does nothing.
                val activity = activity ?: return@setFastOnClickListener
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                    // The send, countdown and navigation steps are passed as a block to
                    // checkAgreementPrivacy under the "sms_login" source.
                    viewModel.checkAgreementPrivacy("sms_login") {
                        // 先停止倒计时。
                        CountDownTaskManager.awaitCancelCountDown(name = "key_countdown_sms")
                        // On false the user stays here, and the countdown cancelled above is not
                        // restarted.
                        val isSuccess = smsInputLoginViewModel.sendVerificationCode(activity)
                        if (isSuccess) {
                            // 60_000 ms is a 60-second countdown under the same key that was
                            // cancelled just before.
                            CountDownTaskManager.startCountDown(
                                "key_countdown_sms",
                                60_000L
                            )
                            val fragmentManager = activity.supportFragmentManager
                            // Code and number are read from state after the send, so the verify
                            // screen gets the values that were just used.
                            val args = bundleOf(
                                "key_country_code" to smsInputLoginViewModel.smsInputLoginUiState.countryCode,
                                "key_phone_number" to smsInputLoginViewModel.smsInputLoginUiState.phoneNumber,
                            )
                            // The final bundle carries the config and login type plus the two
                            // phone keys.
                            val fragmentArgs = Bundle()
                            fragmentArgs.putSerializable("key_biz_init_config", bizInitConfig)
                            fragmentArgs.putSerializable("key_login_type", loginType)
                            fragmentArgs.putAll(args)
                            // The tag is unique per config and login type.
                            val fragmentTag = SmsVerifyLoginFragment::class.java.name + "_" +
                                bizInitConfig.hashCode() + "_" + loginType.hashCode()
                            // android.R.id.content is the activity's whole content area, so the
                            // verify screen replaces what is shown there, not a view inside this
                            // fragment.
                            val transaction = fragmentManager.beginTransaction()
                                .replace(android.R.id.content, SmsVerifyLoginFragment::class.java, fragmentArgs, fragmentTag)
                            // Pressing back pops this entry and returns to this input screen.
                            transaction.addToBackStack(SmsVerifyLoginFragment::class.java.name)
                            // Committing after the activity state is saved does not throw, but the
                            // navigation can be lost if the activity is later restored.
                            transaction.commitAllowingStateLoss()
                        }
                    }
                }
            }
            isClickable = true
            setMaxLines(1)
            setEllipsize(TextUtils.TruncateAt.END)
            background = bizInitConfig.uiConfiguration.bigButtonDrawable()
            setBold(boldText = true)

            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                // The button is enabled only for a non-empty number, so "" gives false and "1"
                // gives true. Repeated values are dropped before they reach isEnabled.
                smsInputLoginViewModel.uiState
                    .map { it.phoneNumber.isNotEmpty() }
                    .distinctUntilChanged()
                    .onEach { isEnabled = it }
                    .collect()
            }
        }

        // While isLoading is set, a loading dialog is shown through childFragmentManager under
        // this tag.
        viewLifecycleOwner.observeForLoading(
            smsInputLoginViewModel.isLoading,
            childFragmentManager,
            "sms_input_phone_login_loading_dialog"
        )
    }

    companion object {
        const val TAG = "SmsLoginSubFragment"
        private const val COUNTRY_CODE_CHINA = "86"
    }


}
