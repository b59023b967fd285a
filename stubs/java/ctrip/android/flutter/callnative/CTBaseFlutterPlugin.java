/*
 * Stand-in for the platform's Flutter bridge (not rebuilt): a native plugin that Dart reaches by
 * its name; a call runs the plugin method of the same name marked @CTFlutterPluginMethod.
 */
package ctrip.android.flutter.callnative;

import android.app.Activity;

import org.json.JSONObject;

import java.lang.reflect.Method;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

public abstract class CTBaseFlutterPlugin {

    public abstract String getPluginName();

    /** Runs the plugin method a Dart call names, or answers notImplemented. */
    public void invoke(String methodName, Activity activity, FlutterEngine engine, JSONObject params, MethodChannel.Result result) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(CTFlutterPluginMethod.class)) {
                try {
                    method.invoke(this, activity, engine, params, result);
                } catch (Exception e) {
                    result.error("invoke_failed", String.valueOf(e.getCause() != null ? e.getCause() : e), null);
                }
                return;
            }
        }
        result.notImplemented();
    }
}
