package ctrip.android.login.manager;

import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.LoginSharePrefs;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.foundation.FoundationContextHolder;

/**
 * The member login's session as the login stack reads and writes it: the values kept in the login
 * preferences, the ticket, the login status (1 member, 2 non-member, else logged out) and the user
 * model, all through CtripLoginManager.
 */
public class LoginManager {
    /** The session keys a logout clears. */
    private static final String[] SESSION_KEYS = {"auth_ticket", "OPTION_USERMODEL_CACHE", "OPTION_LOGIN_STATUS",
            "IS_AUTO_LOGIN", "USER_PWD", "IS_OVERSEAS"};

    private static LoginSharePrefs prefs() {
        return LoginSharePrefs.getInstance(FoundationContextHolder.getContext());
    }

    public static void updateLoginSession(String key, String value) {
        CtripLoginManager.updateLoginSession(key, value);
    }

    public static String getLoginSessionForKey(String key) {
        return prefs().getSessionValueForKey(key);
    }

    public static void clearLoginSession() {
        for (String key : SESSION_KEYS) {
            prefs().setSession(key, "");
        }
        CtripLoginManager.updateUserModel(null);
    }

    public static void updateUserModel(LoginUserInfoViewModel model) {
        CtripLoginManager.updateUserModel(model);
    }

    public static LoginUserInfoViewModel getUserModel() {
        return isMemberLogin() ? CtripLoginManager.getUserModel() : null;
    }

    /** The stored user model, whatever the login status. */
    public static LoginUserInfoViewModel getCachedUserModel() {
        return CtripLoginManager.getUserModel();
    }

    /** Never null: an empty model when no member is stored. */
    public static LoginUserInfoViewModel safeGetUserModel() {
        LoginUserInfoViewModel model = getUserModel();
        return model == null ? new LoginUserInfoViewModel() : model;
    }

    public static void updateLoginTicket(String ticket) {
        updateLoginSession("auth_ticket", ticket);
    }

    public static String getLoginTicket() {
        return CtripLoginManager.getLoginTicket();
    }

    public static void updateLoginStatus(int status) {
        CtripLoginManager.updateLoginStatus(status);
    }

    public static boolean isMemberLogin() {
        return CtripLoginManager.isMemberLogin();
    }

    public static boolean isNonMemberLogin() {
        return "2".equals(getLoginSessionForKey("OPTION_LOGIN_STATUS"));
    }

    public static boolean isLoginOut() {
        return !isMemberLogin() && !isNonMemberLogin();
    }
}
