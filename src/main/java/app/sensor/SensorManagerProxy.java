/*
 * Proxies SensorManager.getDefaultSensor and registerListener behind privacy rules, marked as
 * Lancet proxies for those methods. Each asks PrivacyFirewall for the rule on its method and calls
 * the real method only when the rule is listen; otherwise getDefaultSensor returns null and
 * registerListener returns false. SensorSubscription also calls both methods directly.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ctrip.infosec.firewall.v2.sdk.enums.ActionType;
import com.knightboost.lancet.api.annotations.Proxy;
import com.knightboost.lancet.api.annotations.TargetClass;

import app.privacy.PrivacyFirewall;
import appinfo.AppInfoProvider;

class SensorManagerProxy {
    @Proxy("getDefaultSensor")
    @TargetClass("android.hardware.SensorManager")
    static Sensor proxyGetDefaultSensor(SensorManager target, int type) {

        ActionType actionType =  PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getContext(),"android.hardware.SensorManager","getDefaultSensor");
        // 判断firewall的规则是什么
        if (ActionType.listen.equals(actionType)) {
            // 2. 执行拦截的方法
            return target.getDefaultSensor(type);
        } else {
            // A null sensor makes callers such as SensorSubscription.register report failure, as
            // if the device had no such sensor.
            return null;
        }
    }

    @Proxy("registerListener")
    @TargetClass("android.hardware.SensorManager")
    static boolean proxyRegisterListener(
            SensorManager target,
            SensorEventListener listener,
            Sensor sensor,
            int delayUs) {
        ActionType actionType =  PrivacyFirewall.getInstance().checkPrivacyRule(AppInfoProvider.getContext(),"android.hardware.SensorManager","registerListener");
        if (ActionType.listen.equals(actionType)) {
            return target.registerListener(listener, sensor, delayUs);
        } else {
            // Nothing is registered in this case, and the caller receives the same false that a
            // failed registration would give.
            return false;
        }
    }
}
