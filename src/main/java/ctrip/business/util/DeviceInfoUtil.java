/*
 * Gathers device, network, location and display facts, mostly by delegating to DeviceUtil. A
 * static block reads the remote magicWindowConfig once at class load into a map from manufacturer
 * to keywords. isInMagicWindowMode searches the screen Configuration text for those keywords
 * before trying built-in vendor markers. getDeviceInfoMap assembles a device report, which
 * getDeviceInfo and getDeviceDetailInfo turn into JSON. Cell and Wi-Fi reads go through
 * LocationProxy. Fold status, emulator info and cell data are kept in static fields after their
 * first read.
 */
package ctrip.business.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import ctrip.android.basebusiness.permission.PermissionUtils;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title:手机硬件信息获取
 */
public class DeviceInfoUtil {

	/**
	 * Only the -1 value triggers a lookup in isFoldDevice; once it is set to 0 or 1, it is never
	 * recomputed.
	 */
	private static int sIsFoldDevice = -1;//-1:未检查，0：否，1：是

    /**
     * Keys are lower-cased manufacturer names. Each value lists substrings that mean split mode
     * when found in Configuration.toString(). Only the static block fills this map.
     */
    private static Map<String, List<String>> supportMagicWindowDevice = new HashMap<>();

    static {
        // Runs once at class load, so config changes made later in the process are not seen.
        // Entries with no object, an empty name or no keywords array are skipped. A later entry
        // whose lower-cased name repeats an earlier one replaces it.
        CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel = CtripMobileConfigManager.getMobileConfigModelByCategory("magicWindowConfig");
        JSONObject configJson = mobileConfigModel != null ? mobileConfigModel.configJSON() : null;
        JSONArray deviceArray = configJson != null ? configJson.optJSONArray("devices") : null;
        if (deviceArray != null) {
            int size = deviceArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject deviceInfo = deviceArray.optJSONObject(i);
                if (deviceInfo == null) continue;
                String deviceName = deviceInfo.optString("name", "");
                if (!StringUtil.isNotEmpty(deviceName))  continue;
                JSONArray keywordsArray = deviceInfo.optJSONArray("keywords");
                if (keywordsArray == null)   continue;
                List<String> keywordsList = new ArrayList<>();
                int length = keywordsArray.length();
                for (int j = 0; j < length; j++) {
                    // An empty keyword string would match any configuration text, since
                    // contains("") is true.
                    keywordsList.add(keywordsArray.optString(j));
                }
                supportMagicWindowDevice.put(deviceName.toLowerCase(), keywordsList);
            }
        }
    }

	/**
	 * 手机终端类型
	 */
	public enum DeviceType {
		/**
		 * UNKNOW is what getDeviceType returns when the radio type is none of the listed ones.
		 */
		PHONE, TABLET, UNKNOW
	}
	
	/**
	 * 基站信息
	 */
	public static class CellInfo {
		/**
		 * mcc is the first three characters of the network operator string and mnc is the rest.
		 * Both stay null when that string has three characters or fewer.
		 */
		public String mcc;
		public String mnc;
		/**
		 * lac holds the GSM location area code or the CDMA network id. cid holds the GSM cell id
		 * or the CDMA base station id.
		 */
		public int lac;
		public int cid;
	}

	/**
	 * WIFI信息
	 */
	public static class WifiExtInfo {
		/**
		 * getWifiListInfo doubles each backslash in this value.
		 */
		public String SSID;
		public String BSSID;
		/**
		 * A bucket from 0 to 4, computed from the scan's raw signal strength.
		 */
		public int SignalLevel;
	}
	
	/**
	 * 判断是否要以手机的设置为准开启动画,积极开启动画
	 */
	public static boolean getAnimationSetting(Context context) {
		return DeviceUtil.getAnimationSetting(context);
	}
	
	
	/**
	 * 获得当前设备的分辨率密度
	 * 
	 * @param context 一般用 Application 上下文
	 * @return 密度数
	 */
	public static float getDesity(Context context) {
		return DeviceUtil.getDesity(context);
	}
	
	/**
	 * 获取设备品牌信息
	 * @return	String
	 */
	public static String getDeviceBrand() {
		return DeviceUtil.getDeviceBrand();
	}

	/**
	 * 获取设备详细信息
	 *
	 * @return	JSONObject
	 */
	public static JSONObject getDeviceDetailInfo(){
		// Adds two keys on top of getDeviceInfo. For example, SDK 33 gives osVersion "Android_33",
		// and device is the brand and model joined by an underscore.
		JSONObject deviceJson = getDeviceInfo();
		try {
			deviceJson.put("device", Build.BRAND + "_" + getDeviceModel());
			deviceJson.put("osVersion", "Android_"+ Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			LogUtil.e("DeviceInfoUtil", "getDeviceDetailInfo exception");
		}catch (Exception ex){
			LogUtil.e("DeviceInfoUtil", "getDeviceDetailInfo exception");
		}
		return deviceJson;
	}

	/**
	 * 获得客户端手机的硬件信息
	 * 
	 * @return JSONObject 对象
	 */
	public static JSONObject getDeviceInfo() {
		// Copies each map entry as a string. A failure part-way still returns the object with the
		// keys copied so far.
		JSONObject deviceJson = new JSONObject();

		try {
			Map<String, String> deviceMap = getDeviceInfoMap();
			for (String key : deviceMap.keySet()) {
				deviceJson.put(key, deviceMap.get(key));
			}
		} catch (Exception ex) {
			LogUtil.e("DeviceInfoUtil", "getDeviceInfo exception");
		}
		return deviceJson;
	}

	/**
	 * 获取DeviceInfo信息
	 */
	public static Map<String, String> getDeviceInfoMap() {
		// port, IP and wifiMac are always empty strings. latitude and longitude are empty when no
		// coordinate is available. An exception stops the filling, so the returned map may hold
		// only the keys put before it.
		Map<String, String> deviceMap = new HashMap<>();
		try {
			deviceMap.put("account", getUnNullString(AppInfoConfig.getUserId()));
			deviceMap.put("clientID", getUnNullString(ClientID.getClientID()));
			deviceMap.put("port", "");
			deviceMap.put("IP", "");
			deviceMap.put("mac", getUnNullString(getMacAddress()));
			CTCoordinate2D gd = CTLocationUtil.getCachedCoordinate();
			String androidId = DeviceUtil.getAndroidID();
			// The Android id goes in as returned, without the empty-string substitution used for
			// account, clientID and mac.
			deviceMap.put("androidID", androidId);
			// The double is turned into text by concatenation, for example 31.25 becomes "31.25".
			deviceMap.put("latitude", gd != null ? getUnNullString(""
					+ gd.latitude) : "");
			deviceMap.put("longitude", gd != null ? getUnNullString(""
					+ gd.longitude) : "");
			// Adds areaCode and baseStation, which come from a system read done at most once after
			// location permission is granted.
			Map<String, String> celllocationinfoMap = getCellLocationInfoMap();
			deviceMap.putAll(celllocationinfoMap);
			deviceMap.put("wifiMac", "");
			deviceMap.put("OS", "安卓");
            String imei = getTelePhoneIMEI();
            // The IMEI key is added only when the value is non-empty, so callers may find it
            // absent.
            if(!StringUtil.emptyOrNull(imei)){
                deviceMap.put("IMEI", imei);
            }
		} catch (Exception e) {
			LogUtil.e("DeviceInfoUtil", "getDeviceInfoMap exception", e);
		}

		return deviceMap;
	}

	/**
	 * 获得客户端手机的硬件型号
	 * 
	 * @return 手机硬件型号
	 */
	public static String getDeviceModel() {
		return DeviceUtil.getDeviceModel();
	}

	/**
	 * 获得当前手机的终端类型,包含手机，平板和其他
	 * 
	 * @return DeviceType对象
	 */
	public static DeviceType getDeviceType() {
		DeviceType deviceType = DeviceType.UNKNOW;
		TelephonyManager tm = (TelephonyManager) FoundationContextHolder
				.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// CDMA, GSM and SIP count as phone, no radio counts as tablet, and any other type leaves
		// UNKNOW.
		switch (tm.getPhoneType()) {
		case TelephonyManager.PHONE_TYPE_CDMA:
		case TelephonyManager.PHONE_TYPE_GSM:
		case TelephonyManager.PHONE_TYPE_SIP:
			deviceType = DeviceType.PHONE;
			break;
		case TelephonyManager.PHONE_TYPE_NONE:
			deviceType = DeviceType.TABLET;
			break;
		default:
			// 默认为unknown
		}
		return deviceType;
	}
	
	/**
	 * 得到MAC地址
	 * 
	 * @return MAC地址信息
	 */

	public static String getMac() {
		return DeviceUtil.getMac();
	}

    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
	    return DeviceUtil.getMacAddress();
    }

	/**
	 * 获取基站信息
	 */
	public static CellInfo getPhoneCellInfo() {
		// Returns null without fine-location permission, for phone types other than CDMA and GSM,
		// when LocationProxy yields no location, or on any exception. Otherwise it returns a
		// filled CellInfo.
		CellInfo result = null;
		
		try {
			if (!DeviceUtil.checkHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
				return null;
			}
			TelephonyManager manager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

			String operate = manager.getNetworkOperator();
			CellInfo cellInfo = new CellInfo();
			// For example, operator "31026" gives mcc "310" and mnc "26".
			if (operate != null && operate.length() > 3) {
				cellInfo.mcc = operate.substring(0, 3);
				cellInfo.mnc = operate.substring(3);
			}
			if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				// A location of another class would throw ClassCastException here, which the catch
				// turns into a null result.
				CdmaCellLocation location = (CdmaCellLocation) LocationProxy.loadCellLocation(manager);
				if (location != null) {
					cellInfo.cid = location.getBaseStationId();
					cellInfo.lac = location.getNetworkId();
					result = cellInfo;
				}
			} else if(manager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				GsmCellLocation location = (GsmCellLocation) LocationProxy.loadCellLocation(manager);
				if (location != null) {
					cellInfo.cid = location.getCid();
					cellInfo.lac = location.getLac();
					result = cellInfo;
				}
			}
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * dip值转为px值
	 * @param dpValue dip值
	 * @return px值
	 */
	public static int getPixelFromDip(float dpValue){
		// Uses the application's display metrics rather than an activity's.
		DisplayMetrics metrics = FoundationContextHolder.getApplication().getResources().getDisplayMetrics();
		return getPixelFromDip(metrics, dpValue);
	}

	/**
	 * dip值转为px值
	 * @param dpValue dip值
	 * @param dm DisplayMetrics对象
	 * @return px值
	 */
	public static int getPixelFromDip(DisplayMetrics dm, float dpValue) {
		return DeviceUtil.getPixelFromDip(dm, dpValue);
	}

	/**
	 * 获取系统版本号，如42CDJ70G
	 * @return 系统版本号
	 */
	public static String getRomVersion() {
		return DeviceUtil.getRomVersion();
	}

	/**
	 * 获取 SDK 的版本，有具体的常量值对应，针对常用的部分包括如 2.2 2.3 等等
	 */
	public static int getSDKVersionInt() {
		return DeviceUtil.getSDKVersionInt();
	}

	/**
	 * 返回当前显示屏的分辨率值
	 * 
	 * @param dm	DisplayMetrics 信息取得
	 * @return	int[宽,高]类型的数组信息
	 */
	public static int[] getScreenSize(DisplayMetrics dm) {
		return DeviceUtil.getScreenSize(dm);
	}

	/**
	 * 获取设备序列号
	 * 
	 */
	public static String getSerialNum() {
		return DeviceUtil.getSerial();
	}

	/**
	 * 得到电话的IMEI号
	 * 
	 * @return 电话的IMEI号
	 */
	public static String getTelePhoneIMEI() {
		return DeviceUtil.getTelePhoneIMEI();
	}

	/**
	 * 获取客户端IMSI
	 *
	 * @return 国际移动用户识别码
	 */
	public static String getTelePhoneIMSI() {
		return DeviceUtil.getTelePhoneIMSI();
	}

	
	/**
	 * null 或空字符串时返回空串
	 */
	private static String getUnNullString(String str) {
		return StringUtil.emptyOrNull(str)?"":str;
	}

	/**
	 * 获得手机可以获取到的Wifi信息列表
	 * 
	 * @param context
	 *            上下文使用ApplicationContext
	 * @return 返回WifiExtInfo的集合信息，标准集合非空
	 */
	public static List<WifiExtInfo> getWifiListInfo(Context context) {
		// The result is never null. It is empty when permission is missing, when LocationProxy
		// blocks the scan, or when the scan list is null.
		List<WifiExtInfo> result = new ArrayList<>();
		if (!DeviceUtil.checkHasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
			return result;
		}
		final WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		final List<ScanResult> list = LocationProxy.scanWifiResults(manager);

		if (list != null) {
			for (ScanResult info : list) {
				WifiExtInfo wifiinfo = new WifiExtInfo();
				String ssid = info.SSID;
				if (!TextUtils.isEmpty(ssid)) {
					// Doubles each backslash, so a\b becomes a\\b.
					ssid = ssid.replace("\\", "\\\\");
				}
				wifiinfo.SSID = ssid;
				wifiinfo.BSSID = info.BSSID;
				// Buckets raw signal strength into five levels, 0 through 4.
				wifiinfo.SignalLevel = WifiManager.calculateSignalLevel(info.level, 5);
				result.add(wifiinfo);
			}
		}
		return result;
	}

	public static boolean isARMCPU() {
		return DeviceUtil.isARMCPU();
	}

	/**
	 * 判断某个应用是否已经安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		return DeviceUtil.isAppInstalled(context, packageName);
	}

	/**
	 * 是否保存蓝牙状态开关
	 */
	public static boolean isBluetoothPersistedStateOn() {
		return DeviceUtil.isBluetoothPersistedStateOn();
	}

	/**
	 * 是否为折叠屏幕
	 */
	public static boolean isFoldDevice() {
		// The first call asks the home module over Bus. Unless that answer is true, the OPPO
		// reflection check runs. The result is cached even when it is false, and any exception
		// caches 0, so later calls skip both lookups.
		if (sIsFoldDevice == -1) {
		    try {
                Object isFoldDevice = Bus.callData(null,  "home/is_fold_device");
                int result = 0;
                if (isFoldDevice instanceof Boolean) {
                    result = (Boolean) isFoldDevice ? 1 : 0;
                }
                if (result == 0) {
                    result = isOppoFoldDevice() ? 1 : 0;
                }
                sIsFoldDevice = result;
            } catch (Exception e) {
                sIsFoldDevice = 0;
            }
		}
		return sIsFoldDevice == 1;
	}

	/**
	 * 是否在分屏中
	 */
	public static boolean isInMagicWindowMode(Context context) {
	    // Falls back to the current activity. If that is also null and loadConfig is reached, the
	    // call throws.
	    if (context == null) context = FoundationContextHolder.getCurrentActivity();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // Remote keywords are tried first. A miss there still reaches the built-in vendor checks
        // below.
        List<String> keywordsList = supportMagicWindowDevice.get(manufacturer);
        if (keywordsList != null) {
            String config = loadConfig(context);
            for (String keywords : keywordsList) {
                if (config.contains(keywords)) {
                    return true;
                }
            }
        }
        // For example, on a vivo device the Configuration text must contain "multi-landscape", and
        // honor shares huawei's marker.
        switch (manufacturer) {
            case "vivo":
                return loadConfig(context).contains("multi-landscape");
            case "oppo":
                return loadConfig(context).contains("oplus-magic-windows");
            case "huawei":
            case "honor":
                return loadConfig(context).contains("hw-magic-windows");
        }
		return false;
	}

	/**
	 * 判断 Intent 是否可用
	 */
	public static boolean isIntentAvailable(Context context, final Intent intent) {
		return DeviceUtil.isIntentAvailable(context, intent);
	}

	/**
	 * 是否是 nubia 设备
	 */
	public static boolean isNubia() {
		return DeviceUtil.isNubia();
	}

	/**
	 * Only devices whose manufacturer equals OPPO, ignoring case, are checked. It reflects into
	 * the vendor config manager's getInstance and hasFeature with the fold feature name. Any
	 * Throwable, including a missing class, is logged and yields false, and so does a non-Boolean
	 * result.
	 */
	private static boolean isOppoFoldDevice() {
		if (!"OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
			return false;
		}
		try {
			@SuppressLint("PrivateApi") Class<?> configManagerClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
			Method getInstanceMethod = configManagerClass.getMethod("getInstance");
			Object configManager = getInstanceMethod.invoke(null);
			Method hasFeatureMethod = configManagerClass.getDeclaredMethod("hasFeature", String.class);
			Object result = hasFeatureMethod.invoke(configManager, "oplus.hardware.type.fold");
			if (result instanceof Boolean) {
				return (Boolean) result;
			}
		} catch (Throwable e) {
			LogUtil.e("DeviceInfoUtil", "isOppoFoldDevice", e);
		}
		return false;
	}

    /**
     * 判断用户推送权限是否开启
     */
    public static boolean isRemoteNotificationEnable() {
        // With no context available, notifications are reported as enabled.
        if (FoundationContextHolder.context != null) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(FoundationContextHolder.context);
            return manager.areNotificationsEnabled();
        }
        return true;
    }

	/**
	 * 判断手机是否是平板
	 */
	public static boolean isTablet(){
		return DeviceUtil.isTablet();
	}

    private static String loadConfig(Context context) {
        // Returns the whole Configuration as text, which callers search for marker substrings. The
        // context must be non-null.
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.toString();
    }



    /**
     * Built on the first getEmulatorInfo call and then returned as the same mutable map each time.
     */
    private static Map<String,String> emulatorInfoMap;
	
	
	public static Map<String,String> getEmulatorInfo() {
		
		if (emulatorInfoMap == null) {
			emulatorInfoMap = new HashMap<>();
			
			emulatorInfoMap.put("Manufacturer", Build.MANUFACTURER);
			
			emulatorInfoMap.put("Brand", Build.BRAND);
			
			emulatorInfoMap.put("Model", Build.MODEL);
			
			emulatorInfoMap.put("Android Version", Build.VERSION.RELEASE);
			
			emulatorInfoMap.put("RomVersion", DeviceInfoUtil.getRomVersion());
			
			emulatorInfoMap.put("Product", Build.PRODUCT);
			
			emulatorInfoMap.put("Cpu Type", Build.CPU_ABI);
			
			emulatorInfoMap.put("API Level", String.valueOf(Build.VERSION.SDK_INT));
			
			// Maximum heap in MiB, truncated by integer division. For example, 536870912 bytes
			// gives "512".
			emulatorInfoMap.put("Heap Size", String.valueOf((Runtime.getRuntime().maxMemory())/1024/1024));
			
			emulatorInfoMap.put("Mac Address", DeviceInfoUtil.getMacAddress());
			
			emulatorInfoMap.put("IMEI", DeviceInfoUtil.getTelePhoneIMEI());
			
			// Stored as the text "true" or "false".
			emulatorInfoMap.put("Root Access", String.valueOf(DeviceUtil.isRoot()));
		}
		

		return emulatorInfoMap;
	}
	
	public static Map<String,String> getBuildExtInfo() {
		return DeviceProfileManager.getBuildExtInfo();
	}

	public static String getAndroidID() {
		return DeviceUtil.getAndroidID();
	}
	
	/**
	 * Hold the values from the one system read. They stay empty strings if that read found no
	 * location.
	 */
	private static String cellIdStr = "";
	private static String areaCodeStr = "";
	private static int readCellCount = 0;
	
    private static Map<String,String> getCellLocationInfoMap() {
		Map<String,String> cellLocationInfoMap = new HashMap<String,String>();
        try {
        	// Calls made before location permission is granted keep retrying and return empty
        	// strings. Only the first call that has permission reads from the system.
        	if (readCellCount < 1) {
	        	TelephonyManager mTelephonyManager = (TelephonyManager) FoundationContextHolder.getApplication()
						.getSystemService(Context.TELEPHONY_SERVICE);	
	        	if (PermissionUtils.hasSelfPermissions(FoundationContextHolder.getApplication(), Manifest.permission.ACCESS_FINE_LOCATION)) {
					CellLocation cellLocation = LocationProxy.loadCellLocation(mTelephonyManager);

					if (cellLocation != null) {
						    if (cellLocation instanceof GsmCellLocation) {
						    	GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
						    	cellIdStr = Integer.toString(gsmCellLocation
										.getCid());
								areaCodeStr = Integer.toString(gsmCellLocation
										.getLac());
							} else if (cellLocation instanceof CdmaCellLocation) {
								CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
								cellIdStr = Integer.toString(cdmaCellLocation
										.getBaseStationId());
								areaCodeStr = Integer.toString(cdmaCellLocation
										.getNetworkId());

							}
						}
					// Counted even when the read returned null, so a null on the first permitted
					// read leaves both values empty for the rest of the process.
					readCellCount++;
				}
        	}
        	
        	cellLocationInfoMap.put("areaCode", areaCodeStr);
        	cellLocationInfoMap.put("baseStation", cellIdStr);
        	
        	
		} catch (Exception e) {
			LogUtil.e("DeviceInfoUtil", "getDeviceInfoMap exception", e);
		}
        return cellLocationInfoMap;
	}

}
