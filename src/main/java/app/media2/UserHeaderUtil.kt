package app.media2

import android.content.Context
import ctrip.android.ctbloginlib.manager.CtripBLoginManager
import ctrip.foundation.util.DeviceUtil

/**
 * Headers of the signed-in user's service requests: the login ticket as the "bticket" cookie and
 * the app version.
 */
object UserHeaderUtil {
    @JvmStatic
    fun getUserInfoRequestHeaderMap(context: Context?): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val ticket = CtripBLoginManager.getInstance().getBLoginTicket()
        if (!ticket.isNullOrEmpty()) {
            headers["Cookie"] = "bticket=$ticket"
        }
        headers["appVersion"] = DeviceUtil.getAppVersion()
        return headers
    }
}
