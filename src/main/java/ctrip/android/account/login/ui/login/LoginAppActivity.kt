/*
 * Hosts the login flow in a LoginContainerFragment and reports the outcome on CtripEventBus as a
 * LoginResultEvent. launch starts the activity and registers a one-off observer that turns the
 * next LoginResultEvent into a call on the caller's callback. onCreate reads LoginParameters from
 * the intent, picks the first supported login type and attaches the fragment. A LoginSuccess UI
 * event leads to onLoginSuccess, while finish() and onDestroy post Cancel. The resultPosted flag
 * lets onDestroy skip its Cancel when a result was already sent.
 */
package ctrip.android.account.login.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent

import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.ui.LoginUiEventConsumer
import ctrip.android.account.login.internal.common.ui.UiEvent
import ctrip.android.account.login.internal.common.util.enableEdgeToEdge
import ctrip.android.account.login.internal.common.util.hideSoftInput
import ctrip.android.account.login.internal.common.util.BusEventObserver
import ctrip.android.account.login.internal.login.LoginContainerFragment
import ctrip.android.account.login.internal.login.LoginResultInterface
import ctrip.android.account.login.ui.login.model.LoginParameters
import ctrip.android.account.login.ui.login.model.LoginParameters.LoginSuccessOperation
import ctrip.android.account.login.ui.login.model.LoginResult
import ctrip.android.account.login.ui.login.model.LoginResultEvent
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData
import ctrip.foundation.crouter.CTRouter

import org.greenrobot.eventbus.Subscribe

/**
 * 该页面作为外部页面入口
 */
class LoginAppActivity : CtripBaseActivity(), LoginResultInterface {

    /**
     * Set in onCreate from the intent extra. When null, enter and exit animations stay on and the
     * success operation is Default.
     */
    private var loginParameters: LoginParameters? = null

    /**
     * Set on every post. onDestroy reads it, so a finishing activity that never posted still sends
     * Cancel.
     */
    private var resultPosted = false

    /**
     * With force true the activity always closes. With false, the config's
     * close-when-login-success flag decides. It calls super.finish() so the overridden finish()
     * does not post Cancel a second time.
     */
    private fun closeOrStayHere(force: Boolean = true) {
        if (force || GlobalContext.initConfig.loginAppAccountUISDKConfig.getCloseWhenLoginSuccess()) {
            if (!this.getShowEnterExitAnimation()) {
                this.overridePendingTransition(0, 0)
            }
            super.finish()
        }
    }

    private fun getShowEnterExitAnimation(): Boolean {
        return this.loginParameters?.enterExitAnimation ?: true
    }

    /**
     * Does nothing once isFinishing is true, so no result is sent after the activity has started
     * to close.
     */
    private fun postLoginResultNotification(loginResult: LoginResult = LoginResult.Cancel) {
        if (!isFinishing) {
            resultPosted = true
            CtripEventBus.post(LoginResultEvent(loginResult))
        }
    }

    /**
     * Posts directly rather than through postLoginResultNotification, whose isFinishing check
     * would block it here. A destroy that is not finishing, such as a configuration change, posts
     * nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!resultPosted && isFinishing) {
            resultPosted = true
            CtripEventBus.post(LoginResultEvent(LoginResult.Cancel))
        }
    }

    /**
     * Back press and any other finish() call post Cancel first, then close unconditionally.
     */
    override fun finish() {
        postLoginResultNotification()
        closeOrStayHere()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the animation flag is known when the enter transition is
        // overridden.
        this.loginParameters = this.getIntent()?.loginParameters

        if (!this.getShowEnterExitAnimation()) {
            this.overridePendingTransition(0, 0)
        }

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        // Hides the keyboard on each touch down. Returning false leaves the event unconsumed, so
        // normal dispatch continues.
        this.window.decorView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_DOWN) {
                this.currentFocus?.hideSoftInput()
            }
            false
        }
        val bizInitConfig = GlobalContext.initConfig.bizInitConfig
        // Only the first supported login type is used. With an empty list it is null, and the
        // activity finishes, which posts Cancel.
        val loginType = bizInitConfig.supportLoginTypeList.getOrNull(0)
        if (loginType != null) {
            // The handler returns true only for LoginSuccess, after passing its loginData to
            // onLoginSuccess. Every other event returns false.
            LoginUiEventConsumer(
                bizInitConfig = bizInitConfig,
                lifecycleOwner = this,
                fragmentActivity = this
            ) { event ->
                return@LoginUiEventConsumer if (event is UiEvent.LoginSuccess) {
                    this.onLoginSuccess(event.loginData)
                    true
                } else {
                    false
                }
            }

            // Replaces the window content with the fragment. The tag joins the class name with the
            // hash codes of the config and the login type.
            supportFragmentManager.beginTransaction()
                .replace(
                    android.R.id.content,
                    LoginContainerFragment::class.java,
                    Bundle().apply {
                        putSerializable("key_biz_init_config", bizInitConfig)
                        putSerializable("key_login_type", loginType)
                    },
                    "${LoginContainerFragment::class.java.name}_${bizInitConfig.hashCode()}_${loginType.hashCode()}"
                )
                .commitAllowingStateLoss()
        } else {
            this.finish()
        }
    }

    /**
     * Default posts success and may close. Redirect opens the URI first, then posts and may close.
     * The config can keep the activity open in both cases.
     */
    override fun onLoginSuccess(loginData: LoginData) {
        val loginSuccessOperation = this.loginParameters?.loginSuccessOperation
            ?: LoginSuccessOperation.Default
        val success = LoginResult.Success(loginData, loginSuccessOperation)
        if (loginSuccessOperation is LoginSuccessOperation.Default) {
            this.postLoginResultNotification(success)
            this.closeOrStayHere(false)
        } else if (loginSuccessOperation is LoginSuccessOperation.Redirect) {
            CTRouter.openUri(this, loginSuccessOperation.uri)
            this.postLoginResultNotification(success)
            this.closeOrStayHere(false)
        }
    }

    companion object {

        const val KEY_LOGIN_PARAMETERS = "key_login_parameters"

        /**
         * JvmOverloads gives Java callers overloads without the trailing optional arguments.
         * FLAG_ACTIVITY_NEW_TASK is added because a non-Activity context cannot start an activity
         * without it.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(
            context: Context,
            loginParameters: LoginParameters? = null,
            callback: LoginResultCallback? = null
        ) {
            context.startActivity(
                Intent(context, LoginAppActivity::class.java).apply {
                    putExtra(KEY_LOGIN_PARAMETERS, loginParameters)
                    if (context !is Activity) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
            )

            // Each launch registers a new observer. It handles the first LoginResultEvent it
            // receives, mapping Success to onSuccess and anything else to onCancel. The finally
            // block unregisters it even when the callback is null or throws.
            CtripEventBus.register(object : BusEventObserver<LoginResultEvent> {

                @Subscribe
                override fun onObserved(event: LoginResultEvent) {
                    try {
                        val loginResult = event.loginResult
                        if (loginResult is LoginResult.Success) {
                            callback?.onSuccess(loginResult.loginData)
                        } else {
                            callback?.onCancel()
                        }
                    } finally {
                        CtripEventBus.unregister(this)
                    }
                }
            })
        }

        /**
         * On API 33 and above, the typed getSerializableExtra is used. Older versions fall back to
         * a safe cast, which yields null when the extra is missing or of another type.
         */
        internal val Intent.loginParameters: LoginParameters?
            get() {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.getSerializableExtra(KEY_LOGIN_PARAMETERS, LoginParameters::class.java)
                } else {
                    this.getSerializableExtra(KEY_LOGIN_PARAMETERS) as? LoginParameters
                }
            }
    }
}
