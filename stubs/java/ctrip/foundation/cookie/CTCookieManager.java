// Stand-in for the travel platform's foundation library: the cookies the app's web views hold,
// from Android's CookieManager.
package ctrip.foundation.cookie;

import android.webkit.CookieManager;

public class CTCookieManager {
    /** The cookies for the URL, or null when there are none. */
    public static String getCookie(String url) {
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            return null;
        }
    }
}
