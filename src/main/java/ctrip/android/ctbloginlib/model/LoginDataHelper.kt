/*
 * Extension properties read two tickets and two ids from a possibly null LoginData and turn each
 * missing piece into an empty string. isValidData therefore passes only when all four are
 * non-empty.
 */
package ctrip.android.ctbloginlib.model

import ctrip.android.loginbase.model.service.data.proguard.Cookie
import ctrip.android.loginbase.model.service.data.proguard.base.LoginData

/**
 * If several cookies share the name, the first one in list order wins.
 */
private fun LoginData.findCookie(name: String): Cookie? {
    return cookies?.firstOrNull { it.cookieName == name }
}

val LoginData?.bticket: String
    get() = this?.ticket.orEmpty()

val LoginData?.buid: String
    get() = this?.uid.orEmpty()

val LoginData?.cticket: String
    get() = this?.findCookie("cticket")?.value.orEmpty()

val LoginData?.cuid: String
    get() = this?.appExtraInfo?.get("cuid").orEmpty()

fun LoginData?.isValidData(): Boolean {
    return this != null && this.bticket.isNotEmpty() && this.buid.isNotEmpty() && this.cticket
        .isNotEmpty() && this.cuid.isNotEmpty()
}
