package ctrip.android.login.businessBean.cachebean;

import android.content.Context;

import ctrip.android.login.base.cachebean.BasicRepertoryCache;

/**
 * Values of the login in progress (the ticket it got), in memory; cleared when a login succeeds.
 */
public class LoginSessionCache extends BasicRepertoryCache<String> {
    private static LoginSessionCache instance;

    public static synchronized LoginSessionCache getInstance(Context context) {
        if (instance == null) {
            instance = new LoginSessionCache();
        }
        return instance;
    }
}
