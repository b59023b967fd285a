package ctrip.android.qrcode.util;

import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import java.util.ArrayList;
import java.util.List;

import app.privacy.PrivacyFirewall;

import appinfo.AppInfoProvider;

class DeviceInfoUtil$_boostWeave {
    private DeviceInfoUtil$_boostWeave() {
    }

    /**
     * Proxy for android.net.wifi.WifiManager#getScanResults().
     * The real result is returned only when the privacy rule allows the call, otherwise an empty list.
     *
     * @param instance the android.net.wifi.WifiManager instance object.
     * @return the result of android.net.wifi.WifiManager#getScanResults() or an empty list
     */
    @Proxy(value = "getScanResults")
    @TargetClass(value = "android.net.wifi.WifiManager")
    static List com_ctrip_infosec_firewall_v2_sdk_aop_android_net_wifi_WifiManagerHook_getScanResults(WifiManager instance) {
        final String METHOD_NAME = "getScanResults";
        final String INSTANCE_CLASS_NAME = "android.net.wifi.WifiManager";

        ActionType enableAccess = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), INSTANCE_CLASS_NAME, METHOD_NAME);
        if (ActionType.listen.equals(enableAccess)) {
            return instance.getScanResults();
        } else {
            return new ArrayList();
        }
    }


    /**
     * Proxy for android.telephony.TelephonyManager#getCellLocation().
     * The real result is returned only when the privacy rule allows the call, otherwise null.
     *
     * @param instance the android.telephony.TelephonyManager instance object.
     * @return the result of android.telephony.TelephonyManager#getCellLocation() or null
     */
    @Proxy(value = "getCellLocation")
    @TargetClass(value = "android.telephony.TelephonyManager")
    static CellLocation com_ctrip_infosec_firewall_v2_sdk_aop_android_telephony_TelephonyManagerHook_getCellLocation(TelephonyManager instance) {
        final String METHOD_NAME = "getCellLocation";
        final String INSTANCE_CLASS_NAME = "android.telephony.TelephonyManager";

        ActionType enableAccess = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), INSTANCE_CLASS_NAME, METHOD_NAME);
        if (ActionType.listen.equals(enableAccess)) {
            return instance.getCellLocation();
        } else {
            return null;
        }
    }

}
