/*
 * Keeps a cookie's name, domain and path so a clearing string can be built for it later.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
data class PersistenceCookie(
    @JvmField val cookieName: String? = null,
    @JvmField val domain: String? = null,
    @JvmField val path: String,
) {

    fun getResetCookieStr(): String {
        // Gives an empty value and max-age=0. With name "sid", domain ".a.com" and path "/", the
        // result is "sid=;domain=.a.com;path=/;httpOnly=true;secure=true;max-age=0". The domain
        // part is left out when it is null.
        return "$cookieName=;${if (domain != null) "domain=$domain;" else ""}path=$path;httpOnly=true;secure=true;max-age=0"
    }
    companion object {
        /**
         * Copies fixedDomain and fixedPath rather than the raw fields, so the path is never blank.
         */
        fun Cookie.toPersistenceCookie() : PersistenceCookie {
            return PersistenceCookie(
                cookieName, fixedDomain, fixedPath
            )
        }
    }
}
