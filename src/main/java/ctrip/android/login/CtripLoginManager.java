package ctrip.android.login;

import android.app.Activity;
import android.content.Intent;

import ctrip.android.bus.Bus;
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
    private static boolean thirdLoginSuccess;

    /** The answer of an unbinding request: 200 unbound, 201 not. */
    public static class QunaerResponse {
        public final int code;
        public final String message;

        public QunaerResponse(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public interface QunaerUnBindCallback {
        void onResponse(QunaerResponse response);
    }

    /** Whether the member has given a real name. */
    public interface CheckRealNameCallBack {
        void onCheckResult(boolean hasRealName);
    }

    /** What a third-party sign-in answered: its code, or an error message. */
    public static class ThirdResponse {
        public final String code;
        public final String errorMessage;

        public ThirdResponse(String code, String errorMessage) {
            this.code = code;
            this.errorMessage = errorMessage;
        }
    }

    /** Takes a third-party sign-in's answer instead of the built-in binding flow. */
    public interface ThirdCallback {
        void onResponse(ThirdResponse response);
    }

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

    /** Opens the member login screen that Bus loginUI/getLoginActivity names, with the model. */
    public static void goLogin(CtripLoginModel model, Activity activity) {
        Object screen = Bus.callData(activity, "loginUI/getLoginActivity");
        if (activity != null && screen instanceof Class) {
            activity.startActivity(new Intent(activity, (Class<?>) screen).putExtra(CtripLoginModel.KEY, model));
        }
    }

    public static String getLoginTicket() {
        return prefs().getSessionValueForTicket();
    }

    /** Keeps the ticket a login got, for the requests and cookies that carry it. */
    public static void setLoginSuccessCookie(String ticket, boolean memberLogin) {
        updateLoginSession("auth_ticket", ticket);
    }

    public static void setThirdLoginSuccess(boolean success) {
        thirdLoginSuccess = success;
    }

    public static boolean isThirdLoginSuccess() {
        return thirdLoginSuccess;
    }

    /** Whether WeChat opened the app for this login (no such wake-up is handled here). */
    public static boolean isWechatWakeUp() {
        return false;
    }

    public static String getUserID() {
        LoginUserInfoViewModel model = getUserModel();
        return model == null || model.userID == null ? "" : model.userID;
    }
}
