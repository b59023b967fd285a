/*
 * Holds the fields of one cookie and turns them into a cookie string. The domain is normalized to
 * begin with a dot, and a missing path becomes "/". equals and hashCode use all eight stored
 * fields. They compare the raw domain and path, not their fixed forms.
 */
package ctrip.android.loginbase.model.service.data.proguard

import ctrip.foundation.ProguardKeep

@ProguardKeep
class Cookie {
    var value: String? = null
    var cookieName: String? = null
    var secure: Boolean? = null

    @Deprecated(message = "已废弃", replaceWith = ReplaceWith("fixedPath"))
    var path: String? = null

    @Deprecated(message = "已废弃", replaceWith = ReplaceWith("fixedDomain"))
    var domain: String? = null

    var expires: String? = null
    var sameSite: String? = null
    var maxAge: Long? = null

    /**
     * A null or blank domain gives null, so cookieStr leaves out the domain part. "a.com" becomes
     * ".a.com", and ".a.com" is returned as it is.
     */
    val fixedDomain: String?
        get() {
            val d = domain
            if (d.isNullOrBlank()) return null
            if (d[0] == '.') return d
            return ".$d"
        }

    val fixedPath: String
        get() {
            val p = path
            if (p.isNullOrBlank()) return "/"
            return p
        }

    val cookieStr: String
        get() {
            // With name "sid", value "1", domain "a.com" and a null path, this gives
            // "sid=1;domain=.a.com;path=/". A null name or value is written as "null". secure,
            // sameSite and maxAge are never written.
            val core = "$cookieName=$value" + (fixedDomain?.let { ";domain=$it" } ?: "") + ";path=$fixedPath"
            // expires is added as it is, and only when it is non-null.
            val exp = if (expires != null) ";expires=$expires" else ""
            return core + exp
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Cookie

        if (maxAge != other.maxAge) return false
        if (secure != other.secure) return false
        if (cookieName != other.cookieName) return false
        if (value != other.value) return false
        if (domain != other.domain) return false
        if (path != other.path) return false
        if (sameSite != other.sameSite) return false
        if (expires != other.expires) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maxAge?.hashCode() ?: 0
        result = 31 * result + (secure?.hashCode() ?: 0)
        result = 31 * result + (cookieName?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (sameSite?.hashCode() ?: 0)
        result = 31 * result + (expires?.hashCode() ?: 0)
        return result
    }
}
