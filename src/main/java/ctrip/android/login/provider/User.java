package ctrip.android.login.provider;

import ctrip.android.login.CtripLoginManager;
import ctrip.foundation.config.AppInfoConfig;

/**
 * The signed-in member as other modules read it: the id from the login manager's stored user
 * model, the ticket from the app's info provider. Nothing here signs in or out.
 */
public class User {

    private User() {
    }

    /** The member's id while signed in, "" otherwise. */
    public static String getUserID() {
        return CtripLoginManager.isMemberLogin() ? CtripLoginManager.getUserID() : "";
    }

    /** The id of the last stored member, signed in or not, "" when none was ever stored. */
    public static String getCachedUserID() {
        return CtripLoginManager.getUserID();
    }

    /** The member's ticket (auth), "" when there is none. */
    public static String getUserAuth() {
        return AppInfoConfig.getUserAuth();
    }
}
