/*
 * Builds the SIM one-tap login screen: a masked phone number, a subtitle, a login button and a
 * privacy agreement whose text depends on the carrier. The carrier and phone number come from the
 * arguments Bundle, which setArguments parses into fields; onViewCreated reads those fields once
 * while building the views. Tapping the button checks the agreement through the view model and
 * starts doSimLogin only through that check's callback. The agreement checkbox state goes from an
 * icon click into the view model's UI state, then back to the view through uiStateLiveData. A
 * loading dialog follows isLoadingLiveData for as long as the view exists.
 */
package ctrip.android.account.login.internal.sim

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginAppLogo
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.SimCarrier
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.common.ui.LoginAppAgreementTextView
import ctrip.android.account.login.internal.common.util.getSerializableCompat
import ctrip.android.account.login.internal.common.util.initBackground
import ctrip.android.account.login.internal.common.util.bigButtonDrawable
import ctrip.android.account.login.internal.common.util.toDrawable
import ctrip.android.account.login.internal.common.util.Languages
import ctrip.android.account.login.internal.common.util.encryptPhoneNumber
import ctrip.android.account.login.internal.common.util.observeForLoading
import ctrip.android.account.login.internal.common.util.setFastOnClickListener
import ctrip.android.account.login.internal.common.util.navigationBarHeight
import ctrip.base.ui.base.widget.CustomLayoutUtils
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.UBTLogUtil
import kotlinx.coroutines.launch

class SimLoginFragment : AbsBizInitConfigLoginFragment<LoginType.ThirdParty.SimLogin>() {

    /**
     * Stays Unknown unless the arguments carry a SimCarrier, and Unknown selects empty privacy
     * text below.
     */
    private var carrierType = SimCarrier.Unknown

    /**
     * Replaced only by a non-empty string from the arguments.
     */
    private var securityPhone = ""

    override val clazz = LoginType.ThirdParty.SimLogin::class.java

    override fun getPageCode() = "10651198212"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.login_app_sim_login_fragment, container, false)

    override fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType) {
        val viewModel = dependencyFactory.getSimLoginViewModel(this, this.loginType)
        initBackground(view, bizInitConfig.uiConfiguration.appBackground)
        // The status bar spacer is sized to the device status bar height so the content starts
        // below it.
        statusBar?.apply {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = DeviceUtil.getStatusBarHeight(view.context)
        }
        backIcon?.setFastOnClickListener {
            activity?.onBackPressed()
        }
        appLogo?.apply {
            // Only the three listed logo variants yield a drawable; any other variant gives null,
            // and the logo is then hidden.
            val appLogoDrawable: Drawable? = when (val logo = bizInitConfig.uiConfiguration.appLogo) {
                is LoginAppLogo.PicRes -> logo.resId.toDrawable(view.context)
                is LoginAppLogo.PicBitmap -> BitmapDrawable(view.context.resources, logo.bitmap)
                is LoginAppLogo.PicDrawable -> logo.drawable
                else -> null
            }
            setImageDrawable(appLogoDrawable)
            visibility = if (appLogoDrawable == null) View.GONE else View.VISIBLE
        }

        simLoginTitle?.apply {
            // Set once here, so it shows the phone number as it was when the view was created.
            text = encryptPhoneNumber(securityPhone)
        }
        simLoginSubTitle?.apply {
            text = Languages.get(Languages.Key.KEY_SIM_LOGIN_SIM_SUBTITLE)
        }

        doLoginButton?.apply {
            text = Languages.get(Languages.Key.KEY_LOGIN_SIM_BUTTON_LOGIN)

            background = bizInitConfig.uiConfiguration.bigButtonDrawable()
            CustomLayoutUtils.setBold(this, true)
            setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_sim_button", null)

                // With no activity, or one that is finishing, the tap is only traced and no login
                // starts.
                activity?.let { activity ->
                    if (activity.isFinishing) {
                        return@let
                    }
                    // The coroutine is tied to the view's lifecycle, so an agreement check in
                    // progress is cancelled when the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launch {

                        // doSimLogin runs only if checkSimAgreement calls this block.
                        viewModel.checkSimAgreement(
                            carrierType = carrierType,
                            scene = "mobile_one_click_sim"
                        ) {
                            viewModel.doSimLogin(activity)
                        }
                    }
                }
            }
        }
        privacyAgreementView?.apply {
            // The new state is the inverse of the icon's current selection; the icon itself
            // changes only when uiStateLiveData emits and setAgreementSelected runs.
            setAgreementIconClickListener { iconView ->
                viewModel.updateUiState {
                    it.copy(simAgreementChecked = iconView.isSelected.not())
                }
            }

            // For example, Unicom picks KEY_PRIVACY_UNICOM, and Unknown leaves the text empty.
            val html = when (carrierType) {
                SimCarrier.Mobile -> Languages.get(Languages.Key.KEY_PRIVACY_MOBILE)
                SimCarrier.Unicom -> Languages.get(Languages.Key.KEY_PRIVACY_UNICOM)
                SimCarrier.Telecom -> Languages.get(Languages.Key.KEY_PRIVACY_TELECOM)
                else -> ""
            }

            // Flag 0 is HtmlCompat's legacy mode, and no image getter or tag handler is supplied.
            setPrivacyText(HtmlCompat.fromHtml(html, 0, null, null))

            // The observer is bound to the view lifecycle, so it is removed when the view is
            // destroyed and added again the next time the view is created.
            viewModel.uiStateLiveData.observe(viewLifecycleOwner) {
                setAgreementSelected(it.simAgreementChecked)
            }
        }

        // The navigation bar spacer takes the device navigation bar height so content stays clear
        // of the system buttons.
        navigationBar?.apply {
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = view.context.navigationBarHeight
        }

        // The tag names the loading dialog in the child fragment manager.
        viewLifecycleOwner.observeForLoading(viewModel.isLoadingLiveData, childFragmentManager, "sim_login_loading_dialog")
    }

    /**
     * The arguments are parsed as soon as they are assigned; a missing key, a null value or an
     * empty phone string leaves the current field unchanged.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        args ?: return
        if (args.containsKey(KEY_CARRIER_TYPE)) {
            args.getSerializableCompat(KEY_CARRIER_TYPE, SimCarrier::class.java)?.let {
                carrierType = it
            }
        }
        if (args.containsKey(KEY_SECURITY_PHONE)) {
            args.getString(KEY_SECURITY_PHONE)?.let {
                if (it.isNotEmpty()) {
                    securityPhone = it
                }
            }
        }
    }

    /**
     * Each getter looks the view up again and returns null before the view exists or after it is
     * destroyed, which is why callers use safe calls.
     */
    private val appBackground: ImageView?
        get() = view?.findViewById(R.id.login_app_container_background)

    private val appLogo: ImageView?
        get() = view?.findViewById(R.id.login_app_logo)

    private val statusBar: View?
        get() = view?.findViewById(R.id.login_app_statusbar)

    private val backIcon: View?
        get() = view?.findViewById(R.id.login_app_back_icon)

    private val simLoginTitle: TextView?
        get() = view?.findViewById(R.id.login_app_sim_login_title)

    private val simLoginSubTitle: TextView?
        get() = view?.findViewById(R.id.login_app_sim_login_sub_title)

    private val doLoginButton: TextView?
        get() = view?.findViewById(R.id.login_app_do_login_button)

    private val privacyAgreementView: LoginAppAgreementTextView?
        get() = view?.findViewById(R.id.login_app_privacy)

    private val navigationBar: View?
        get() = view?.findViewById(R.id.keep_login_app_navigation_bar)

    /**
     * Bundle keys: the carrier key expects a Serializable SimCarrier, and the phone key expects a
     * String.
     */
    companion object {
        const val KEY_CARRIER_TYPE = "key_carrier_type"
        const val KEY_SECURITY_PHONE = "key_security_phone"
    }
}
