/*
 * Holds the B-side login state and sends each login action to one of two places: LoginHelper when
 * LoginHelper.inLoginExp() is true, or a path kept here. On that path the B and C tickets, user
 * IDs, login status and source-account flag live in BLoginSessionCache and are mirrored into
 * SharedPreferences, so getters can fall back to the stored value when the cache is empty. Logout
 * clears those values, notifies the registered CTBLoginProvider and blanks the ticket cookies.
 * goBLogin starts the login activity found through Bus, and setDeviceInfoConfig feeds device data
 * to a slide-check API.
 */
package ctrip.android.ctbloginlib.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ctrip.ubt.mobile.UBTMobileAgent;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.CTBLoginProvider;
import ctrip.android.ctbloginlib.CtripBLoginRequsetModel;
import ctrip.android.ctbloginlib.cache.BLoginSessionCache;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;

public class CtripBLoginManager {
	public final int LoginForBaseTag = 0;
	public final int LoginForGetPasswordTag = 1;
	public final int LoginForNewPasswordTag = 2;
	/**
	 * Request code that the two-argument goBLogin uses when it opens the login activity on the
	 * non-experiment path.
	 */
	public final int BEST_LOGIN_DEFAULT_REQUEST_CODE = 0x4001;
	private CtripBLoginRequsetModel ctripBLoginModel;
	/**
	 * Callback told when logout finishes and when restoreLoginStatus has reloaded the saved state;
	 * it may be null, and each call site checks for that.
	 */
	private CTBLoginProvider bLoginProvider; 
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built object.
	 */
	private static volatile CtripBLoginManager instance;

	
	private CtripBLoginManager () {
	}
	
	public static  CtripBLoginManager getInstance() {
		if(instance == null){
			synchronized (CtripBLoginManager.class) {
				if(instance == null)
					instance = new CtripBLoginManager();
			}
		}
		return instance;
	}
	
	/**
	 * True when the experiment path has a B user ID. Otherwise only the ticket held in the session
	 * cache counts, and the stored preference is not read here, so this can be false until
	 * getBticket has reloaded the ticket into the cache.
	 */
	public static boolean isHasCtripUid(){
		if(LoginHelper.inLoginExp() && !TextUtils.isEmpty(LoginHelper.getBuid()))
		return true;
		else{
			return !TextUtils.isEmpty((String)BLoginSessionCache.getInstance().get("loginAuthBTicket"));
		}
	}

	public void setBLoginProvider(CTBLoginProvider bLoginProvider) {
		this.bLoginProvider = bLoginProvider;
	}
	public CTBLoginProvider getBLoginProvader(){
		return bLoginProvider;
	}
	
	public CtripBLoginRequsetModel getCtripBLoginModel() {
		return ctripBLoginModel;
	}

	public void setCtripBLoginModel(CtripBLoginRequsetModel ctripBLoginModel) {
		this.ctripBLoginModel = ctripBLoginModel;
	}

	/**
	 * Like the other three getLogin methods, returns LoginHelper's value when inLoginExp() is true
	 * and the cache-then-preferences value otherwise.
	 */
	public String getBLoginTicket(){
		if(LoginHelper.inLoginExp()){
			return LoginHelper.getBticket();
		}else{
			return getBticket();
		}
	}
	
	public String getCLoginTicket(){
		
		if(LoginHelper.inLoginExp()){
			return LoginHelper.getCticket();
		}else{
			return getCticket();
		}
	}
	
	public String getBLoginUserID(){
		if(LoginHelper.inLoginExp()){
			return LoginHelper.getBuid();
		}else{
			return getBuid();
		}
	}
	
	public String getCLoginUserID(){
		if(LoginHelper.inLoginExp()){
			return LoginHelper.getCuid();
		}else{
			return getCuid();
		}
	}
	
	/**
	 * Reads the cache first. When that is null or empty, it loads the preference (default empty)
	 * and writes it back through updateLoginBTicket, so the next call is served from the cache.
	 * getCuid, getBuid and getCticket follow the same pattern with their own keys.
	 */
	public String getBticket() {
		String bticket = (String)BLoginSessionCache.getInstance().get("loginAuthBTicket");
		if (StringUtil.emptyOrNull(bticket)) {
			bticket = SharedPreferenceUtil.getString("loginAuthBTicket", "");
			updateLoginBTicket(bticket);
		}
		return bticket;
	}

	/**
	 * Writes the cache and the preferences under the same key, which is what lets getBticket
	 * recover the ticket once the cache is empty.
	 */
	public void updateLoginBTicket(String bticket) {
		BLoginSessionCache.getInstance().put("loginAuthBTicket",bticket);
		SharedPreferenceUtil.putString("loginAuthBTicket", bticket);
	}

	public String getCuid() {
		String cuid = (String)BLoginSessionCache.getInstance().get("loginCUID");
		if (StringUtil.emptyOrNull(cuid)) {
			cuid = SharedPreferenceUtil.getString("loginCUID", "");
			updateLoginCUID(cuid);
		}
		return cuid;
	}

	public void updateLoginCUID(String cuid) {
		BLoginSessionCache.getInstance().put("loginCUID",cuid);
		SharedPreferenceUtil.putString("loginCUID", cuid);
	}

	public String getBuid() {
		String buid = (String)BLoginSessionCache.getInstance().get("loginBUID");
		if (StringUtil.emptyOrNull(buid)) {
			buid = SharedPreferenceUtil.getString("loginBUID", "");
			updateLoginBUID(buid);
		}
		return buid;
	}

	public void updateLoginBUID(String buid) {
		BLoginSessionCache.getInstance().put("loginBUID",buid);
		SharedPreferenceUtil.putString("loginBUID",buid);
	}

	public String getCticket() {
		String cticket = (String)BLoginSessionCache.getInstance().get("loginAuthCTicket");
		if (StringUtil.emptyOrNull(cticket)) {
			cticket = SharedPreferenceUtil.getString("loginAuthCTicket", "");
			updateLoginCTicket(cticket);
		}
		return cticket;
	}

	public void updateLoginCTicket(String cticket) {
		BLoginSessionCache.getInstance().put("loginAuthCTicket",cticket);
		SharedPreferenceUtil.putString("loginAuthCTicket",cticket);
	}


    /**
     * Stored as the string "1" or "0" in both the cache and the preferences.
     */
    public void setLastNeedSourceAccount(boolean need){
        String cticket = "0";
        if(need){
            cticket = "1";
        }
        BLoginSessionCache.getInstance().put("lastNeedSourceAccount",cticket);
        SharedPreferenceUtil.putString("lastNeedSourceAccount",cticket);
    }
	
    /**
     * Falls back to the preferences when the cache is empty but does not copy the value into the
     * cache. Any value other than "1", including a missing one, gives false.
     */
    public boolean getLastNeedSourceAccount(){
        String result = (String)BLoginSessionCache.getInstance().get("lastNeedSourceAccount");
        if(StringUtil.emptyOrNull(result))
            result = SharedPreferenceUtil.getString("lastNeedSourceAccount", "");
        return  "1".equals(result);
    }

	/**
	 * A cached STATUS_LOGOUT is not taken on its own; the saved enum name is read back. For
	 * example, "STATUS_LOGIN" becomes STATUS_LOGIN and is written to the cache and preferences
	 * again. A null result is reported as STATUS_LOGOUT.
	 */
	public BLoginSessionCache.LoginStatusEnum getLoginStatus() {

		BLoginSessionCache.LoginStatusEnum loginstatus = BLoginSessionCache.getInstance().getLoginStatus();
		if (loginstatus == BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT) {
				String frag = SharedPreferenceUtil.getString("loginStatusFrag", "");
				if (!StringUtil.emptyOrNull(frag)) {
					loginstatus = BLoginSessionCache.LoginStatusEnum.valueOf(frag);
					if (loginstatus != null) {
						updateLoginStatus(loginstatus);
					}
				}
	    	}
		
		return loginstatus==null?BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT:loginstatus;
	}

	public void updateLoginStatus(BLoginSessionCache.LoginStatusEnum loginStatus) {
		BLoginSessionCache.getInstance().setLoginStatus(loginStatus);
		// Stores name() so that valueOf in getLoginStatus can turn it back into the enum.
		SharedPreferenceUtil.putString("loginStatusFrag", loginStatus.name());
	}

	/**
	 * Production uses PRO_DOMAIN; every other environment uses FAT_DOMAIN.
	 */
	public String getCookieDomain(){
		if(Env.isProductEnv())
			return CtripBCookieManager.PRO_DOMAIN;
		return CtripBCookieManager.FAT_DOMAIN;
	}

	/**
	 * On the non-experiment path, LoginHelper still clears its cache before the local state is
	 * torn down.
	 */
	public void bLoginOut() {
		if(LoginHelper.inLoginExp()){
			LoginHelper.logout();		
		}else{
			LoginHelper.logoutClearCacheOnly();
			bLoginOutOld();	
		}
	}

	
	/**
	 * Reads the ticket before anything is cleared, so the logout request still carries it. It then
	 * empties the IDs, tickets, status and source-account flag, tells the provider, and clears
	 * cookies last.
	 */
	private void bLoginOutOld() {
		
		String bticket = this.getBLoginTicket();
		CtripBLoginHttpManager.getInstance().sendLogout(bticket);
		updateLoginBUID("");
		updateLoginBTicket("");
		updateLoginCUID("");
		updateLoginCTicket("");
		updateLoginStatus(BLoginSessionCache.LoginStatusEnum.STATUS_LOGOUT);
        setLastNeedSourceAccount(false);
		if(bLoginProvider != null)
			bLoginProvider.onLoginOutComplete();
		clearCookieAndUBTUserEnv();
	}
	
	/**
	 * Overwrites cticket and bticket with empty values on each domain of the current environment:
	 * two domains in production, four otherwise. It then flushes the cookie store, sets the
	 * analytics global UID to an empty string and logs a trace. An exception at any step is
	 * swallowed and skips the steps after it.
	 */
	private void clearCookieAndUBTUserEnv() {
		try {
			if (Env.isProductEnv()) {
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.PRO_DOMAIN,
	                "cticket=;Domain="+CtripBCookieManager.PRO_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.PRO_DOMAIN,
		                "bticket=;Domain="+CtripBCookieManager.PRO_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_PRD_DOMAIN,
	                "cticket=;Domain="+CtripBCookieManager.TDS_PRD_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_PRD_DOMAIN,
		                "bticket=;Domain="+CtripBCookieManager.TDS_PRD_DOMAIN+";Path = /");
	        } else {
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.FAT_DOMAIN,
	                "cticket=;Domain="+CtripBCookieManager.FAT_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.FAT_DOMAIN,
	                "bticket=;Domain="+CtripBCookieManager.FAT_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.FAT_DOMAIN_,
	                "cticket=;Domain="+CtripBCookieManager.FAT_DOMAIN_+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.FAT_DOMAIN_,
	                "bticket=;Domain="+CtripBCookieManager.FAT_DOMAIN_+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_FAT_DOMAIN,
	                "cticket=;Domain="+CtripBCookieManager.TDS_FAT_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_FAT_DOMAIN,
	                "bticket=;Domain="+CtripBCookieManager.TDS_FAT_DOMAIN+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_FAT_DOMAIN_,
	                "cticket=;Domain="+CtripBCookieManager.TDS_FAT_DOMAIN_+";Path = /");
	            CtripBCookieManager.instance().setCookie(CtripBCookieManager.TDS_FAT_DOMAIN_,
	                "bticket=;Domain="+CtripBCookieManager.TDS_FAT_DOMAIN_+";Path = /");
	        }
			CtripBCookieManager.instance().syncCookie();
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("UID", "");
			UBTMobileAgent.getInstance().setGlobalVars(map);
			UBTLogUtil.logDevTrace("tds_app_clearCookie_finish", null);
		} catch (Exception e) {}
	}
	
	/**
	 * The three getters are called for their side effect and their return values are ignored. On
	 * the non-experiment path they reload the IDs, ticket and status from preferences into the
	 * cache before the provider is told the login succeeded.
	 */
	public void restoreLoginStatus() {
		this.getBLoginUserID();
		this.getBLoginTicket();
		this.getLoginStatus();
		if(bLoginProvider != null){
			bLoginProvider.onLoginComplete(true);
		}
	}

	public void goBLogin(CtripBLoginRequsetModel requestBuilder,final Activity activity){
		// Sets up the experiment group before inLoginExp() is read, so the branch below sees a
		// current result.
		LoginHelper.initLoginABExp();
		if(LoginHelper.inLoginExp()){
			LoginHelper.goLogin(activity, null, requestBuilder, null);
		}else{
			goBLogin(requestBuilder,activity,BEST_LOGIN_DEFAULT_REQUEST_CODE);
		}
	}
	
	/**
	 * Does nothing when the model or activity is null, or when Bus returns no login activity
	 * class. The model's builder, the request code and the caller's class name travel in the
	 * extras. CLEAR_TOP with SINGLE_TOP reuses a login activity already on the stack instead of
	 * stacking a new one.
	 */
	public void goBLogin(CtripBLoginRequsetModel requestBuilder,final Activity activity,int requestCode){
		if (requestBuilder == null || activity == null)
			return;
		Class loginActivityClazz = (Class) Bus.callData(activity, "blogin/getLoginActivity");
		if(loginActivityClazz==null)return;
		Intent intent = new Intent(FoundationContextHolder.getContext(), loginActivityClazz);
		Bundle bundle = new Bundle();
		bundle.putSerializable("LoginModelBuilder", requestBuilder.builder);
		bundle.putInt("loginRequestCode", requestCode);
		bundle.putString("ClassName", activity.getComponentName().getClassName());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    activity.startActivityForResult(intent, requestCode);
	}
	
    /**
     * On the experiment path, asks LoginHelper; otherwise sends the current B ticket to
     * CtripBLoginHttpManager for a session check.
     */
    public void checkSession() {
    	if(LoginHelper.inLoginExp()){
    		LoginHelper.checkLogin();
    	}else{
	    	String bticket = getInstance().getBLoginTicket();
	    	CtripBLoginHttpManager.getInstance().checkSession(bticket);
    	}
    }

    /**
     * Even when the experiment check is false, the local status is still consulted, so a saved
     * STATUS_LOGIN makes this true.
     */
    public boolean isUserLogin() {
    	return (LoginHelper.inLoginExp() && LoginHelper.isLogin()) || CtripBLoginManager.getInstance().getLoginStatus() == BLoginSessionCache.LoginStatusEnum.STATUS_LOGIN;
    }

	/**
	 * Passes the slide-check API an anonymous source whose getters compute each value when called.
	 * UID, GPS coordinates and app version come back as empty strings.
	 */
	public void setDeviceInfoConfig(ISlideCheckAPI slideAPI) {
       slideAPI.setDeviceInfo(new CheckLoginConfig.IDeviceInfoConfigSource() {
			
			@Override
			public String getUid() {
				return "";
			}
			
			@Override
			public String getOsVer() {
				return DeviceUtil.getRomVersion();
			}
			
			@Override
			public String getOsName() {
				return "android";
			}
			
			@Override
			public String getMac() {
				return DeviceUtil.getMac();
			}
			
			@Override
			public String getIdfa() {
				// This source gives the IMEI from DeviceUtil for getIdfa.
				return DeviceUtil.getTelePhoneIMEI();
			}
			
			@Override
			public String getGpsLongitude() {
				return "";
			}
			
			@Override
			public String getGpsLatitude() {
				return "";
			}
			
			@Override
			public String getEnvSerialNum() {
				return DeviceUtil.getSerial();
			}
			
			@Override
			public String getEnvDeviceName() {
				return DeviceUtil.getDeviceModel();
			}
			
			@Override
			public String getEnvAndroidID() {
				return DeviceUtil.getAndroidID();
			}
			
			@Override
			public String getDeviceName() {
				return DeviceUtil.getDeviceBrand();
			}
			
			@Override
			public String getCarrier() {
				return NetworkStateUtil.getCarrierName();
			}
			
			@Override
			public String getAppVer() {
                return "";
			}
			
			@Override
			public String getClientAppid() {
               // getClientAppid and getClient both return the same client ID.
               return ClientID.getClientID();
			}
			
			@Override
			public String getClient() {
              return  ClientID.getClientID();
			}
		});
	}

}
