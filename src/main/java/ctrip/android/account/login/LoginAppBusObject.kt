/*
 * Serves account UI requests on the bus, choosing work by a case-insensitive match on the business
 * name. Two async names run a slide check. One calls a use case inside a main-thread coroutine,
 * with an optional progress dialog. The other goes through a proxy activity callback. Both turn
 * the result into the companion's cancel, success or fail code for the listener. The sync path
 * either returns a login activity class or starts login with a callback. URL jobs do nothing.
 */
package ctrip.android.account.login

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import ctrip.android.account.login.internal.GlobalContext
import ctrip.android.account.login.internal.common.slide.SlideCheckProxyActivity
import ctrip.android.account.login.internal.common.slide.model.SlideCheckData
import ctrip.android.account.login.internal.common.slide.model.SlideCheckResult
import ctrip.android.account.login.internal.common.slide.usecase.SlideCheckUseCase
import ctrip.android.account.login.ui.login.LoginAppActivity
import ctrip.android.account.login.ui.login.LoginAppTestActivity
import ctrip.android.account.login.ui.login.LoginResultCallback
import ctrip.android.account.login.ui.login.model.LoginParameters
import ctrip.android.bus.BusObject
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import ctrip.base.component.dialog.CtripDialogExchangeModel
import ctrip.base.component.dialog.CtripDialogManager
import ctrip.base.component.dialog.CtripDialogType
import ctrip.foundation.FoundationContextHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LoginAppBusObject(host: String) : BusObject(host) {

    /**
     * MainScope uses a SupervisorJob on the main dispatcher, so one failed coroutine does not
     * cancel later ones; nothing in this class cancels the scope.
     */
    private val coroutineScope = MainScope()

    override fun doAsyncDataJob(
        context: Context?,
        bizName: String?,
        resultListener: AsyncCallResultListener?,
        vararg param: Any?
    ) {
        // Params: index 0 is the loading flag, 1 is biz, 2 is scene and 3 is a sequence used as a
        // route header; any missing entry falls back to false or an empty string.
        if ("accountUI/slideCheck".equals(bizName, ignoreCase = true)) {
            // Main.immediate runs the block's start at once when already on the main thread, so
            // the dialog is shown before this method returns.
            coroutineScope.launch(Dispatchers.Main.immediate) {
                var loadingDialog: CtripBaseDialogFragmentV2? = null
                try {
                    // toBoolean is true only for "true" ignoring case, so Boolean true or "TRUE"
                    // shows the dialog, but "1" or "yes" does not.
                    val isShowLoading = param.getOrNull(0)?.toString()?.toBoolean() ?: false
                    // Showing the dialog needs a fragment manager, so any context that is not a
                    // FragmentActivity skips it and loadingDialog stays null.
                    if (isShowLoading && context is FragmentActivity) {
                        val builder = CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "")
                            .setBackable(false)
                            .setSpaceable(false)
                            .setBussinessCancleable(false)
                        loadingDialog = CtripDialogManager.showDialogFragment(
                            context.supportFragmentManager, builder.creat(), null, context
                        )
                    }

                    val biz = param.getOrNull(1)?.toString() ?: ""
                    val scene = param.getOrNull(2)?.toString() ?: ""
                    val sequence = param.getOrNull(3)?.toString() ?: ""
                    // A non-empty sequence becomes a single header; an empty one passes null, not
                    // an empty map.
                    val headers = if (sequence.isNotEmpty()) mapOf("x-ctrip-soa2-req-route" to sequence) else null

                    // Falls back to the current activity when the context is not an Activity, for
                    // example an application context.
                    val activity = context as? Activity ?: FoundationContextHolder.getCurrentActivity()
                    val useCase = SlideCheckUseCase(GlobalContext.initConfig.loginAppAccountUISDKConfig)
                    val slideCheckResult = useCase.slideCheckWithStatus(
                        activity, biz, scene, headers, loadingDialog
                    )

                    when (slideCheckResult) {
                        is SlideCheckResult.Success -> {
                            // A Success with no data is replaced by an object with an empty
                            // sequence, so it is reported as fail below.
                            val slideCheckData = slideCheckResult.slideCheckData ?:
                                           SlideCheckData("", "", 0, "no slide check data provided", 0)
                            // Takes the first two constructor fields; this local sequence shadows
                            // the request sequence used for the header.
                            val (sequence, slideString) = slideCheckData
                            if (sequence.isNotEmpty()) {
                                // On success the listener receives the sequence and slideString as
                                // extra arguments; an empty sequence is reported as fail even when
                                // the result is Success.
                                resultListener?.asyncCallResult(RET_SUCCESS, sequence, slideString)
                            } else {
                                resultListener?.asyncCallResult(RET_FAILURE)
                            }
                        }
                        is SlideCheckResult.Failure -> {
                            resultListener?.asyncCallResult(RET_FAILURE)
                        }
                        is SlideCheckResult.Cancel -> {
                            resultListener?.asyncCallResult(RET_CANCEL)
                        }
                        else -> {
                            // Any other result kind is reported as fail.
                            resultListener?.asyncCallResult(RET_FAILURE)
                        }
                    }
                } finally {
                    // Runs after every outcome, including exceptions and cancellation, so the
                    // progress dialog does not outlive the check.
                    loadingDialog?.dismiss()
                }
            }
        } else if ("accountUI/slideCheckWithActivity".equals(bizName, ignoreCase = true)) {
            // Params here: index 0 is biz, 1 is scene and 2 is the landscape flag; this path uses
            // no loading dialog and no route header.
            val biz = param.getOrNull(0)?.toString() ?: ""
            val scene = param.getOrNull(1)?.toString() ?: ""
            val isLandscape = param.getOrNull(2)?.toString()?.toBoolean() ?: false

            // The proxy activity needs a context, so a null one fails at once without starting
            // anything.
            if (context == null) {
                resultListener?.asyncCallResult(RET_FAILURE)
                return
            }

            // The callback maps results exactly as the coroutine path does.
            SlideCheckProxyActivity.launchSlideCheckAsync(context, biz, scene, isLandscape) { slideCheckResult ->
                when (slideCheckResult) {
                    is SlideCheckResult.Success -> {
                        val slideCheckData = slideCheckResult.slideCheckData ?:
                                       SlideCheckData("", "", 0, "no slide check data provided", 0)
                        val (sequence, slideString) = slideCheckData
                        if (sequence.isNotEmpty()) {
                            resultListener?.asyncCallResult(RET_SUCCESS, sequence, slideString)
                        } else {
                            resultListener?.asyncCallResult(RET_FAILURE)
                        }
                    }
                    is SlideCheckResult.Failure -> {
                        resultListener?.asyncCallResult(RET_FAILURE)
                    }
                    is SlideCheckResult.Cancel -> {
                        resultListener?.asyncCallResult(RET_CANCEL)
                    }
                    else -> {
                        resultListener?.asyncCallResult(RET_FAILURE)
                    }
                }
            }

        }
    }

    /**
     * Async URL requests are ignored, and the listener is never called.
     */
    override fun doAsyncURLJob(context: Context?, url: String?, resultListener: AsyncCallResultListener?) {}

    /**
     * Returns a Class for the two activity lookups; userLogin and unknown names return null.
     */
    override fun doDataJob(context: Context?, bizName: String?, vararg param: Any?): Any? {
        var targetClass: Class<*>? = null

        if ("accountUI/getLoginActivity".equals(bizName, ignoreCase = true)) {
            targetClass = LoginAppActivity::class.java

        } else if ("accountUI/getLoginTestActivity".equals(bizName, ignoreCase = true)) {

            targetClass = LoginAppTestActivity::class.java

        }  else if ("accountUI/userLogin".equals(bizName, ignoreCase = true)) {
            // Missing or wrongly typed params become null through as? and are passed to launch as
            // null.
            val parameters = param.getOrNull(0) as? LoginParameters
            val callback: LoginResultCallback? = param.getOrNull(1) as? LoginResultCallback
            // With a null context nothing is launched and the callback is never invoked.
            context?.run {
                LoginAppActivity.launch(this, parameters, callback)
            }
        }

        return targetClass
    }

    override fun doURLJob(context: Context?, url: String?): Any? {
        return null
    }

    companion object {
        /**
         * These strings are always the first argument given to asyncCallResult.
         */
        const val RET_CANCEL = "cancel"
        const val RET_SUCCESS = "success"
        const val RET_FAILURE = "fail"
    }
}
