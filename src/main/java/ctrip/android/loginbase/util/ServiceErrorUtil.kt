/*
 * Formats error text and picks a network error code.
 */
package ctrip.android.loginbase.util

import ctrip.foundation.util.NetworkStateUtil

object ServiceErrorUtil {

    /**
     * For example, message Timeout and code -1000 give Timeout(-1000).
     */
    @JvmStatic
    fun formatError(errorCode: Int, errorMessage: String) = "$errorMessage($errorCode)"

    // 有网络时为-1000，无网络时为-1001
    fun getCommonNetworkErrorCode() =
        if (NetworkStateUtil.checkNetworkState()) -1000 else -1001

}
