/*
 * Picks the fallback error code for a failed request from the current connectivity: -1001 while
 * the network is available, -1000 when it is lost.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.foundation.util.NetworkStateUtil

internal object NetworkUtils {

    /**
     * 通用失败错误码
     *
     * 应该在网络请求失败时使用
     */
    val commonNetworkCode: Int
        get() = if (NetworkStateUtil.checkNetworkState()) {
            -1001 // network avaliable
        } else {
            -1000 // network lost
        }
}
