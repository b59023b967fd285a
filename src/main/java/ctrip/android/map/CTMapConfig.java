package ctrip.android.map;

import ctrip.android.login.CtripLoginManager;

/**
 * What the map code reads about the app: whether a member is logged in and who.
 */
public class CTMapConfig {

    public static boolean isMemberLogin() {
        return CtripLoginManager.isMemberLogin();
    }

    public static String getUserId() {
        return CtripLoginManager.getUserID();
    }
}
