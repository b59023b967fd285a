/*
 * Gathers device, network and system details for the QR module as strings, maps, JSON and small
 * holder classes, mostly by delegating to DeviceUtil. Cell location and Wi-Fi scan results are
 * read through the DeviceInfoUtil$_boostWeave proxies. These return the real value only when the
 * privacy firewall rule answers listen, and otherwise null or an empty list, so the callers here
 * must handle both. getDeviceInfoMap feeds getDeviceInfo, which in turn feeds getDeviceDetailInfo.
 * getEmulatorInfo builds its map once and keeps it in a static field.
 */
package ctrip.android.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.login.provider.User;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUtil {
    
    public static String checkAndGetEmuiVesion(){
        return DeviceUtil.checkAndGetEmuiVesion();
    }

    public static String checkAndGetMIUIVersion(){
        return DeviceUtil.checkAndGetMIUIVersion();
    }

    public static String getAndroidID() {
        return DeviceUtil.getAndroidID();
    }

    public static boolean getAnimationSetting(Context context) {
        return DeviceUtil.getAnimationSetting(context);
    }

    /**
     * Builds a fresh list on every call, labelling each installed application with its loaded
     * display label.
     */
    public static List<AppInfo> getAppList(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<AppInfo> list = new ArrayList<AppInfo>();
        List<ApplicationInfo> applications = packageManager.getInstalledApplications(8192);
        if (applications != null) {
            for (ApplicationInfo applicationInfo : applications) {
                // Entries whose lowest flag bit is set are left out of the result.
                if ((applicationInfo.flags & 1) != 0) {
                    continue;
                }
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = applicationInfo.packageName;
                appInfo.appName = applicationInfo.loadLabel(packageManager).toString();
                list.add(appInfo);
            }
        }
        return list;
    }

    public static String getAvailMemory(Context context) {
        return DeviceUtil.getAvailMemory(context);
    }

    /**
     * Returns a new map of raw Build fields on every call, so callers may change it freely; values
     * can be whatever the platform reports, including "unknown".
     */
    public static Map<String, String> getBuildExtInfo() {
        Map<String, String> build_map = new HashMap<String, String>();
        build_map.put("BID", Build.ID);
        build_map.put("Board", Build.BOARD);
        build_map.put("Brand", Build.BRAND);
        build_map.put("Device", Build.DEVICE);
        build_map.put("Display", Build.DISPLAY);
        build_map.put("FingerPrint", Build.FINGERPRINT);
        build_map.put("HardWare", Build.HARDWARE);
        build_map.put("Manufacturer", Build.MANUFACTURER);
        build_map.put("Model", Build.MODEL);
        build_map.put("Product", Build.PRODUCT);
        build_map.put("User", Build.USER);
        return build_map;
    }

    public static float getDesity(Context context) {
        return DeviceUtil.getDesity(context);
    }

    public static String getDeviceBrand() {
        return DeviceUtil.getDeviceBrand();
    }

    /**
     * Adds "device" as brand and model joined by an underscore and "osVersion" as "Android_" plus
     * the SDK level (SDK 30 gives "Android_30"). If a put fails, the exception is printed and the
     * object from getDeviceInfo is returned as it stands.
     */
    public static JSONObject getDeviceDetailInfo() {
        JSONObject deviceInfo = getDeviceInfo();
        try {
            deviceInfo.put("device",Build.BRAND+"_"+getDeviceModel());
            deviceInfo.put("osVersion","Android_"+Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 返回设备信息
     */
    public static JSONObject getDeviceInfo() {
        // Copies every entry of getDeviceInfoMap into a new JSON object; if an exception stops the
        // loop, the keys copied so far are kept.
        JSONObject mPhoneInfoJsonObj = new JSONObject();
        try {
            Map<String, String> deviceInfo = getDeviceInfoMap();
            for (String key:deviceInfo.keySet()) {
                mPhoneInfoJsonObj.put(key, deviceInfo.get(key));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return mPhoneInfoJsonObj;
    }
    
    /**
     * 获取设备信息，返回map格式<br />
     *
     */
    public static Map<String, String> getDeviceInfoMap() {
        // Keys are added one by one inside a single try, so an exception midway returns only the
        // entries put before it. "port", "IP" and "wifiMac" are always empty strings.
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("account", getUnNullString(User.getUserID()));
            map.put("clientID", getUnNullString(ClientID.getClientID()));
            map.put("port", "");
            map.put("IP", "");
            map.put("mac", getUnNullString(getMacAddress()));
            CTCoordinate2D mcoordinate2D = CTLocationUtil.getCachedCoordinate();
            // The coordinate comes from the location cache only, with no new fix requested; when
            // nothing is cached, both values are empty strings.
            String latitude = mcoordinate2D != null ? getUnNullString("" + mcoordinate2D.latitude) : "";
            String longitude = mcoordinate2D != null ? getUnNullString("" + mcoordinate2D.longitude) : "";
            map.put("latitude", latitude);
            map.put("longitude", longitude);
            String base_station = "";
            String area_code = "";
            TelephonyManager mTelephonyManager = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // The proxy yields null when the firewall denies access; a null value or a cell type
            // that is neither GSM nor CDMA leaves both baseStation and areaCode empty.
            CellLocation cellLocation = DeviceInfoUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(mTelephonyManager);
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    // GSM reports cell id and location area code, while CDMA below maps base
                    // station id and network id into the same two keys.
                    base_station = Integer.toString(location.getCid());
                    area_code = Integer.toString(location.getLac());//area code
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    base_station = Integer.toString(location.getBaseStationId());
                    area_code = Integer.toString(location.getNetworkId());
                }
            }
            map.put("areaCode", area_code != null ? area_code : "");
            map.put("baseStation", base_station != null ? base_station : "");
            map.put("wifiMac", "");
            map.put("OS", "安卓");
            // IMEI is added only when non-empty, so callers must expect the key to be missing.
            String IMEI = getTelePhoneIMEI();
            if (!StringUtil.emptyOrNull(IMEI)) {
                map.put("IMEI", IMEI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * A phone type of NONE maps to TABLET and GSM, CDMA or SIP map to PHONE; any other value stays
     * UNKNOW.
     */
    public static DeviceType getDeviceType() {
        DeviceType result = DeviceType.UNKNOW;
        TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_NONE:
                result = DeviceType.TABLET;
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
            case TelephonyManager.PHONE_TYPE_CDMA:
            case TelephonyManager.PHONE_TYPE_SIP:
                result = DeviceType.PHONE;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Filled by the first getEmulatorInfo call and returned as the same instance afterwards, so
     * later changes on the device are not reflected.
     */
    private static Map<String, String> emulatorInfoMap;

    /**
     * 获取设备与系统信息，返回map格式，首次调用后缓存<br />
     * <p/>
     * 返回的信息有：<br />
     * Manufacturer
     * Brand
     * Model
     * Android Version
     * RomVersion
     * Product
     * Cpu Type
     * API Level
     * Heap Size
     * Mac Address
     * IMEI
     * Root Access
     */
    public static Map<String, String> getEmulatorInfo() {
        if (emulatorInfoMap == null) {
            emulatorInfoMap = new HashMap<String, String>();
            emulatorInfoMap.put("Manufacturer", Build.MANUFACTURER);
            emulatorInfoMap.put("Brand", Build.BRAND);
            emulatorInfoMap.put("Model", Build.MODEL);
            emulatorInfoMap.put("Android Version", Build.VERSION.RELEASE);
            emulatorInfoMap.put("RomVersion", getRomVersion());
            emulatorInfoMap.put("Product", Build.PRODUCT);
            emulatorInfoMap.put("Cpu Type", Build.CPU_ABI);
            emulatorInfoMap.put("API Level", String.valueOf(Build.VERSION.SDK_INT));
            // maxMemory is in bytes, and dividing twice by 1024 gives whole MiB, e.g. 268435456
            // becomes "256".
            emulatorInfoMap.put("Heap Size", String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024));
            emulatorInfoMap.put("Mac Address", getMacAddress());
            emulatorInfoMap.put("IMEI", getTelePhoneIMEI());
            // Stored as the string "true" or "false".
            emulatorInfoMap.put("Root Access", String.valueOf(isRoot()));
        }

        return emulatorInfoMap;
    }

    public static String getMac() {
        return DeviceUtil.getMac();
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }

    /**
     * 获取手机基站信息，获取失败时返回null<br />
     * CellInfo.mcc 移动国家代码<br />
     * CellInfo.mnc 移动网络（运营商）代码<br />
     * CellInfo.lac 地区代码
     * CellInfo.cid 基站编号
     */
    public static CellInfo getPhoneCellInfo() {
        // Any exception, including one from a null or mismatched cell location, is caught and
        // turned into a null result.
        try {
            TelephonyManager tm = (TelephonyManager) FoundationContextHolder.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();
            CellInfo cellInfo = new CellInfo();
            // The operator string is split after three characters, e.g. "12345" gives mcc "123"
            // and mnc "45"; strings of three characters or fewer leave both null.
            if (networkOperator != null && networkOperator.length() > 3) {
                cellInfo.mcc = networkOperator.substring(0, 3);
                cellInfo.mnc = networkOperator.substring(3);
            }

            // Only CDMA and GSM phones produce a result, and every other phone type returns null.
            // If the firewall proxy returns null, the method call on it throws and the catch
            // returns null.
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                CdmaCellLocation location = (CdmaCellLocation) DeviceInfoUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(tm);
                cellInfo.cid = location.getBaseStationId();
                cellInfo.lac = location.getNetworkId();
            } else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation location = (GsmCellLocation) DeviceInfoUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(tm);
                cellInfo.cid = location.getCid();
                cellInfo.lac = location.getLac();
            } else {
                return null;
            }
            return cellInfo;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses the application's display metrics, so the application context must already be set up
     * when this runs.
     */
    public static int getPixelFromDip(float dip) {
        return getPixelFromDip(FoundationContextHolder.getApplication().getResources().getDisplayMetrics(), dip);
    }

    public static int getPixelFromDip(DisplayMetrics displayMetrics, float dip) {
        return DeviceUtil.getPixelFromDip(displayMetrics, dip);
    }

    public static String getRomVersion() {
        return DeviceUtil.getRomVersion();
    }

    public static double getRunningMemory(Context context) {
        return DeviceUtil.getRunningMemory(context);
    }

    public static int getSDKVersionInt() {
        return DeviceUtil.getSDKVersionInt();
    }

    public static float getScreenBrightness(Activity activity) {
        return DeviceUtil.getScreenBrightness(activity);
    }

    public static int[] getScreenSize(DisplayMetrics displayMetrics) {
        return DeviceUtil.getScreenSize(displayMetrics);
    }

    /**
     * 获取设备的序列号
     *
     * @return 设备的序列号
     */
    public static String getSerialNum() {
        return DeviceUtil.getSerial();
    }

    public static String getSystemProperty(String key) {
        return DeviceUtil.getSystemProperty(key);
    }

    public static String getTelePhoneIMEI() {
        return DeviceUtil.getTelePhoneIMEI();
    }

    public static String getTelePhoneIMSI() {
        return DeviceUtil.getTelePhoneIMSI();
    }

    /**
     * Maps both null and empty input to "", so the map values in getDeviceInfoMap are never null.
     */
    private static String getUnNullString(String str) {
        return StringUtil.emptyOrNull(str) ? "" : str;
    }

    /**
     * When the firewall denies the scan, the proxy gives an empty list and the result is empty
     * too.
     */
    public static List<WifiExtInfo> getWifiListInfo(Context context) {
        List<ScanResult> wifiList = DeviceInfoUtil$_boostWeave.com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiManagerHook_getScanResults((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
        List<WifiExtInfo> ret = new ArrayList<WifiExtInfo>();
        if (wifiList != null) {
            for (ScanResult scanResult : wifiList) {
                WifiExtInfo info = new WifiExtInfo();
                info.SSID = scanResult.SSID;
                info.BSSID = scanResult.BSSID;
                // Buckets the raw signal strength into 5 levels, so SignalLevel ranges from 0 to
                // 4.
                info.SignalLevel = WifiManager.calculateSignalLevel(scanResult.level, 5);
                ret.add(info);
            }
        }
        return ret;
    }

    public static boolean isARMCPU() {
        return DeviceUtil.isARMCPU();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return DeviceUtil.isAppInstalled(context, packageName);
    }

    public static boolean isBluetoothPersistedStateOn() {
        return DeviceUtil.isBluetoothPersistedStateOn();
    }

    public static boolean isEmulator() {
        return DeviceUtil.isEmulator();
    }

    /**
     * 判断手机上是否有能响应某些特定意图的应用程序
     *
     * @param intent  {@link Intent}
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        return DeviceUtil.isIntentAvailable(context, intent);
    }

    /**
     * 判断是否是努比亚nubia
     * 中兴的一个手机品牌
     */
    public static boolean isNubia() {
        return DeviceUtil.isNubia();
    }

    /**
     * 判断当前设备是否为手机
     */
    public static boolean isPhone() {
        // isPhone uses the telephony phone type, while isTablet delegates to DeviceUtil, so the
        // two come from different checks.
        return getDeviceType() == DeviceType.PHONE;
    }

    /**
     * check the device has been root
     */
    public static boolean isRoot() {
        return DeviceUtil.isRoot();
    }

    public static boolean isTablet() {
        return DeviceUtil.isTablet();
    }

    /**
     * 设备的推送开启状态，固定返回true
     */
    public static boolean isRemoteNotificationEnable() {
        return true;
    }

    public static void setScreenBrightness(Activity activity, float screenBrightness) {
        DeviceUtil.setScreenBrightness(activity, screenBrightness);
    }

    // 设备类型定义为PHONE,TABLET,UNKNOW
    public enum DeviceType {
        PHONE, TABLET, UNKNOW
    }

    /**
     * Holds one Wi-Fi scan entry; SignalLevel is the 0 to 4 bucket computed in getWifiListInfo.
     */
    public static class WifiExtInfo {
        public String SSID;
        public String BSSID;
        public int SignalLevel;
    }

    /**
     * mcc and mnc stay null when the operator string is too short; lac and cid hold GSM area and
     * cell, or CDMA network and base station.
     */
    public static class CellInfo {
        public String mcc;
        public String mnc;
        public int lac;
        public int cid;
    }

    public static class AppInfo {
        public String packageName;
        public String appName;
    }
}
