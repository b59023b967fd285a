/*
 * Keeps a singleton table of server IPs grouped by category, plus a map from each IP to the host
 * it came from. The table is seeded from a SharedPreferences cache or a built-in list, then
 * rebuilt when the "MobileServiceIDCIP" mobile config becomes ready. Each rebuild follows either
 * an oversea path or a domestic path, chosen by a config switch and the cached location. The
 * oversea path also resolves DNS names on background threads, which merge their results through
 * addServerIp under the same lock. The class also serves as the share-config source, forwarding
 * image loading, IM calls, promo config and a foreground flag.
 */
package ctrip.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.bus.Bus;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.comm.CommConfig;
import ctrip.business.comm.CookieManager;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.ImageResizeOptions;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.business.share.CTShareModel;
import ctrip.business.share.util.CTShareConfig;
import ctrip.business.share.util.CTShareImageLoader;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerIpManager implements CTShareConfig.IShareConfigSource{
	
	/**
	 * The field is volatile so that the unlocked first check in getInstance never sees a
	 * half-built instance.
	 */
	private static volatile ServerIpManager 	instance	= null;
	
	/**
	 * Holds the context from the first getInstance call for the singleton's whole life; it is used
	 * for every SharedPreferences access.
	 */
	private Context				context				= null;
	private CommConfig			commConfig			= null;
	private CTShareConfig 		shareConfig			= null;
	/**
	 * Holds every IP seen from the cache, the defaults, the config or DNS, in first-seen order.
	 * The shown code only adds to this list.
	 */
	private ArrayList<String> 	allIps				= null;
	/**
	 * Every value is an ArrayList<String>. The key set is fixed by initDefaultIps, because every
	 * later put reuses an existing key.
	 */
	private HashMap<String, Object> ipsByCategory	= null;
	/**
	 * Maps each IP to "direct" when it came from the defaults or the config, and to the DNS name
	 * when it was resolved.
	 */
	private HashMap<String, String> ipToHost		= null;
	
	/**
	 * Starts true and is then set by each lifecycle event.
	 */
	private static boolean appOnForeground          = true;
	
	/*********************************************************
	 * Private Methods 
	 ********************************************************/
	
	private void addServerIp(String ip, String host){
		
		// resolveHostAddress returns "" when a lookup fails, so failed lookups stop here.
		if(ip == null || ip.length() == 0) return;
		
		// Uses the same monitor as refreshServerIps, so a DNS thread that finishes mid-refresh
		// waits until the refresh is done.
		synchronized (this){
			
			// The first host recorded for an IP wins; a known IP keeps its earlier host entry.
			if(!allIps.contains(ip)){
				allIps.add(ip);
				ipToHost.put(ip, host);
			}
			
			Set<String> keys = ipsByCategory.keySet();
			for(String key : keys){
				
				// oversea and oversea_dns these two categories are special
				if(key.equalsIgnoreCase("oversea") || key.equalsIgnoreCase("oversea_dns")) continue;
				
				ArrayList<String> ips = (ArrayList<String>) ipsByCategory.get(key);
				
				// After initDefaultIps, seven categories point at one shared list. Adding to it
				// under "common" already puts the IP under "flight" too, and this contains check
				// stops a second copy.
				if(ips != null && !ips.contains(ip)){
					
					ips.add(ip);
					
					ipsByCategory.put(key, ips);
				}
			}
		}
	}
	
	// load IP from cache
	// if empty, return null
	private ArrayList<String> loadCachedIps() {

		// Reads the same file and key that saveCommonIpsToCache writes.
		SharedPreferences sp = context.getSharedPreferences("comm_businessServerIPKey", Context.MODE_PRIVATE);
		Set<String> ips = sp.getStringSet("comm_businessServerIPValue", null);
		if (ips != null && ips.size() > 0) {
			// The order follows the set's iteration order, not the order in which the IPs were
			// stored.
			return new ArrayList<String>(ips);
		} else {
			return null;
		}
	}

	/**
	 * Performs a blocking lookup and returns "" rather than null on any exception. It is called
	 * only from worker threads.
	 */
	private static String resolveHostAddress(String host){
		
		String ip = "";
		
		try {
			
			InetAddress address = InetAddress.getByName(host);
			ip = address.getHostAddress();
		} catch (Exception e) { }

		return ip;
	}
	
	/**
	 * Uses double-checked locking; the context is read only by the call that creates the instance.
	 */
	public static ServerIpManager getInstance(Context context){
		
		if(instance == null){
		
			synchronized (ServerIpManager.class){
				
				if(instance == null){
					instance = new ServerIpManager(context);
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Returns null when the config is absent, when the category key is missing (the JSONException
	 * is caught), or when the array is empty. This is because the list is created lazily inside
	 * the loop. For example, {"common":[{"Ip":"a"},{"Ip":""}]} yields ["a"].
	 */
	private ArrayList<String> getServerIpsForCategory(String category)
	{
		ArrayList<String> ips = null;
		CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceIDCIP");
		if(null != model)
		{

			try {
				JSONObject jsonObj = new JSONObject(model.configContent);
				JSONArray jsonArr = jsonObj.getJSONArray(category);
				
				if(null != jsonArr)
				{
					for(int i = 0; i < jsonArr.length(); i++)
					{
						if(ips == null)
							ips = new ArrayList<String>();
						
						JSONObject obj = jsonArr.getJSONObject(i);
						String ip = obj.getString("Ip");
						
						if(!StringUtil.emptyOrNull(ip))
							ips.add(ip);
					}
				}
				
			} catch (JSONException e) {
				// If the exception is thrown in the middle of the loop, the IPs gathered so far
				// are still returned.
				LogUtil.e("CtripMobileConfigManager.getServerIPConfigForCategory", e.fillInStackTrace());
			}
		}
		
		return ips;
	}
	
	/**
	 * initDefaultIps runs before the callback is registered, so the lists and maps already exist
	 * whenever refreshServerIps runs.
	 */
	private ServerIpManager(Context context) {

		this.context = context;
		
		this.commConfig = CommConfig.getInstance();
		this.shareConfig = CTShareConfig.getInstance();
		shareConfig.setShareConfigSource(this);

		initDefaultIps();
		
		CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("MobileServiceIDCIP", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
			@Override
			public void getCtripMobileConfigModel(CtripMobileConfigManager.CtripMobileConfigModel ctripMobileConfigModel) {

				// The callback first rebuilds the live lists, then stores the TCP head switch.
				// Finally it saves the common IPs so that the next start's initDefaultIps reads
				// them from the cache.
				refreshServerIps();

				saveTcpHeadSwitch();

				saveCommonIpsToCache();
			}
		}, true);
		
		registerAppLifecycleListener();
	}

    private static void registerAppLifecycleListener() {
        AppLifecycleUtil.addListener(new AppLifecycleUtil.LifecycleListener() {
            @Override
            public void onForeground() {
                appOnForeground = true;
            }
            @Override
            public void onBackground() {
                appOnForeground = false;
            }
        });
    }
	
	private void initDefaultIps() {
		
		// IPs cached from an earlier run take precedence; the built-in list is used only when the
		// cache is empty.
		ArrayList<String> default_ips = loadCachedIps();

		if (default_ips == null || default_ips.size() == 0) {

			String[] defaultServerIps = { "114.80.10.33", "101.226.248.27", "140.206.211.33", "140.207.228.72",
					"221.130.198.227", "117.184.207.146" };

			// The array is copied into an ArrayList because Arrays.asList gives a fixed-size list,
			// and addServerIp later adds to these lists.
			default_ips = new ArrayList<String>(Arrays.asList(defaultServerIps));
		}

		// allIps is a separate copy, so adding to it does not change the category lists.
		this.allIps = new ArrayList<String>();
		this.allIps.addAll(default_ips);
		
		this.ipsByCategory = new HashMap<String, Object>();
		// The same list object is stored under seven keys, while "oversea" gets its own empty
		// list.
		this.ipsByCategory.put("common", default_ips);
		this.ipsByCategory.put("flight", default_ips);
		this.ipsByCategory.put("hotel", default_ips);
		this.ipsByCategory.put("train", default_ips);
		this.ipsByCategory.put("destination", default_ips);
		this.ipsByCategory.put("schedule", default_ips);
		this.ipsByCategory.put("payment_new", default_ips);
		this.ipsByCategory.put("oversea", new ArrayList<String>());
		
		this.ipToHost = new HashMap<String, String>();
		
		for(String ip : default_ips){
			this.ipToHost.put(ip, "direct");
		}
	}
	
	// 将地理位置和海外加速开关作为海外加速判断的必要条件，假如有效地理位置的定位城市在国内，则退出海外加速模式
	public static boolean isOverseaAccelerationEnabled(){
		
		// The result is false when the config is missing, the JSON is invalid, or the key is
		// absent (defaulting to "0"). Otherwise both location checks below must also pass.
		CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("MobileServiceOSAcc");
		
		boolean overseaReady = false;
		
		if(null != model){
	
			try {
				
				JSONObject obj = new JSONObject(model.configContent);
				overseaReady = obj.optString("IsOverSeaAcce", "0").equals("1");
				
			} catch (JSONException e) { }
		}
		
		return overseaReady
				&& CTLocationUtil.isValidLocation(CTLocationUtil.getCachedCoordinate())
				&& !CTLocationUtil.isMainlandLocation(CTLocationUtil.getCachedCoordinate());
	}
	
	public static String getTcpHeadVersionSwitch(){
		
		// Returns "" when the config is missing or unparsable, "0" when the key is absent, and
		// otherwise the raw value.
		CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("TcpHeadVersionConfig");
		
		String switchValue = "";
		
		if(null != model){
			
			try {
				
				JSONObject obj = new JSONObject(model.configContent);
				switchValue = obj.optString("OpenNewHeadSwitch", "0");
				
			} catch (JSONException e) { }
		}
		
		return switchValue;
	}
	
	public void refreshServerIps(){
		
		// The mode is evaluated again on every call, so a change in config or location switches
		// paths at the next refresh.
		synchronized (this){
			
			if(isOverseaAccelerationEnabled()){
				
				refreshOverseaIps();
				
			}else{
				
				refreshDomesticIps();
			}
		}
	}
	
	public void saveTcpHeadSwitch(){
		
		String switchValue = getTcpHeadVersionSwitch();
		
		// Only the exact string "1" enables the flag, but the raw value (possibly "") is what gets
		// persisted.
		CookieManager.getInstance().setTcpHeadEnable("1".equals(switchValue));
		
		SharedPreferences sp = context.getSharedPreferences("comm_businessCookieKey", Context.MODE_PRIVATE);
		sp.edit().putString("comm_businessCookieSwitchKey", switchValue).commit();
	}
	
	private void saveCommonIpsToCache(){
	
		// save ips 
		ArrayList<String> commonIps = getServerIpsForCategory("common");
		// An empty result leaves the previous cache untouched.
		if(null != commonIps && commonIps.size() > 0){
			SharedPreferences sp = context.getSharedPreferences("comm_businessServerIPKey", Context.MODE_PRIVATE);
			sp.edit().putStringSet("comm_businessServerIPValue", new HashSet<String>(commonIps)).commit();
		}
	}
	
	private void refreshDomesticIps(){

		Set<String> keys = ipsByCategory.keySet();
		
		for(String key : keys){
			
			// Each key, "oversea" included, is replaced only when the config returns a non-empty
			// list. Otherwise it keeps its previous list. Each call builds a new list, which ends
			// the sharing set up by initDefaultIps.
			ArrayList<String> ips = getServerIpsForCategory(key);
			
			if(ips != null && ips.size() > 0){
				
				for(String ip : ips){
					if(!allIps.contains(ip)){
						allIps.add(ip);
						ipToHost.put(ip, "direct");
					}
				}
				
				// Putting to an existing key does not structurally change the HashMap, so this put
				// does not disturb the keySet iteration.
				ipsByCategory.put(key, ips);
			}
		}
	}
	
	private void refreshOverseaIps(){
		
		ArrayList<String> ips = getServerIpsForCategory("oversea");
		
		if(ips != null && ips.size() > 0){
			
			for(String ip : ips){
				if(!allIps.contains(ip)){
					allIps.add(ip);
					ipToHost.put(ip, "direct");
				}
			}

			Set<String> keys = ipsByCategory.keySet();
			
			for(String key : keys){
				
				if(key.equalsIgnoreCase("oversea")) continue;
				
				// Each category gets its own clone, so a later addServerIp appends to each list
				// separately. The "oversea" entry itself is left unchanged.
				ipsByCategory.put(key, ips.clone());
			}
		}

		ArrayList<String> dnses = getServerIpsForCategory("oversea_dns");
		
		if(dnses != null && dnses.size() > 0){
			
			for(final String dns : dnses){
			
				// Starts one unjoined thread per DNS name, so results arrive after this method has
				// returned and released the lock.
				Thread worker = new Thread(new Runnable(){

					@Override
					public void run() {
						
						String ip = resolveHostAddress(dns);
						
						if(ip != null && ip.length() > 0){
							
							HashMap<String, Object> log = new HashMap<String, Object>();
							log.put("dns", dns);
							log.put("ip", ip);
							LogUtil.logCode("o_oversea_dns", log);
							
							// Records the DNS name as the host and appends the IP to every
							// category except "oversea".
							addServerIp(ip, dns);
						}
					}
				});
				
				worker.start();
			}
		}
	}
	
	/*********************************************************
	 * Implement Methods 
	 ********************************************************/
	@Override
	public void fetchToDiskCache(String imageUrl, CTShareConfig.ImageDownloadListener listener) {
		
		// no need to implement
	}

	@Override
	public void loadBitmap(String imageUrl, final CTShareConfig.ImageLoadListener listener) {
		
		// Disables WebP and AVIF and caps the decoded size at three times the screen. For example,
		// a 1080×2340 screen gives a 3240×7020 bound.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.setWebpEnable(false)
				.setAvifEnable(false)
				.setImageResizeOptions(new ImageResizeOptions(DeviceUtil.getScreenWidth() * 3, DeviceUtil.getScreenHeight() * 3))
				.build();

        // Forwards each callback unchanged, which dereferences listener. A null listener fails
        // only when the first callback fires.
        CtripImageLoader.getInstance().loadBitmap(imageUrl, options, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUrl, ImageView view) {
                listener.onLoadingStarted(imageUrl, view);
            }

            @Override
            public void onLoadingFailed(String imageUrl, ImageView view, Throwable failReason) {
                listener.onLoadingFailed(imageUrl, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUrl, ImageView view, Bitmap loadedBitmap) {
                listener.onLoadingComplete(imageUrl, view, loadedBitmap);
            }
        });
	}

	@Override
	public void displayImage(String imageUrl, ImageView imageView, CTShareImageLoader.ImageLoaderOptions option, CTShareImageLoader.Callback callback) {
		
		// no need to implement
	}

	@Override
	public void doCustomOnClick(Context context, String customParam) {
		
		// no need to implement
	}
	
	@Override
	public void doIMOnClick(Context context, CTShareModel shareModel,
			CTShareConfig.CTIMShareResultListener listener, String maoJianID) {
		
		// Passes all arguments unchanged to the "chat/jumpSharePage" route.
		Bus.callData(context, "chat/jumpSharePage",shareModel,listener,maoJianID);
	}
	
	@Override
	public JSONArray getIMList(int count) {
		
		// Any result that is not a JSONArray, including null, becomes null.
		final Object ret = Bus.callData(null, "chat/getLatestConversationOnJson",count);
		
		if(null != ret && ret instanceof JSONArray){
			return ((JSONArray)ret);
		}else {
			return null;
		}
	}
	
	@Override
	public boolean isIMUser() {
		
		boolean ret = false;
		final Object bIMUser = Bus.callData(null, "chat/bIMUser");
		
		if (null != bIMUser) {
			// A null result means false, while a non-Boolean result throws ClassCastException at
			// this cast.
			ret = (Boolean) bIMUser;
		}else {
			ret= false;
		}
		
		return ret;
	}

	@Override
	public void displayImage(String imageUrl, ImageView imageView) {

        // Uses a different loader from loadBitmap and applies no options.
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
	}

	@Override
	public JSONObject getPromoFromMobileConfig() {
		final CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory("CTShareActivity");
		// Returns null when the config or its content is missing. Invalid JSON also gives null,
		// because object stays null after the caught exception.
		if (model != null && model.configContent != null ) {
			JSONObject object = null;
			try {
				object = new JSONObject(model.configContent);
			} catch (JSONException e) { }
			return object;
		}
		return null;
	}

    @Override
    public boolean isAppOnForegroundFroShare() {
        // Reports the last lifecycle event, or true before any event has arrived.
        return appOnForeground;
    }
}
