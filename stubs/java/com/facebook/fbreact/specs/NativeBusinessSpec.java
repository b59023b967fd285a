// Stand-in for the codegen spec of the Business TurboModule (the platform's React Native host, not rebuilt).
package com.facebook.fbreact.specs;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Leaves getName abstract, so each subclass must return the module name itself, unlike React
 * Native's generated specs, which declare a NAME constant and return it from getName.
 */
public abstract class NativeBusinessSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeBusinessSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public abstract void getCurrentServerTime(Callback callback);

    @ReactMethod
    public abstract void getCurrentCityMapping(ReadableMap param, Callback callback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap getCurrentCityMappingSync(ReadableMap param);

    @ReactMethod
    public abstract void setCityMapping(ReadableMap param);

    @ReactMethod
    public abstract void showRateView(ReadableMap param);

    @ReactMethod
    public abstract void checkPackageFeature(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void checkUpdate(Callback callback);

    @ReactMethod
    public abstract void chooseRegion(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void getWakeUpData(Callback callback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap getWakeUpDataSync();

    @ReactMethod
    public abstract void preDownloadPackage(ReadableMap param);

    @ReactMethod
    public abstract void showAccountBindAlertIfNeed(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void logGoogleRemarking(ReadableMap param);

    @ReactMethod
    public abstract void openAlipay(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void doBusinessJob(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void doFeedback(ReadableMap param);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract String preloadRunCRNApplication(String moduleName, ReadableMap param);
}
