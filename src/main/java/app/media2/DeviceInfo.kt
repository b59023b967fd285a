package app.media2

import android.os.Build
import ctrip.foundation.util.DeviceUtil
import ctrip.foundation.util.NetworkStateUtil

/**
 * Device facts sent with push registration and in the web pages' user agent.
 */
object DeviceInfo {
    fun getMobileModel(): String = Build.MANUFACTURER + " " + Build.MODEL

    fun getSystemVersion(): String = getOsVersion()

    fun getNetworkType(): String = NetworkStateUtil.getNetworkTypeInfo()

    /**
     * The system's WebView agent with the app's marker and version appended, e.g.
     * "Dalvik/2.1.0 (Linux; Android 14) _ctripBestonWireless_android_8.1.0".
     */
    fun buildUserAgent(appMarker: String): String {
        val base = System.getProperty("http.agent") ?: ("Android " + Build.VERSION.RELEASE)
        return base + " " + appMarker + DeviceUtil.getAppVersion()
    }
}
