package ctrip.android.login;

import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

/**
 * Entry point of the member login: its session state, kept in memory and in the login
 * preferences (LoginSharePrefs) so that it outlives the process.
 */
public class CtripLoginManager {
    /** Login status 1 is "logged in"; 0 (or anything else) is logged out. */
    private static final String KEY_LOGIN_STATUS = "OPTION_LOGIN_STATUS";
    private static final String KEY_USER_MODEL = "OPTION_USERMODEL_CACHE";

    private static LoginUserInfoViewModel userModel;

    /**
     * Picks a country code; the picker hands the chosen country back through this callback.
     */
    public interface CountryCodeSelCallBack extends ctrip.android.ctblogin.interfaces.CountryCodeSelCallBack {
    }

    private static LoginSharePrefs prefs() {
        return LoginSharePrefs.getInstance(FoundationContextHolder.getContext());
    }

    /**
     * Member and B-side tickets share one cookie domain per environment.
     */
    public static String getCookieDomain() {
        return CtripBLoginManager.getInstance().getCookieDomain();
    }

    public static synchronized void updateUserModel(LoginUserInfoViewModel model) {
        userModel = model;
        prefs().setSession(KEY_USER_MODEL, model == null ? "" : JsonUtils.toJson(model));
    }

    public static synchronized LoginUserInfoViewModel getUserModel() {
        if (userModel == null) {
            String stored = prefs().getSessionValueForUserModel();
            if (!StringUtil.emptyOrNull(stored)) {
                userModel = JsonUtils.parse(stored, LoginUserInfoViewModel.class);
            }
        }
        return userModel;
    }

    public static void updateLoginStatus(int status) {
        prefs().setSession(KEY_LOGIN_STATUS, String.valueOf(status));
    }

    public static boolean isMemberLogin() {
        return "1".equals(prefs().getSessionValueForKey(KEY_LOGIN_STATUS)) && getUserModel() != null;
    }

    public static void updateLoginSession(String key, String value) {
        prefs().setSession(key, value);
    }

    public static String getUserID() {
        LoginUserInfoViewModel model = getUserModel();
        return model == null || model.userID == null ? "" : model.userID;
    }
}
