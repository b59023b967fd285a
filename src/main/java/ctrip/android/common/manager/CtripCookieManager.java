/*
 * Wraps the platform WebView cookie store behind a lazily created singleton and picks the ticket
 * cookie domain by environment. Writes are persisted only when syncCookie flushes them;
 * clearCookie flushes on its own.
 */
package ctrip.android.common.manager;

import android.webkit.CookieManager;

import ctrip.android.basebusiness.env.Env;

/**
 * The app's cookie store (the web view's), with the ticket cookie domain of the current
 * environment.
 */
public class CtripCookieManager {
    private static final String PRO_COOKIE_DOMAIN = ".site-prod.example";
    private static final String FAT_COOKIE_DOMAIN = ".site-test.example";

    private static CtripCookieManager instance;

    private CtripCookieManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CtripCookieManager instance() {
        if (instance == null) {
            instance = new CtripCookieManager();
        }
        return instance;
    }

    public String getCookieDomain() {
        // Any environment other than production gets the test domain.
        return Env.isProductEnv() ? PRO_COOKIE_DOMAIN : FAT_COOKIE_DOMAIN;
    }

    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public void setCookie(String domain, String value) {
        CookieManager.getInstance().setCookie(domain, value);
    }

    public void syncCookie() {
        CookieManager.getInstance().flush();
    }

    public void clearCookie() {
        // With a null callback nobody is told when removal finishes; the flush that follows
        // persists the cleared store.
        CookieManager.getInstance().removeAllCookies(null);
        syncCookie();
    }
}
