// Stand-in for the codegen spec of the URL TurboModule (the platform's React Native host, not rebuilt).
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Leaves getName abstract, unlike React Native's generated specs, which return their NAME constant
 * from it.
 */
public abstract class NativeURLSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeURLSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public abstract void openURL(String url, String title);

    @ReactMethod
    public abstract void openURLWithCallback(String url, String title, Callback openURLCallback);

    @ReactMethod
    public abstract void openURLWithExtend(String url, ReadableMap extendMap);

    @ReactMethod
    public abstract void openURLWithPreloadKey(String url, String title, String instanceKey);

    @ReactMethod
    public abstract void openURLWithDefaultBrowser(String url);

    @ReactMethod
    public abstract void canOpenURL(String url, Callback callback);
}
