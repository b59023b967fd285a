// Stand-in for the CRN host's plugin manager: keeps the registered plugins, dispatches a JS call
// "Plugin.function" to the method annotated with that function name, and builds the status maps
// the plugins answer with (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.manager;

import android.app.Activity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.reactnative.plugins.CRNPluginMethod;

public class CRNPluginManager {
    private static final Map<String, CRNPlugin> plugins = new ConcurrentHashMap<>();

    public static void registerPlugin(CRNPlugin plugin) {
        plugins.put(plugin.getPluginName(), plugin);
    }

    public static CRNPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** What the JS bridge calls for NativeModules.Plugin.callFunction(pluginName, functionName, params, callback). */
    public static void callFunction(Activity activity, String pluginName, String functionName, ReadableMap params, Callback callback) {
        CRNPlugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            gotoCallback(callback, buildFailedMap(functionName, "plugin not found: " + pluginName));
            return;
        }
        for (Method method : plugin.getClass().getMethods()) {
            CRNPluginMethod annotation = method.getAnnotation(CRNPluginMethod.class);
            if (annotation != null && annotation.value().equals(functionName)) {
                try {
                    method.invoke(plugin, activity, functionName, params, callback);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        gotoCallback(callback, buildFailedMap(functionName, "function not found: " + functionName));
    }

    public static WritableNativeMap buildSuccessMap() {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", 0);
        map.putString("message", "success");
        return map;
    }

    public static WritableNativeMap buildSuccessMap(String functionName) {
        WritableNativeMap map = buildSuccessMap();
        map.putString("function", functionName);
        return map;
    }

    public static WritableNativeMap buildFailedMap(int code, String message) {
        WritableNativeMap map = new WritableNativeMap();
        map.putInt("code", code);
        map.putString("message", message);
        return map;
    }

    public static WritableNativeMap buildFailedMap(String functionName, String message) {
        WritableNativeMap map = buildFailedMap(-1, message);
        map.putString("function", functionName);
        return map;
    }

    public static void gotoCallback(Callback callback, Object... args) {
        if (callback != null) {
            callback.invoke(args);
        }
    }

    /** The string under key, or "" when the map has none. */
    public static String checkValidString(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return "";
        }
        String value = map.getString(key);
        return value == null ? "" : value;
    }
}
