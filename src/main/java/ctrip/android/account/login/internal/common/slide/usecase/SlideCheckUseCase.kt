/*
 * Turns the callback-based slide check of LoginAppAccountUISDKConfig into suspend calls. Each call
 * makes a one-slot Channel and gives the config a callback that pushes a result into it with
 * trySend. It then suspends on receive until that callback fires, and closes the channel on the
 * way out, whether receive returns or is cancelled. slideCheck maps one result callback to
 * SlideCheckData, and slideCheckWithStatus maps cancel, fail and success callbacks to
 * SlideCheckResult.
 */
package ctrip.android.account.login.internal.common.slide.usecase

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import ctrip.android.account.login.LoginAppAccountUISDKConfig
import ctrip.android.account.login.internal.common.slide.model.SlideCheckData
import ctrip.android.account.login.internal.common.slide.model.SlideCheckResult
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2
import kotlinx.coroutines.channels.Channel

class SlideCheckUseCase(
    private val accountUISDKConfig: LoginAppAccountUISDKConfig,
) {
    suspend fun slideCheck(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>? = null,
        loadingDialog: CtripBaseDialogFragmentV2? = null,
    ): SlideCheckData {
        // Capacity 1 lets the first trySend succeed with no receiver waiting yet, so a callback
        // invoked synchronously inside slideCheck is not lost; a second result is dropped because
        // trySend fails on a full buffer.
        val channel = Channel<SlideCheckData>(1)
        try {
            val resultCallback = object : LoginAppAccountUISDKConfig.ResultCallback {
                override fun onResult(
                    code: Int,
                    token: String?,
                    extensions: JSONObject
                ) {
                    // Missing or non-String rid becomes empty; message appends the code, e.g. msg
                    // "timeout" with code 3 gives "timeout(3)".
                    val rid = extensions["rid"] as? String ?: ""
                    val msg = extensions["message"]?.toString() ?: ""
                    val message = "$msg($code)"
                    // Status defaults to 1, so showSlide is true unless extensions holds another
                    // Int; a non-Int value also falls back to 1.
                    val status = extensions["status"] as? Int ?: 1
                    channel.trySend(
                        SlideCheckData(
                            token ?: "",
                            rid,
                            code,
                            message,
                            status
                        )
                    )
                }
            }
            accountUISDKConfig.slideCheck(
                hostActivity,
                slideAppId,
                businessSite,
                headers,
                loadingDialog,
                resultCallback
            )
            // Suspends until a callback sends; if none ever fires, this waits until the coroutine
            // is cancelled.
            return channel.receive()
        } finally {
            // After closing, a late trySend fails quietly instead of queuing into a channel nobody
            // reads.
            channel.close()
        }
    }

    suspend fun slideCheckWithStatus(
        hostActivity: Activity?,
        slideAppId: String,
        businessSite: String,
        headers: Map<String, String>? = null,
        loadingDialog: CtripBaseDialogFragmentV2? = null,
    ): SlideCheckResult {
        val channel = Channel<SlideCheckResult>(1)
        try {
            val stateCallback = object : LoginAppAccountUISDKConfig.StateCallback {
                override fun onCancel() {
                    channel.trySend(SlideCheckResult.Cancel)
                }

                override fun onFail(message: String?) {
                    channel.trySend(SlideCheckResult.Failure(message ?: ""))
                }

                override fun onSuccess(token: String?, rid: String?) {
                    // Success is built with code 0 and status 1, so isSuccess and showSlide both
                    // read true for it.
                    val data = SlideCheckData(
                        token ?: "",
                        rid ?: "",
                        0,
                        "",
                        1,
                    )
                    channel.trySend(SlideCheckResult.Success(data))
                }
            }
            accountUISDKConfig.slideCheck(
                hostActivity,
                slideAppId,
                businessSite,
                headers,
                loadingDialog,
                stateCallback
            )
            return channel.receive()
        } finally {
            channel.close()
        }
    }
}
