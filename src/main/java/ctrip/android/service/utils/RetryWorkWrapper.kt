package ctrip.android.service.utils

import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.NetworkStateUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * Runs work once the network is available, checking again every retryDelary ms up to retryCount
 * more times. When the tries run out, the work still runs if doWorkFinally is set.
 */
internal class RetryWorkWrapper(
    private var retryCount: Int,
    private val work: Runnable,
    private val logTag: String,
    private val retryDelary: Long,
    private val doWorkFinally: Boolean
) : Runnable {

    override fun run() {
        if (NetworkStateUtil.checkNetworkState()) {
            work.run()
        } else if (retryCount > 0) {
            retryCount--
            LogUtil.d(logTag, "no network, retry in $retryDelary ms, $retryCount tries left")
            ThreadUtils.runOnBackgroundThread(this, retryDelary)
        } else if (doWorkFinally) {
            work.run()
        }
    }
}
