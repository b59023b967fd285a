/*
 * Keeps one shared helper over the WebView CookieManager, along with the cookie domains for
 * production, test and partner sites. The first call to instance() builds it and also sets up
 * CookieSyncManager with the application; later calls reuse that object. clearCookie, setCookie
 * and syncCookie all act on CookieManager.getInstance().
 */
package ctrip.android.ctbloginlib.manager;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ctrip.foundation.FoundationContextHolder;

/**
 * CookieManager工具类
 */
public class CtripBCookieManager {
  public static final String PRO_DOMAIN = ".site-prod.example";
  public static final String FAT_DOMAIN = ".site-test.example";
  public static final String FAT_DOMAIN_ = ".site-qa.example";

  public static final String TDS_PRD_DOMAIN = ".partner-prod.example";
  public static final String TDS_FAT_DOMAIN = ".partner-test.example";
  public static final String TDS_FAT_DOMAIN_ = ".partner-test2.example";

	private static CtripBCookieManager instance;
	
	private CtripBCookieManager() {
		CookieSyncManager.createInstance(FoundationContextHolder.getApplication());
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public static synchronized CtripBCookieManager instance() {
        if (instance == null) {
            instance = new CtripBCookieManager();
        }
        return instance;
    }
	
	public void clearCookie() {
        CookieManager.getInstance().removeAllCookie();
        // Flushes right after removing, so the emptied cookie store is written out.
        CtripBCookieManager.instance().syncCookie();
    }
	
	public void setCookie(String domain, String value) {
		CookieManager.getInstance().setCookie(domain, value);
	}
	
	public void syncCookie() {
		CookieManager.getInstance().flush();
	}
}
