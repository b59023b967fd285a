package ctrip.android.login.provider;

import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

/**
 * The signed-in user as device and scan reports name it: the B-login user id, "" when signed out.
 */
public class User {
    public static String getUserID() {
        String uid = CtripBLoginManager.getInstance().getBLoginUserID();
        return uid == null ? "" : uid;
    }
}
