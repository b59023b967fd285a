/*
 * Watches an H5 web view load through a Handler on the main looper. start schedules three delayed
 * checks: a 5 s check for a missing navigation action, a load timeout that notifies registered
 * callbacks, and an optional proxy fallback that reloads the page. receiveCallback and
 * removeLoadSuccessCallback each cancel one check, while stop cancels everything pending and
 * ignores later registrations. Requested URLs are recorded under a lock and summarised into the
 * metrics logged by the navigation check.
 */
package ctrip.android.view.h5v2.view

import android.net.Uri
import android.os.Handler
import android.os.Looper

import ctrip.android.pkg.util.PackageLogUtil
import ctrip.android.view.h5v2.config.H5MobileConfig
import ctrip.foundation.util.LogUtil

import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class H5Timeout(private var url: String, webviewRef: WeakReference<H5BaseWebView>) {
    private var webviewRef: WeakReference<H5BaseWebView>? = webviewRef
    private val handler: Handler
    private val listeners = mutableSetOf<Callback>()
    private var triggerTimeout = false
    private var started = false
    private var stoped = false
    private var receiveCb = false
    private val TAG = "H5Timeout"

    private val lock = ReentrantLock()
    private val requestUrlRecord = mutableListOf<String>()
    /**
     * Stays 15 unless the URL's loadTimeout parameter lies strictly between 15 and 60; when that
     * parameter is missing or not an integer, the configured default is checked against the same
     * range instead. For example, loadTimeout=30 gives 30, while 60 or 10 leave 15.
     */
    var timeout: Int = 15
        private set

    interface Callback {
        fun invoke(webviewRef: H5BaseWebView?)
    }

    init {
        handler = Handler(Looper.getMainLooper())
        val url1 = this.url
        val tempTimeout: Int = parseTimeoutFromUrl(url1) ?: H5MobileConfig.getDefaultTimeout()
        if (tempTimeout > 15 && tempTimeout < 60) {
            timeout = tempTimeout
        }
    }

    private fun parseTimeoutFromUrl(url:String): Int? {
        return try {
            val uri = Uri.parse(url);
            // Parse failures return null, so the configured default is used instead.
            uri.getQueryParameter("loadTimeout")?.toIntOrNull()
        } catch (e: Exception) {
            null
        }
    }

    fun start() {
        if (started == false) {
            LogUtil.d(TAG, "timeout start")
            checkCallback()
            checkTimeout()
            checkLoadSuccessCallback()
        }
        // started is set after the check, so only the first call schedules the delayed tasks.
        started = true
    }

    /**
     * Runs 5 s after start unless receiveCallback removed it first, and logs that no navigation
     * action arrived, along with the recorded URL summary.
     */
    private val checkCallbackRunnable = Runnable {
        webviewRef?.get()?.also { webView ->
            PackageLogUtil.logH5MetricsForURL(
                webView.loadURL,
                "o_hy_not_receive_any_nav_action",
                1,
                webView.wrapTraceInfo(generateRequestUrlRecordMap())
            )
        }
    }

    private fun checkCallback() {
        if (H5MobileConfig.disableNavActionTimerListener()) {
            return
        }
        handler.postDelayed(checkCallbackRunnable, 5000L)
    }

    /**
     * Switches the web view to its proxy strategy and reloads the same URL. It is scheduled only
     * when the view has a proxy strategy and the config enables proxy requests for that URL.
     */
    private val checkLoadSuccessCallbackRunnable = Runnable {
        webviewRef?.get()?.also { webView ->
            webView.setEnableProxyStrategy(true)
            PackageLogUtil.logH5MetricsForURL(
                webView.getLoadURL(),
                "o_hy_fallback_proxy_action",
                1,
                null
            )
            webView.loadUrl(webView.getLoadURL())
        }
    }

    private fun checkLoadSuccessCallback() {
        val h5WebView = webviewRef?.get() ?: return
        if (h5WebView.hasProxyStrategy() == false) {
            return
        }
        if (!H5MobileConfig.enableProxyReq(h5WebView.getLoadURL())) {
            return
        }
        handler.postDelayed(
            checkLoadSuccessCallbackRunnable,
            H5MobileConfig.getDefaultProxyTimeout() * 1000L
        )
    }

    private fun checkTimeout() {
        if (H5MobileConfig.disableLoadTimeoutAction()) {
            return
        }
        if (H5MobileConfig.disableLoadTimeout(url)) {
            return
        }
        handler.postDelayed(object : Runnable {
            override fun run() {
                LogUtil.d(TAG, "triggerTimeout")
                triggerTimeout = true
                // Callbacks added after this point are invoked directly by addTimeoutCallback
                // instead of being stored.
                listeners.forEach { listener -> listener.invoke(webviewRef?.get()) }
            }
        }, timeout * 1000L)
    }

    fun addTimeoutCallback(cb: Callback) {
        if (stoped) {
            return
        }

        if (triggerTimeout) {
            cb.invoke(webviewRef?.get())
        } else {
            listeners.add(cb)
        }
    }

    fun stop() {
        if (stoped == false) {
            LogUtil.d(TAG, "timeout stop: started=$started")
            // A null token removes every pending runnable posted on this handler, including the
            // load timeout. Later addTimeoutCallback calls are ignored.
            handler.removeCallbacksAndMessages(null)
            stoped = true
        }
    }

    /**
     * 请求url打点
     */
    fun generateRequestUrlRecordMap(): HashMap<String, String> {
        return HashMap<String, String>().apply {
            lock.withLock {
                // Only the first three URLs are listed, but the count covers all of them: five
                // recorded URLs give three joined entries and a count of 5.
                val validTracks = requestUrlRecord.take(3)
                put("requestUrlRecord", validTracks.joinToString(","))
                put("requestUrlCount", "${requestUrlRecord.size}")
            }
        }
    }

    /**
     * 收到任一NavAction存在
     */
    fun receiveCallback() {
        // Only the first navigation action cancels the pending no-action check.
        if (!receiveCb) {
            this.receiveCb = true
            handler.removeCallbacks(checkCallbackRunnable)
        }
    }

    /**
     * 记录请求url
     */
    fun recordUrl(url: String) {
        lock.withLock {
            requestUrlRecord.add(url)
        }
    }

    /**
     * 移除延时监控
     */
    fun removeLoadSuccessCallback() {
        handler.removeCallbacks(checkLoadSuccessCallbackRunnable)
    }

}
