package ctrip.android.map.adapter.location;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import app.privacy.PrivacyFirewall;

import appinfo.AppInfoProvider;

class CAdapterMapLocationManager$_boostWeave {

    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(SensorManager sensorManager, int sensorType) {
        // Only the listen action permits the call; any other rule result, including null, counts
        // as denied.
        if (ActionType.listen.equals(PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.hardware.SensorManager", "getDefaultSensor"))) {
            return sensorManager.getDefaultSensor(sensorType);
        } else {
            return null;
        }
    }

    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(SensorManager sensorManager, SensorEventListener sensorEventListener, Sensor sensor, int samplingPeriod) {
        // Stays false when denied, so callers see the same result as a failed registration.
        boolean registered = false;
        if (ActionType.listen.equals(PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.hardware.SensorManager", "registerListener"))) {
            registered = sensorManager.registerListener(sensorEventListener, sensor, samplingPeriod);
        }
        return registered;
    }

    private CAdapterMapLocationManager$_boostWeave() {
    }
}
