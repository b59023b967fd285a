/*
 * Lancet's @Proxy and @TargetClass annotations route two SensorManager calls to the static methods
 * here. Each asks PrivacyFirewall for the action on that API and makes the real call only when the
 * answer is ActionType.listen; any other answer gets a no-sensor or not-registered result.
 */
package app.account;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import app.privacy.PrivacyFirewall;
import appinfo.AppInfoProvider;

/**
 * 识别android.hardware.SensorManager.getDefaultSensor和android.hardware.SensorManager.registerListener方法调用并用PrivacyFirewall托管
 */
class SensorProxy {
    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor getSensorIfAllowed(SensorManager mgr, int type) {
        // Any other action, null included, returns null, the same result the caller would get on a
        // device with no such sensor.
        ActionType action = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.hardware.SensorManager", "getDefaultSensor");
        if (ActionType.listen.equals(action)) {
            return mgr.getDefaultSensor(type);
        }
        return null;
    }


    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean registerListenerIfAllowed(SensorManager manager, SensorEventListener listener, Sensor sensor, int samplingPeriodUs) {
        // A denied registration returns false, the value registerListener gives on failure, and no
        // listener is attached.
        ActionType action = PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getAppInfo(), "android.hardware.SensorManager", "registerListener");
        if (ActionType.listen.equals(action)) {
            return manager.registerListener(listener, sensor, samplingPeriodUs);
        }
        return false;
    }
}
