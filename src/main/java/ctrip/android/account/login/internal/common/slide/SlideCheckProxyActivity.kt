package ctrip.android.account.login.internal.common.slide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.slide.model.SlideCheckResult
import ctrip.android.account.login.internal.common.slide.model.SlideCheckResultEvent
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.internal.common.util.BusEventObserver
import ctrip.android.account.login.internal.common.util.LogUtil
import ctrip.android.account.login.internal.common.util.enableEdgeToEdge
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Activity to proxy slide check operations.
 * It retrieves the necessary data from the intent, initiates the slide check
 * process, and returns the result via the EventBus when it finishes.
 */
internal class SlideCheckProxyActivity : AppCompatActivity() {

    private var functionIdentifier: String? = null

    private var slideCheckResultEvent: SlideCheckResultEvent? = null

    /**
     * Posts exactly one result, on the first finish() call only. If no result was stored (missing
     * extras, or the activity closed early), a Failure with an empty message is sent so the
     * waiting caller still hears back. When the identifier is null, the event matches no listener.
     */
    override fun finish() {
        if (!this.isFinishing) {
            val result = this.slideCheckResultEvent ?: SlideCheckResultEvent(
                this.functionIdentifier,
                SlideCheckResult.Failure("")
            )
            CtripEventBus.post(result)
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.enableEdgeToEdge()
        // Suppresses the open animation so the proxy screen does not visibly slide in.
        this.overridePendingTransition(0, 0)
        val slideAppId = this.intent.getStringExtra(KEY_SLIDE_APP_ID)
        val slideBusinessSite = this.intent.getStringExtra(KEY_SLIDE_BUSINESS_SITE)
        val identifier = this.intent.getStringExtra(KEY_SLIDE_FUNCTION_IDENTIFIER)
        // All three extras are required. Without them the activity closes at once, and finish()
        // reports a Failure.
        if (slideAppId.isNullOrEmpty() || slideBusinessSite.isNullOrEmpty() || identifier.isNullOrEmpty()) {
            this.finish()
            return
        }
        this.functionIdentifier = identifier
        val loadingDialog = if (this.intent.getBooleanExtra(KEY_SLIDE_SHOW_LOADING, false)) {
            // The progress dialog cannot be dismissed by back, by tapping outside or by a business
            // cancel, so it stays up until the check ends.
            val dialogModel = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "")
                .setBackable(false)
                .setSpaceable(false)
                .setBussinessCancleable(false)
                .creat()
            CtripDialogManager.showDialogFragment(this.supportFragmentManager, dialogModel, null, this)
        } else {
            null
        }
        // Main.immediate starts the check right away, without an extra hop through the main queue.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            try {
                val slideCheckUseCase = SlideCheckUseCase(
                    GlobalContext.initConfig.loginAppAccountUISDKConfig
                )
                val result = slideCheckUseCase.slideCheckWithStatus(
                    this@SlideCheckProxyActivity,
                    slideAppId,
                    slideBusinessSite,
                    loadingDialog = loadingDialog
                )
                this@SlideCheckProxyActivity.slideCheckResultEvent = SlideCheckResultEvent(identifier, result)
            } catch (e: Throwable) {
                // Stack traces are printed only in the test environment. The failure is still
                // logged and returned as a Failure result.
                if (Env.isTestEnv()) {
                    e.printStackTrace()
                }
                LogUtil.logDevTrace("slide_check_proxy_page", "slide_check_failure") {
                    this["message"] = e.message ?: ""
                }
                this@SlideCheckProxyActivity.slideCheckResultEvent = SlideCheckResultEvent(
                    identifier,
                    SlideCheckResult.Failure(e.message ?: "")
                )
            } finally {
                // finish() is the single place where the result is posted. It is skipped on a
                // configuration change, where the recreated activity runs the check again.
                if (!this@SlideCheckProxyActivity.isChangingConfigurations) {
                    this@SlideCheckProxyActivity.finish()
                }
            }
        }
    }

    companion object {
        const val KEY_SLIDE_APP_ID = "slide_app_id"

        const val KEY_SLIDE_BUSINESS_SITE = "slide_business_site"

        const val KEY_SLIDE_FUNCTION_IDENTIFIER = "slide_function_identifier"

        const val KEY_SLIDE_SHOW_LOADING = "slide_show_loading"

        /**
         * Launches a slide check operation and suspends until its result arrives.
         *
         * This method invokes [launchSlideCheckAsync] to launch the slide check operation
         * and then returns the [SlideCheckResult] received through the callback of [launchSlideCheckAsync].
         *
         * @param context The context in which the slide check is launched.
         * @param slideAppId The slide app id.
         * @param slideBusinessSite The business site.
         * @param showLoading Whether to show loading during the check.
         * @return Result of the slide check.
         */
        @JvmStatic
        suspend fun launchSlideCheck(
            context: Context,
            slideAppId: String,
            slideBusinessSite: String,
            showLoading: Boolean
        ): SlideCheckResult {
            return suspendCancellableCoroutine { continuation ->
                launchSlideCheckAsync(context, slideAppId, slideBusinessSite, showLoading) {
                    // Resumes only if the coroutine is still active. Cancelling the caller does
                    // not close the proxy activity.
                    if (continuation.isActive) {
                        continuation.resume(it)
                    }
                }
            }
        }

        /**
         * Launches a slide check operation asynchronously.
         *
         * This method starts the slide check in a separate Activity and listens for the result
         * via the EventBus. The result is then processed using the provided [block].
         *
         * @param context The context in which the slide check is launched.
         * @param slideAppId The slide app id.
         * @param slideBusinessSite The business site.
         * @param showLoading Whether to show loading during the check.
         * @param block A lambda function to handle the [SlideCheckResult].
         */
        @JvmStatic
        fun launchSlideCheckAsync(
            context: Context,
            slideAppId: String,
            slideBusinessSite: String,
            showLoading: Boolean,
            block: (SlideCheckResult) -> Unit
        ) {
            // A fresh id per launch, so concurrent checks ignore each other's results on the
            // shared bus.
            val identifier = UUID.randomUUID().toString()
            val intent = Intent(context, SlideCheckProxyActivity::class.java)
            intent.putExtra(KEY_SLIDE_APP_ID, slideAppId)
            intent.putExtra(KEY_SLIDE_BUSINESS_SITE, slideBusinessSite)
            intent.putExtra(KEY_SLIDE_FUNCTION_IDENTIFIER, identifier)
            intent.putExtra(KEY_SLIDE_SHOW_LOADING, showLoading)
            context.startActivity(intent)
            // Declared before the bus observer so the observer can detach it. It is assigned
            // before registration.
            var lifecycleObserver: LifecycleObserver? = null
            val busEventObserver = object : BusEventObserver<SlideCheckResultEvent> {
                @Subscribe(threadMode = ThreadMode.MAIN)
                override fun onObserved(event: SlideCheckResultEvent) {
                    if (identifier == event.identifier) {
                        // Unregisters before invoking block, so a result is handled at most once.
                        CtripEventBus.unregister(this)
                        block.invoke(event.slideCheckResult)
                        lifecycleObserver?.let {
                            (context as? FragmentActivity)?.lifecycle?.removeObserver(it)
                        }
                    }
                }
            }
            // If the host activity is destroyed first, the bus observer is dropped and block is
            // never invoked.
            lifecycleObserver = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    CtripEventBus.unregister(busEventObserver)
                }
            }
            // Only a FragmentActivity context gets the destroy cleanup. With other contexts, the
            // observer stays registered until the matching result arrives.
            CtripEventBus.register(busEventObserver)
            (context as? FragmentActivity)?.lifecycle?.addObserver(lifecycleObserver)
        }
    }
}
