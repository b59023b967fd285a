/*
 * Switches the login container between fragments. navigateToSubLoginType keeps password and SMS
 * sub-fragments alive by tag. It hides the current primary navigation fragment and shows or adds
 * the target, so the target becomes the new primary and is reused on later switches.
 * navigateToFragment instead replaces the container's content with a new fragment of a reified
 * type. Both put the BizInitConfig and LoginType in the arguments under the same two keys.
 */
package ctrip.android.account.login.internal.common.util

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.ui.AbsBizInitConfigLoginFragment
import ctrip.android.account.login.internal.pwd.PwdLoginSubFragment
import ctrip.android.account.login.internal.sms.SmsInputLoginSubFragment
import ctrip.foundation.util.UBTLogUtil

fun navigateToSubLoginType(
    fragmentManager: FragmentManager,
    @IdRes containerViewId: Int,
    bizInitConfig: BizInitConfig,
    loginType: LoginType,
    fromClick: Boolean
) {
    // This is read before the transaction so the fragment being left can be hidden and capped at
    // STARTED.
    val currentNavigationFragment: Fragment? = fragmentManager.primaryNavigationFragment
    val nextFragmentClz: Class<*>?
    val nextFragmentTag: String?
    val args: Bundle = Bundle().apply {
        putSerializable("key_biz_init_config", bizInitConfig)
        putSerializable("key_login_type", loginType)
    }
    val isPwdLogin = loginType is LoginType.PwdLogin
    when {
        isPwdLogin -> {
            nextFragmentClz = PwdLoginSubFragment::class.java
            // The tag includes the LoginType hash, so login types with the same hash find and
            // reuse one fragment, and others get their own.
            nextFragmentTag = "PwdLoginSubFragment_" + loginType.hashCode()
        }

        loginType is LoginType.SmsLogin -> {
            nextFragmentClz = SmsInputLoginSubFragment::class.java
            nextFragmentTag = "SmsLoginSubFragment_" + loginType.hashCode()
        }

        else -> {
            nextFragmentClz = null
            nextFragmentTag = null
        }
    }
    // Only user-driven switches are traced, with an event that depends on the target type.
    if (fromClick) {
        when {
            loginType is LoginType.SmsLogin -> {
                UBTLogUtil.logTrace("b_login_account_login_mobilephone", null)
            }

            isPwdLogin -> {
                UBTLogUtil.logTrace("b_login_sms_login_account", null)
            }
        }
    }
    nextFragmentClz?.let { fragmentClz ->
        if (!nextFragmentTag.isNullOrEmpty()) {
            // This commits synchronously and is allowed after state save, in which case the switch
            // may not survive a state restore. Reordering lets the manager optimise the hide, show
            // and add steps together.
            fragmentManager.beginTransaction().setReorderingAllowed(true).apply {
                currentNavigationFragment?.let {
                    // Capping at STARTED pauses the hidden fragment while keeping it attached, so
                    // only the visible fragment is RESUMED.
                    hide(it)
                        .setMaxLifecycle(it, Lifecycle.State.STARTED)
                }
                // A reused fragment keeps its state and its original arguments; args is only
                // applied when a new fragment is created.
                var nextFragment = fragmentManager.findFragmentByTag(nextFragmentTag)
                if (nextFragment != null) {
                    show(nextFragment)
                        .setMaxLifecycle(nextFragment, Lifecycle.State.RESUMED)
                        .setPrimaryNavigationFragment(nextFragment)
                } else {
                    nextFragment = fragmentManager.fragmentFactory.instantiate(
                        requireNotNull(fragmentClz.classLoader),
                        fragmentClz.name
                    ).apply {
                        arguments = args
                    }
                    add(containerViewId, nextFragment, nextFragmentTag)
                        .setMaxLifecycle(nextFragment, Lifecycle.State.RESUMED)
                        .setPrimaryNavigationFragment(nextFragment)
                }
            }.commitNowAllowingStateLoss()
        }
    }
}

/**
 * The tag combines the class name with both hashes. Caller args are copied after the two standard
 * keys, so a bundle that uses the same keys overrides them.
 */
inline fun <reified T : AbsBizInitConfigLoginFragment<*>> navigateToFragment(
    fragmentManager: FragmentManager,
    @IdRes containerId: Int,
    bizInitConfig: BizInitConfig,
    loginType: LoginType,
    args: Bundle? = null,
    addToBackStack: Boolean = false
) {
    val bundle = Bundle().apply {
        putSerializable("key_biz_init_config", bizInitConfig)
        putSerializable("key_login_type", loginType)
        if (args != null) {
            putAll(args)
        }
    }
    val nextFragmentClz = T::class.java
    val nextFragmentTag =
        nextFragmentClz.name + "_" + bizInitConfig.hashCode() + "_" + loginType.hashCode()
    fragmentManager.beginTransaction().apply {
        // replace removes every fragment in the container, including ones kept hidden by
        // navigateToSubLoginType. The commit is asynchronous, and the optional back-stack entry is
        // named after the fragment class.
        replace(containerId, nextFragmentClz, bundle, nextFragmentTag)
        if (addToBackStack) {
            addToBackStack(nextFragmentClz.name)
        }
    }.commitAllowingStateLoss()
}
