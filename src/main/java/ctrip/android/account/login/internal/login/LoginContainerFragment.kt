/*
 * Builds the main login screen and wires up its sub-areas. onCreateView inflates the layout, and
 * the base class then calls onViewCreated with the config and login type. That method places the
 * current login-type fragment in a child container, sets up the other-login and third-party
 * containers, and binds the agreement checkbox to the container view model's UI state. Every view
 * is fetched through a getter on each access, so any of them is null before the view exists or
 * after it is destroyed. WeChat login waits for the agreement check; SIM login fetches phone info,
 * then opens SimLoginFragment over the whole activity content.
 */
package ctrip.android.account.login.internal.login

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginAppLogo
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.ThirdLoginType
import ctrip.android.account.login.OnGetPhoneInfoCallback
import ctrip.android.account.login.SimCarrier
import ctrip.android.account.login.SimInfoResult
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.common.ui.LoginAppAgreementTextView
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.dp
import ctrip.android.account.login.internal.common.util.initBackground
import ctrip.android.account.login.internal.common.util.navigateToSubLoginType
import ctrip.android.account.login.internal.common.util.navigationBarHeight
import ctrip.android.account.login.internal.common.util.observeForLoading
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.common.util.isLightStatusBar
import ctrip.android.account.login.internal.common.util.setupOtherLoginContainer
import ctrip.android.account.login.internal.common.util.setupThirdPartyLoginContainer
import ctrip.android.account.login.internal.common.util.toDrawable
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.account.login.internal.sim.SimLoginFragment
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.UBTLogUtil

import kotlinx.coroutines.launch

/**
 * The generic argument and clazz tell the base class that the login type handled here is
 * LoginType.
 */
internal class LoginContainerFragment :
    AbsBizInitConfigLoginFragment<LoginType>() {

    /**
     * A fresh findViewById runs on every read, so callers must handle null whenever the fragment
     * has no view.
     */
    private val loginTypeContainer: FrameLayout?
        get() = view?.findViewById(R.id.login_app_login_type_container)

    private val thirdPartyLoginContainer: FrameLayout?
        get() = view?.findViewById(R.id.login_app_third_party_login_container)

    private val otherLoginContainer: FrameLayout?
        get() = view?.findViewById(R.id.login_app_other_login_container)

    private val appLogo: ImageView?
        get() = view?.findViewById(R.id.login_app_logo)

    private val statusBar: View?
        get() = view?.findViewById(R.id.login_app_statusbar)

    private val navigationBar: View?
        get() = view?.findViewById(R.id.keep_login_app_password_navigation_bar)

    private val agreementTextView: LoginAppAgreementTextView?
        get() = view?.findViewById(R.id.login_app_privacy)

    private val backButton: View?
        get() = view?.findViewById(R.id.login_app_back_icon)

    private fun initCustomViews(view: View) {
        // The logo comes from whichever variant the UI configuration holds; any other variant
        // gives null, and the logo is then hidden.
        val appLogoDrawable = when (val appLogo = bizInitConfig.uiConfiguration.appLogo) {
            is LoginAppLogo.PicRes -> appLogo.resId.toDrawable(view.context)
            is LoginAppLogo.PicBitmap -> BitmapDrawable(view.context.resources, appLogo.bitmap)
            is LoginAppLogo.PicDrawable -> appLogo.drawable
            else -> null
        }

        this.appLogo?.apply {
            setImageDrawable(appLogoDrawable)
            visibility = if (appLogoDrawable != null) View.VISIBLE else View.GONE
        }

        // The login-type container moves down to make up for a missing logo: its top margin is
        // 24.dp with a logo and 34.dp without one.
        val topMargin = if (appLogoDrawable != null) 24.dp else 34.dp

        (loginTypeContainer?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = topMargin
    }

    /**
     * Returning early while the host finishes also ends the re-entry chain started from the switch
     * callback below.
     */
    private fun initOtherLoginContainer(hostActivity: FragmentActivity, otherLoginContainer: FrameLayout) {
        if (hostActivity.isFinishing) return
        setupOtherLoginContainer(
            childFragmentManager,
            otherLoginContainer,
            containerViewId =  R.id.login_app_login_type_container,
            bizInitConfig = bizInitConfig,
            currLoginType = loginType
        ) {newBizInitConfig, currentLoginType ->
            bizInitConfig = newBizInitConfig
            // Both fields are overwritten so later readers, such as the SIM callback's
            // bizInitConfig read, see the type the user switched to.
            loginType = currentLoginType
            // The container is rebuilt for the new type by running this setup again with the
            // updated fields.
            initOtherLoginContainer(hostActivity,  otherLoginContainer)
        }
    }

    private fun initThirdPartyLoginContainer(
        hostActivity: FragmentActivity,
        thirdPartyLoginContainer: FrameLayout
    ) {
        // Skips the setup entirely when the host activity is already closing.
        if (hostActivity.isFinishing) return
        // The SIM delegate comes from global init config, not from this fragment's bizInitConfig.
        val initConfig = GlobalContext.initConfig
        val simLoginDelegate = initConfig.loginAppAccountUISDKConfig
        setupThirdPartyLoginContainer(
            thirdPartyLoginContainer,
            { _, wechatLogin ->
                val currentActivity = activity
                // The activity is read again at click time and not taken from hostActivity, so a
                // click after detach or during finish does nothing.
                if (currentActivity != null && !currentActivity.isFinishing) {
                    val loginContainerViewModel =
                        dependencyFactory.getLoginContainerViewModel(currentActivity)
                    val thirdPartyLoginViewModel =
                        dependencyFactory.getThirdPartyLoginViewModel(currentActivity)
                    // The coroutine is tied to the view lifecycle, so it is cancelled if the view
                    // is destroyed while the agreement check is pending.
                    viewLifecycleOwner.lifecycleScope.launch {
                        // 先校验协议勾选，再发起微信登录
                        loginContainerViewModel.checkAgreementPrivacy("wechat_login") {
                            // The access code, app id and redirect URL all come from the clicked
                            // WeChat login item.
                            thirdPartyLoginViewModel.doThirdPartyLogin(
                                currentActivity,
                                ThirdLoginType.WECHAT,
                                wechatLogin.accessCode,
                                wechatLogin.wechatAppId,
                                wechatLogin.redirectUrl
                            )
                        }
                    }
                }
            },
            { _, simLogin ->
                simLoginDelegate.fetchSimPhoneInfo(object : OnGetPhoneInfoCallback {
                    // The phone-info fetch may answer later, so this callback still uses the
                    // hostActivity captured at setup time.
                    override fun callback(result: SimInfoResult?) {
                        // A null result, an empty phone number or an unknown carrier all end in
                        // the same error toast, and nothing is navigated.
                        if (result == null || result.securityPhone.isEmpty() || result.carrier == SimCarrier.Unknown) {
                            LoginStore.emitEvent(UiEvent.Toast(Languages.get(
                                Languages.Key.KEY_SIM_LOGIN_SIM_ERROR)))
                            return
                        }
                        val supportFragmentManager = hostActivity.supportFragmentManager
                        // The config is read when the callback runs, so it reflects any switch
                        // already made in the other-login container.
                        val config = bizInitConfig
                        val simArguments = bundleOf(
                            "key_carrier_type" to result.carrier,
                            "key_security_phone" to result.securityPhone
                        )
                        // The arguments carry the config and login type under fixed keys, plus the
                        // carrier and security phone merged in from simArguments.
                        val arguments = Bundle()
                        arguments.putSerializable("key_biz_init_config", config)
                        arguments.putSerializable("key_login_type", simLogin)
                        arguments.putAll(simArguments)
                        // The tag joins the class name with the hash codes of the config and login
                        // type, so different configurations get different tags.
                        val tag = SimLoginFragment::class.java.name + "_" + config.hashCode() + "_" + simLogin.hashCode()
                        val transaction = supportFragmentManager.beginTransaction()
                            .replace(android.R.id.content, SimLoginFragment::class.java, arguments, tag)
                        // Adding to the back stack lets Back pop the SIM screen and return to this
                        // page.
                        transaction.addToBackStack(SimLoginFragment::class.java.name)
                        // The commit may come from an async callback after state was saved;
                        // commitAllowingStateLoss avoids the exception a plain commit would throw
                        // then.
                        transaction.commitAllowingStateLoss()
                    }
                })
            }
        )
    }

    companion object {
        /**
         * A constant name other code can use to refer to this fragment.
         */
        const val TAG = "LoginContainerFragment"
    }

    override val clazz: Class<LoginType> = LoginType::class.java

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.login_app_basic_login_container, container, false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the light status bar style comes back after returning from
        // another screen.
        activity?.window?.isLightStatusBar = true
    }

    override fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {
        initCustomViews(view)

        // 初始化页面背景
        val appBackgroundConfig = bizInitConfig.uiConfiguration.appBackground
        // The background comes from the bizInitConfig parameter the base class passes in.
        initBackground(view, appBackgroundConfig)

        // 获取viewModel实例
        val loginContainerViewModel =
            dependencyFactory.getLoginContainerViewModel(requireActivity())

        statusBar?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The status bar spacer is sized to the system status bar height.
        statusBar?.layoutParams?.height = DeviceUtil.getStatusBarHeight(view.context)

        // 显示或隐藏回退按钮
        backButton?.apply {
            // Back is shown only when the host back stack has at least one entry; a null activity
            // or manager counts as 0, so Back is hidden.
            visibility = if ((activity?.supportFragmentManager?.backStackEntryCount
                    ?: 0) > 0
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        backButton?.setFastOnClickListener {
            // Back delegates to the activity, which pops the back stack when it has entries.
            activity?.onBackPressed()
        }

        loginTypeContainer?.run {
            // fromClick is false because this is the initial placement, not a user choice.
            navigateToSubLoginType(
                childFragmentManager,
                containerViewId = R.id.login_app_login_type_container,
                bizInitConfig = bizInitConfig,
                loginType = loginType,
                fromClick = false,
            )
        }

        // Setup runs only when both the container view and the host activity are present.
        otherLoginContainer?.also {
            activity?.let { hostActivity ->
                initOtherLoginContainer(hostActivity, it)
            }
        }

        thirdPartyLoginContainer?.also {
            activity?.let { hostActivity ->
                initThirdPartyLoginContainer(hostActivity, it)
            }
        }

        agreementTextView?.also { agreementTextView ->
            // 协议选框点击事件
            agreementTextView.setAgreementIconClickListener { iconView ->
                // 切换协议选中状态
                loginContainerViewModel.updateUiState { it.copy(agreementChecked = !iconView.isSelected) }
                // The tap on the agreement checkbox is logged as a trace event.
                UBTLogUtil.logTrace("b_login_conditions_check", null)
            }

            // 协议文本显示
            val privacyText: Spanned = HtmlCompat.fromHtml(
                Languages.get(Languages.Key.KEY_PRIVACY_AND_AGREEMENT_CONTENT),
                HtmlCompat.FROM_HTML_MODE_LEGACY,
                null,
                null
            )
            // The agreement text is HTML from the language table, parsed in legacy mode with no
            // image getter or tag handler.
            agreementTextView.setPrivacyText(privacyText)

            // 监听选中状态
            loginContainerViewModel.uiStateLiveData.observe(viewLifecycleOwner) { loginState ->
                agreementTextView.setAgreementSelected(loginState.agreementChecked)
            }

            // The agreement-shown trace fires once per view creation, and only when the agreement
            // view exists.
            UBTLogUtil.logTrace("b_login_conditions_show", null)
        }

        navigationBar?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The navigation bar spacer is sized to the system navigation bar height.
        navigationBar?.layoutParams?.height = view.context.navigationBarHeight

        activity?.let { hostActivity ->
            dependencyFactory.getThirdPartyLoginViewModel(hostActivity).apply {
                // A loading dialog with the given tag follows the third-party login view model's
                // loading flow for as long as the view lifecycle lasts.
                viewLifecycleOwner.observeForLoading(isLoadingStateFlow, childFragmentManager, "password_login_loading_dialog")
            }
        }
    }

    /**
     * The page code identifies this screen and is passed up to the base class.
     */
    override fun generatePageCode(): String? {
        return "b_login_account_show"
    }
}
