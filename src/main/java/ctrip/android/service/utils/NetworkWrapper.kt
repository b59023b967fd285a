/*
 * Runs work right away when a network connection is reported. Otherwise it hands the work to a
 * retry wrapper on a background thread. It also blocks HTTP requests once the app has been in the
 * background too long. sendHTTPRequestUntilResponse checks the background age first and fails fast
 * through the callback. Only after that check does it pass a task built from the request and
 * callback into doUntilNetworkAvailable, so both paths share the same retry defaults.
 */
package ctrip.android.service.utils

import ctrip.android.httpv2.CTHTTPCallback
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.httpv2.CTHTTPRequest
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

import kotlin.jvm.JvmOverloads

object NetworkWrapper {
    /**
     * 后台超过180s,不发送后台请求
     */
    private const val appBackgroundTime = 3 * 60 * 1000L

    /**
     * 默认无有效网络重试次数
     */
    private const val defaultNetworkAvailableRetryCount = 3

    /**
     * 默认无有效网络延迟
     */
    private const val defaultNetworkAvailableRetryDelay = 1000L

    /**
     * 执行work一次，如果没有网络，则重试retryCount次，每次间隔delayTimeMillis
     * @param work: 要执行的工作
     * @param retryCount: 重试次数
     * @param delayTimeMillis: 重试间隔
     * @param doWorkFinally: 无有效网络或者次数用光，是否也要执行work
     */
    @JvmOverloads
    fun doUntilNetworkAvailable(
        work: Runnable,
        retryCount: Int = defaultNetworkAvailableRetryCount,
        delayTimeMillis: Long = defaultNetworkAvailableRetryDelay,
        doWorkFinally: Boolean = true,
        logTag: String = "NetworkWrapper"
    ) {
        // With a network present, the work runs synchronously on the caller's thread and no retry
        // state is created.
        if (NetworkStateUtil.checkNetworkState()) {
            work.run()
        } else {
            // Without a network, the wrapper first runs delayTimeMillis later (1000 ms by
            // default), carrying the retry count, the work, the log tag and whether to run the
            // work anyway when retries end.
            ThreadUtils.runOnBackgroundThread(
                RetryWorkWrapper(
                    retryCount,
                    work,
                    logTag,
                    retryDelary = delayTimeMillis,
                    doWorkFinally
                ),
                delayTimeMillis
            )
        }
    }

    /**
     * @param request 请求
     * @param callback 回调
     * @param doWorkFinally 无有效网络或者次数用光，是否也要执行callback
     * @param neverSendWhenBackgroundTime 后台超过多久不发送
     * @param delayTimeMillis 重试延时
     */
    @JvmOverloads
    fun <M>sendHTTPRequestUntilResponse(
        request: CTHTTPRequest<M>,
        callback: CTHTTPCallback<M>,
        doWorkFinally: Boolean = true,
        neverSendWhenBackgroundTime: Long = appBackgroundTime,
        delayTimeMillis: Long = defaultNetworkAvailableRetryDelay
    ) {
        // A background timestamp of zero or less means the app is not in the background.
        // Otherwise, with the default 180000 ms limit, an app backgrounded 200 s ago gives 200000
        // > 180000 and the request is dropped.
        if (FoundationContextHolder.getAppOnBackgroundTime() > 0 && System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime() > neverSendWhenBackgroundTime) {
            if (LogUtil.toastLgEnable()) {
                LogUtil.e("NetworkWrapper", "退出后台超过${System.currentTimeMillis() - FoundationContextHolder.getAppOnBackgroundTime()},服务不发送")
            }
            val error = CTHTTPError<M>()
            error.exception = CTHTTPException(-120,"sendHTTPRequestUntilResponse background exception", IllegalArgumentException("background exception"))
            // The error goes through the same callback and the method returns, so no send or retry
            // is scheduled.
            callback.onError(error)
            return
        }

        // The request URL doubles as the log tag, so retry logs can be matched to the request.
        doUntilNetworkAvailable(
            work = SendHTTPRequestUntilResponseTask(callback, request),
            doWorkFinally = doWorkFinally,
            delayTimeMillis = delayTimeMillis,
            logTag = request.url
        )
    }
}
