package ctrip.android.login;

import ctrip.android.ctbloginlib.manager.CtripBLoginManager;

/**
 * Entry point of the member login: its session state and the screens that change it.
 */
public class CtripLoginManager {

    /**
     * Member and B-side tickets share one cookie domain per environment.
     */
    public static String getCookieDomain() {
        return CtripBLoginManager.getInstance().getCookieDomain();
    }
}
