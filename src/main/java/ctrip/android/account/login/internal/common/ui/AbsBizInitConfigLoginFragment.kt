/*
 * Base login fragment that reads a BizInitConfig and a login type from its arguments. Once the
 * view exists, it passes them, with a fresh DependencyFactory, to the subclass's three-argument
 * onViewCreated. Arguments must be set before the view is created.
 */
package ctrip.android.account.login.internal.common.ui

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.LoginType
import ctrip.android.account.login.internal.common.util.getSerializableCompat
import ctrip.android.account.login.internal.di.DependencyFactory
import ctrip.android.ctlogin.uilib.CtripBaseFragment

/**
 * A basical abstract class for login fragment, providing bizInitConfig, loginType, dependencyFactory.
 *
 */
abstract class AbsBizInitConfigLoginFragment<T : LoginType> : CtripBaseFragment() {

    lateinit var bizInitConfig: BizInitConfig
        protected set
    protected lateinit var loginType: T
    internal lateinit var dependencyFactory: DependencyFactory
    protected var flagSetup: Boolean = false
        private set

    @CallSuper
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val bizInitConfig = args?.getSerializableCompat(KEY_BIZ_INIT_CONFIG, BizInitConfig::class.java)
        // clazz tells getSerializableCompat which class to read under KEY_LOGIN_TYPE.
        val loginType = args?.getSerializableCompat(KEY_LOGIN_TYPE, clazz)
        if (bizInitConfig == null || loginType == null) {
            flagSetup = false
        } else {
            flagSetup = true
            this.bizInitConfig = bizInitConfig
            @Suppress("UNCHECKED_CAST")
            this.loginType = loginType as T
        }
    }

    protected abstract val clazz: Class<T>

    /**
     * Final, so subclasses put their setup in the three-argument overload instead.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If either argument was missing, the lateinit fields stay unset and reading them would
        // throw, so the subclass hook is skipped.
        if (!flagSetup) return
        val lifecycleScope = viewLifecycleOwner.lifecycleScope
        // Built per view from the view lifecycle scope, so a recreated view gets a new factory.
        dependencyFactory = DependencyFactory(lifecycleScope)
        onViewCreated(view, bizInitConfig, loginType)
    }

    protected abstract fun onViewCreated(view: View, bizInitConfig: BizInitConfig, loginType: LoginType)

    companion object {
        const val KEY_BIZ_INIT_CONFIG = "key_biz_init_config"
        const val KEY_LOGIN_TYPE = "key_login_type"
    }
}
