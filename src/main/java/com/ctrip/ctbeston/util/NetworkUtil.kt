/*
 * Reports the device's current connection kind as a NetworkState, through one shared instance
 * created lazily on first request.
 */
package com.ctrip.ctbeston.util

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtil private constructor() {

    companion object {
        private var instance: NetworkUtil? = null

        private fun setInstance(util: NetworkUtil?) {
            this.instance = util
        }

        /**
         * Synchronized so that concurrent first calls create only one instance; later calls return
         * the stored one.
         */
        @Synchronized
        fun getInstance(): NetworkUtil {
            if (instance == null) {
                setInstance(NetworkUtil())
            }
            return instance!!
        }
    }

    enum class NetworkState {
        NOTHING, MOBILE, WIFI, UNKNOW
    }

    fun getNetworkState(context: Context): NetworkUtil.NetworkState {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // No active network, or one reported as not available, gives NOTHING; any type other than
        // mobile or Wi-Fi gives UNKNOW.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable) {
            return if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
                NetworkUtil.NetworkState.MOBILE
            } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
                NetworkUtil.NetworkState.WIFI
            } else {
                NetworkUtil.NetworkState.UNKNOW
            }
        } else {
            return NetworkUtil.NetworkState.NOTHING
        }
    }
}
