/*
 * Extension properties that convert dp values to pixels through DeviceUtil.getPixelFromDip, with
 * dpF giving the float form.
 */
package ctrip.android.account.login.internal.common.util

import ctrip.foundation.util.DeviceUtil

val Int.dp get() = toFloat().dp
val Int.dpF get() = toFloat().dpF
val Double.dp get() = toFloat().dp
val Double.dpF get() = toFloat().dpF
val Float.dp get() = DeviceUtil.getPixelFromDip(this)
val Float.dpF get() = DeviceUtil.getPixelFromDip(this).toFloat()
