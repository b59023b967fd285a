/*
 * Each method asks PrivacyFirewall for the rule matching its own class and method name and calls
 * the system only when the answer is ActionType.listen. Any other answer gives an empty list for
 * Wi-Fi scans and null for cell location. The Proxy and TargetClass annotations name the system
 * method each wrapper stands in for.
 */
package ctrip.business.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import appinfo.AppInfoProvider;
import app.privacy.PrivacyFirewall;

import java.util.ArrayList;
import java.util.List;

// 系统接口仅在隐私规则放行时才真正调用
class LocationProxy {

    @Proxy("getScanResults")
    @TargetClass("android.net.wifi.WifiManager")
    static List scanWifiResults(WifiManager manager) {
        ActionType type = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.net.wifi.WifiManager", "getScanResults");
        if (ActionType.listen.equals(type)) {
            return manager.getScanResults();
        } else {
            return new ArrayList<ScanResult>();
        }
    }

    @Proxy("getCellLocation")
    @TargetClass("android.telephony.TelephonyManager")
    static CellLocation loadCellLocation(TelephonyManager manager) {
        ActionType type = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.telephony.TelephonyManager", "getCellLocation");
        if (ActionType.listen.equals(type)) {
            return manager.getCellLocation();
        } else {
            // DeviceInfoUtil treats this null as having no cell data.
            return null;
        }
    }
}
