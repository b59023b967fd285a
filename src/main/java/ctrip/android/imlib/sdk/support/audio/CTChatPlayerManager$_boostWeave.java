/*
 * Wraps two SensorManager calls behind a privacy rule check, with proxy annotations naming the
 * target class and method. Each method asks PrivacyFirewall for the action type for this app and
 * that SensorManager method. The real call runs only when the answer is ActionType.listen.
 * CTChatPlayerManager calls these static methods directly to get its proximity sensor and to
 * register itself for sensor events.
 */
package ctrip.android.imlib.sdk.support.audio;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import app.privacy.PrivacyFirewall;

import appinfo.AppInfoProvider;

class CTChatPlayerManager$_boostWeave {
    private CTChatPlayerManager$_boostWeave() {
    }

    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static
    Sensor com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_getDefaultSensor(SensorManager
            sensorManager, int type) {
        ActionType actionType = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),
                "android.hardware.SensorManager", "getDefaultSensor");
        // For any other action type the sensor is withheld and null is returned, so callers must
        // cope with a missing sensor.
        if (ActionType.listen.equals(actionType)) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            return sensor;
        }
        return null;
    }

    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static
    boolean com_ctrip_infosec_firewall_v2_sdk_aop_android_hardware_SensorManagerHook_registerListener(SensorManager
            sensorManager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        ActionType actionType = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(),
                "android.hardware.SensorManager", "registerListener");
        // A denied check skips registration and returns false, the same value SensorManager gives
        // when registration does not succeed.
        if (ActionType.listen.equals(actionType)) {
            boolean result = sensorManager.registerListener(listener, sensor, samplingPeriodUs);
            return result;
        }
        return false;
    }
}
