package ctrip.android.login.manager;

import android.content.Context;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

/**
 * Helpers of the member login: the user model's stored form, logout, the ticket's validity and
 * the login notifications.
 */
public class LoginUtil {
    private static final String KEY_TICKET_VALID = "IS_TICKET_VALID";
    private static final LoginUtil instance = new LoginUtil();

    public static LoginUtil getInstance() {
        return instance;
    }

    /** The user model as the session stores it (JSON, as CtripLoginManager keeps it). */
    public static String EncodeUserModel(LoginUserInfoViewModel model) {
        return model == null ? "" : JsonUtils.toJson(model);
    }

    public static LoginUserInfoViewModel DecodeUserModel(String stored) {
        if (StringUtil.emptyOrNull(stored)) {
            return null;
        }
        try {
            return JsonUtils.parse(stored, LoginUserInfoViewModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Logs out: tells the server (with the ticket still set), then drops the local session. */
    public static void logOut() {
        LoginSender.sendLoginOutMsgToServer();
        logOutByLoginCheck();
    }

    /** Logs out locally, for a ticket the server no longer takes. */
    public static void logOutByLoginCheck() {
        LoginManager.clearLoginSession();
        CtripLoginManager.updateLoginStatus(0);
        CtripEventBus.post(new LoginEvents.CtripLoginEvent(false, 0, ""));
    }

    /** A login notification; the login-success one reaches the screens as a CtripLoginEvent. */
    public static void postNotification(String name) {
        if ("GLOABLE_LOGIN_SUCCESS_NOTIFICATION".equals(name)) {
            CtripEventBus.post(new LoginEvents.CtripLoginEvent(true, 1, ""));
        }
    }

    public void setLoginTicketStatus(boolean valid) {
        LoginManager.updateLoginSession(KEY_TICKET_VALID, valid ? "T" : "F");
    }

    public boolean isLoginTicketValid() {
        return "T".equals(LoginManager.getLoginSessionForKey(KEY_TICKET_VALID))
                && !StringUtil.emptyOrNull(LoginManager.getLoginTicket());
    }

    /** The slider check gets the device information the B-login gives it. */
    public void setDeviceInfoConfig(ISlideCheckAPI slideAPI, Context context) {
        CtripBLoginManager.getInstance().setDeviceInfoConfig(slideAPI);
    }
}
