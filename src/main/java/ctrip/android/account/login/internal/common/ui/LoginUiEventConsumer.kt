/*
 * Consumes UI events from a channel on the main thread while a lifecycle owner is alive, turning
 * each one into a toast, a router navigation or a dialog. Events are handled one at a time in
 * arrival order, and isOperating is true while one is in progress. A caller-supplied
 * specificHandler sees every event first and can claim it by returning true. Dialog events carry a
 * continuation that is resumed with the user's choice.
 */
package ctrip.android.account.login.internal.common.ui

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import ctrip.android.account.login.BizInitConfig
import ctrip.android.account.login.internal.login.vm.LoginStore
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.foundation.crouter.CTRouter
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

/**
 * By default it reads LoginStore's shared channel, and the specific handler claims nothing.
 */
internal class LoginUiEventConsumer(
    private val bizInitConfig: BizInitConfig,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentActivity: FragmentActivity,
    private val receiveChannel: ReceiveChannel<UiEvent> = LoginStore.receiveChannel,
    private val specificHandler: suspend (UiEvent) -> Boolean /* matched=true */ = { false }
) {

    // Volatile so that threads other than the main one read the current value.
    @Volatile
    var isOperating = false
        private set

    init {
        // Because the loop runs in lifecycleScope, it stops when the owner is destroyed.
        // Main.immediate skips re-dispatch when the code is already on the main thread.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main.immediate) {
            // Suspends until the next event arrives and ends only when the channel is closed or
            // the scope is cancelled.
            for (event in receiveChannel) {
                isOperating = true
                try {
                    handleUiEvent(event)
                } catch (e: CancellationException) {
                    // 取消时忽略，继续处理后续事件
                } finally {
                    // Reset whether handling returns, is cancelled or throws. Any exception other
                    // than cancellation still propagates and ends the loop.
                    isOperating = false
                }
            }
        }
    }

    private suspend fun handleUiEvent(uiEvent: UiEvent) {
        // 特殊处理，如果返回 true，表示被匹配上了，不走全局逻辑
        if (specificHandler.invoke(uiEvent)) return
        // Reached only when specificHandler returned false.
        when (uiEvent) {
            is UiEvent.Toast -> {
                CommonUtil.showToast(uiEvent.message)
            }
            is UiEvent.ToastRes -> {
                CommonUtil.showToast(fragmentActivity.getString(uiEvent.stringRes))
            }
            is UiEvent.Router -> {
                CTRouter.openUri(fragmentActivity, uiEvent.url, uiEvent.title)
            }
            is UiEvent.DialogEvent -> {
                // show() does not block. The code that sent the event stays suspended on cont
                // until a button or cancel resumes it, and the isActive checks skip a continuation
                // that has already finished.
                LoginAppDialog(
                    fragmentActivity,
                    bizInitConfig.uiConfiguration,
                    uiEvent.title,
                    uiEvent.content,
                    uiEvent.positiveButton,
                    uiEvent.negativeButton,
                    onPositiveButtonClick = {
                        if (uiEvent.cont.isActive) {
                            uiEvent.cont.resume(UiEvent.DialogEvent.DialogEventResponse.PositiveButton)
                        }
                    },
                    onNegativeButtonClick = {
                        if (uiEvent.cont.isActive) {
                            uiEvent.cont.resume(UiEvent.DialogEvent.DialogEventResponse.NegativeButton)
                        }
                    },
                    onCancel = {
                        uiEvent.cont.resume(UiEvent.DialogEvent.DialogEventResponse.Cancel)
                    }
                ).show()
            }
            is UiEvent.ToastError -> {
                // For the message "Busy(500)" with errorCode 1001, "(" is at index 4, so the toast
                // reads "Busy(1001)". If "(" is missing or is at index 0, the whole message is
                // kept.
                if (uiEvent.errorCode != null) {
                    val tip: String
                    val index = uiEvent.message.indexOf("(")
                    if (index > 0) {
                        tip = uiEvent.message.substring(0, index)
                    } else {
                        tip = uiEvent.message
                    }
                    CommonUtil.showToast(tip + "(" + uiEvent.errorCode + ")")
                } else {
                    CommonUtil.showToast(uiEvent.message)
                }
            }
            else -> {}
        }
    }
}
