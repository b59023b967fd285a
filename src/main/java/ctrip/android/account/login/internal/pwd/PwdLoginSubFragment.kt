/*
 * Shows the account-and-password login screen. It inflates a layout, looks its views up by id on
 * each use, and wires them to a PwdLoginViewModel obtained for the current login type. Edits in
 * the account and password fields flow into the view model through update callbacks, while the
 * model's LiveData drives the field contents, the mask-eye state, the login button's enabled state
 * and a loading dialog. A login tap hides the keyboard and hands doLogin to the container view
 * model's agreement check. The view model must be assigned in onViewCreated before initViews reads
 * it.
 */
package ctrip.android.account.login.internal.pwd

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginAppUiConfiguration
import ctrip.android.account.login.LoginConst
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.common.ui.LoginAppEditText
import ctrip.android.account.login.internal.common.ui.LoginAppPasswordEditText
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.bigButtonDrawable
import ctrip.android.account.login.internal.common.util.bind
import ctrip.android.account.login.internal.common.util.getDisplayName
import ctrip.android.account.login.internal.common.util.observeForLoading
import ctrip.android.account.login.internal.common.util.onValueChanged
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.pwd.vm.PwdLoginViewModel
import ctrip.base.ui.base.widget.setBold
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PwdLoginSubFragment : AbsBizInitConfigLoginFragment<LoginType.PwdLogin>() {
    override val clazz: Class<LoginType.PwdLogin> = LoginType.PwdLogin::class.java

    override fun getPageCode(): String? = "10651186692"

    /**
     * Assigned only in onViewCreated, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pwdLoginViewModel: PwdLoginViewModel


    /**
     * Each getter below runs findViewById on every access and yields null when the fragment has no
     * view, so every use goes through ?. and is skipped rather than failing.
     */
    private val accountInputView: LoginAppEditText?
        get() = this.view?.findViewById(R.id.login_app_account_name_input)
    private val passwordInputView: LoginAppPasswordEditText?
        get() = this.view?.findViewById(R.id.login_app_password_input)
    private val doLoginButtonView: TextView?
        get() = this.view?.findViewById(R.id.login_app_do_login_button)

    private val titleView: TextView?
        get() = this.view?.findViewById(R.id.login_app_password_login_title)

    private val forgetPasswordView: TextView?
        get() = this.view?.findViewById(R.id.login_app_forget_password)

    /**
     * Read from bizInitConfig on every access, so the current configuration is always used.
     */
    private val loginAppUiConfiguration: LoginAppUiConfiguration
        get() = bizInitConfig.uiConfiguration

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.login_app_pwd_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {
        // Fetched before initViews, since initViews binds views to this model's LiveData.
        pwdLoginViewModel = dependencyFactory.getPwdLoginViewModel(this.loginType)
        initViews(view)

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews(view: View) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity at this point.
        val loginContainerViewModel =
            dependencyFactory.getLoginContainerViewModel(requireActivity())
        titleView?.apply {
            text = loginType.getDisplayName()
        }
        titleView?.apply {
            setBold(true)
        }
        accountInputView?.apply {
            setColorTheme(loginAppUiConfiguration)
            // bind pushes model values into the field and onValueChanged sends user edits back
            // through updateLoginName.
            editText.bind(viewLifecycleOwner, pwdLoginViewModel.loginName)
            editText.onValueChanged(pwdLoginViewModel::updateLoginName)
            editText.setEllipsize(TextUtils.TruncateAt.END)
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            hintText.text = Languages.get(Languages.Key.KEY_ACCOUNT_PASSWORD_ACCOUNT_INPUT_HINT)
        }
        passwordInputView?.apply {
            setColorTheme(loginAppUiConfiguration)
            editText.bind(viewLifecycleOwner, pwdLoginViewModel.password)
            editText.onValueChanged(pwdLoginViewModel::updatePassword)
            hintText.text = Languages.get(Languages.Key.KEY_ACCOUNT_PASSWORD_PASSWORD_INPUT_HINT)
            editText.setEllipsize(TextUtils.TruncateAt.END)


            // The eye toggle goes to the model first, and the model's passwordEyeChecked LiveData
            // sets the visible mask state, so the model holds the state.
            setMaskEyeCheckedChangeListener(pwdLoginViewModel::updatePasswordMaskEyeChecked)

            pwdLoginViewModel.apply {
                passwordEyeChecked.observe(viewLifecycleOwner, ::setMaskEyeSelected)
            }

        }
        forgetPasswordView?.apply {
            setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_account_login_forget", null)
                // The login type's accessCode is forwarded, so the forget-password page opens in
                // that type's context.
                LoginConst.CRNUrl.goToForgetPasswordPage(it.context, loginType.accessCode)
            }
            text = Languages.get(Languages.Key.KEY_ACCOUNT_PASSWORD_FORGET)
            // GONE also removes the link's space from the layout, unlike INVISIBLE.
            visibility = if (loginType.showForgetPassword) View.VISIBLE else View.GONE
        }
        doLoginButtonView?.apply {
            text = Languages.get(Languages.Key.KEY_LOGIN_BUTTON_TITLE)
            setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_account_login_click", null)
                // Both keyboards are hidden before the login starts, so the loading dialog is not
                // covered.
                accountInputView?.hideSoftInput()
                passwordInputView?.hideSoftInput()
                // If the fragment is detached (activity is null), the tap does nothing.
                // Main.immediate starts the coroutine at once when already on the main thread, and
                // the view lifecycle scope cancels it when the view is destroyed.
                activity?.let { theActivity ->
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
                        // The login only runs once the privacy agreement check has passed
                        loginContainerViewModel.checkAgreementPrivacy("pwd_login") {
                            pwdLoginViewModel.doLogin(theActivity)
                        }
                    }
                }
            }
            isClickable = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            background = loginAppUiConfiguration.bigButtonDrawable()
            setBold(true)
            pwdLoginViewModel.apply {
                // The button's enabled state comes only from the model, so a disabled button
                // ignores taps until the model re-enables it.
                loginButtonEnabled.observe(viewLifecycleOwner, ::setEnabled)
            }
        }
        pwdLoginViewModel.apply {
            // Shows or hides the tagged loading dialog in childFragmentManager as isLoading
            // changes, for as long as the view lifecycle is active.
            viewLifecycleOwner.observeForLoading(
                isLoading,
                childFragmentManager,
                "password_login_loading_dialog"
            )
        }
    }


    companion object {
        const val TAG = "PwdLoginSubFragment"
    }
}
