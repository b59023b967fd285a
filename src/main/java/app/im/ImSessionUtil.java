package app.im;

import android.text.TextUtils;

import com.ctrip.implus.lib.logtrace.ImTraceLogger;

import app.account.ImUserSession;
import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;

/**
 * Static helpers that check the IM login state and force a logout when the account or key is
 * missing.
 */
public class ImSessionUtil {
    public static String sessionKey = "";
    /**
     * The partner of the chat page on screen, "" when none is.
     */
    public static String CURRENT_CHAT_PAGE_PARTNER_ID = "";

    /**
     * 强制登出并断开IM的链接
     */
    public static void logoutAndDisconnect() {
        // Reports the events first, then disconnects, then destroys the client instance.
        ImTraceLogger.reportBusEvent("implus/disConnect_loginerr", null);
        ImTraceLogger.reportSecondScreen();
        IMPlusClient.getService(ConnectionApi.class).disconnect();
        IMPlusClient.getInstance().destroy();
    }

    /**
     * 校验IM登录状态
     */
    public static void checkLoginState() {
        try {
            String account = ImUserSession.getInstance().getUserAccount();
            String key = ImUserSession.getInstance().getUserKey();
            // An empty account or key counts as not logged in. The event records the account,
            // whether a key is present and whether the client was initialized.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(key)) {
                ImTraceLogger.reportBusEvent("b_implus_openchat_loginerr", new Object[]{"im:" + account, "im:" + (TextUtils.isEmpty(key) ? "" : "set"), "init:" + IMPlusClient.getInstance().isInitialized()});
                logoutAndDisconnect();
            }
        } catch(Exception e) {
            // A failure while reading the session is only reported. No logout happens on this
            // path.
            ImTraceLogger.reportBusEvent("b_implus_openchat_loginerr", null);
        }
    }
}
