/*
 * Exposes the app version and Android release string as static AppInfo methods for Java.
 */
@file:JvmName("AppInfo")

package app.media2

import android.os.Build
import ctrip.foundation.util.DeviceUtil

fun getAppVersion(): String {
    return DeviceUtil.getAppVersion()
}

fun getOsVersion(): String {
    return Build.VERSION.RELEASE
}
