/*
 * Builds two parts of the login screen inside caller-supplied FrameLayouts: text links for
 * switching to another login type, and a row of third-party login icons. setupOtherLoginContainer
 * takes the supported login types other than the current one and lays out either one centred link
 * or two links pinned to start and end. A click on a link runs navigateToSubLoginType and then
 * onLoginTypeChanged. setupThirdPartyLoginContainer reads the third-party types from GlobalContext
 * and adds a SIM or Wechat icon for each one into a horizontal row. The Wechat icon is skipped
 * when the app isn't installed.
 */
package ctrip.android.account.login.internal.common.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.R
import ctrip.android.account.login.internal.GlobalContext
import ctrip.foundation.util.UBTLogUtil

/**
 * Shared style for every switch link: a centred grey 15dip label with 7.5.dp vertical padding,
 * whose text comes from loginType.getDisplayName().
 */
private fun newTextView(
    context: Context,
    loginType: LoginType,
    onClickListener: View.OnClickListener
): TextView {
    return TextView(context).apply {
        setPadding(0, 7.5.dp, 0, 7.5.dp)
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setTextColor(Color.parseColor("#888888"))
        setFastOnClickListener(onClickListener)
        text = loginType.getDisplayName()
    }
}

fun setupOtherLoginContainer(
    fragmentManager: FragmentManager,
    otherLoginContainer: FrameLayout,
    containerViewId: Int,
    bizInitConfig: BizInitConfig,
    currLoginType: LoginType,
    onLoginTypeChanged: (BizInitConfig, LoginType) -> Unit
) {
    // Clearing first lets this run again after each switch without stacking old links.
    otherLoginContainer.removeAllViews()
    val supportLoginTypeList = bizInitConfig.supportLoginTypeList
    // For example, supported [A, B, C] with current B gives [A, C], which makes two links. Only
    // one or two remaining options produce views, and three or more leave the container empty.
    val options = supportLoginTypeList.filter { it != currLoginType }
    // With no alternative, the container stays cleared.
    if (options.isEmpty()) return

    if (options.size == 1) {
        // The size is already 1, so getOrNull is only a guard here.
        val loginType = options.getOrNull(0) ?: return
        // The click hides the soft input of the focused view, navigates to the chosen type, and
        // only then reports the same config and type to onLoginTypeChanged.
        val tv = newTextView(
            otherLoginContainer.context, loginType, onClickListener = {
                (it?.context)?.activity?.currentFocus?.hideSoftInput()
                navigateToSubLoginType(
                    fragmentManager,
                    containerViewId,
                    bizInitConfig,
                    loginType,
                    true
                )
                onLoginTypeChanged(bizInitConfig, loginType)
            }
        )
        // Full width plus centre gravity places the single link in the middle of the container.
        val widthParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        widthParams.gravity = Gravity.CENTER
        otherLoginContainer.addView(tv, widthParams)
    } else if (options.size == 2) {
        // Each listener captures its own loginType, so each link switches to the type it displays.
        val textViews = options.map { loginType ->
            newTextView(
                otherLoginContainer.context,
                loginType,
                onClickListener = {
                    (it?.context)?.activity?.currentFocus?.hideSoftInput()
                    navigateToSubLoginType(
                        fragmentManager,
                        containerViewId,
                        bizInitConfig,
                        loginType,
                        true
                    )
                    onLoginTypeChanged(bizInitConfig, loginType)
                },
            )
        }
        val start = textViews.getOrNull(0)
        val end = textViews.getOrNull(1)
        // Both are present whenever options has exactly two entries, so this check only guards
        // against nulls.
        if (start != null && end != null) {
            val startParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // The first option in list order is pinned to the start edge and the second to
                    // the end edge.
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }
            val endParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            otherLoginContainer.addView(
                start,
                startParams
            )
            otherLoginContainer.addView(
                end,
                endParams
            )
        }
    }
}

fun setupThirdPartyLoginContainer(
    thirdPartyLoginContainer: FrameLayout,
    startWechatLogin: (View, wxt: LoginType.ThirdParty.WechatLogin) -> Unit,
    goToSimOneClickLogin: (View, sim: LoginType.ThirdParty.SimLogin) -> Unit
) {
    // Clearing first keeps repeated calls from adding duplicate rows.
    thirdPartyLoginContainer.removeAllViews()
    // The LinearLayout keeps its default horizontal orientation, and its centred WRAP_CONTENT
    // params centre the whole icon row inside the container.
    val box = LinearLayout(thirdPartyLoginContainer.context).apply {
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        layoutParams = params
    }
    // Icon order follows the order of this list, and any ThirdParty type other than SimLogin or
    // WechatLogin gets no icon.
    GlobalContext.initConfig.bizInitConfig.supportedThirdPartyLoginTypeList.forEachIndexed { index, thirdPartyType ->
        val params = LinearLayout.LayoutParams(44.dp, 44.dp)
        if (index != 0) {
            params.leftMargin = 30.dp
        }
        if (thirdPartyType is LoginType.ThirdParty.SimLogin) {
            val iv = ImageView(thirdPartyLoginContainer.context)
            iv.layoutParams = params
            iv.setImageResource(R.drawable.login_app_sim_login_icon)
            iv.setFastOnClickListener {
                // The trace is logged before control passes to the caller's SIM callback.
                UBTLogUtil.logTrace("b_login_account_login_sim", null)
                goToSimOneClickLogin(it, thirdPartyType)
            }
            box.addView(iv)
        } else if (thirdPartyType is LoginType.ThirdParty.WechatLogin) {
            // When Wechat isn't installed, a dev trace is logged and this entry adds nothing to
            // the row.
            if (!GlobalContext.initConfig.loginAppAccountUISDKConfig.isWechatInstalled()) {
                LogUtil.logDevTrace("third_party_wechat", "wechat_app_not_installed")
                return@forEachIndexed
            }
            val iv = ImageView(thirdPartyLoginContainer.context)
            iv.layoutParams = params
            iv.setImageResource(R.drawable.login_app_wechat_login_icon)
            iv.setFastOnClickListener {
                UBTLogUtil.logTrace("b_login_account_login_thirdpart", null)
                startWechatLogin(it, thirdPartyType)
            }
            box.addView(iv)
        }
    }
    // The row is added even when it holds no icons.
    thirdPartyLoginContainer.addView(box)
}
