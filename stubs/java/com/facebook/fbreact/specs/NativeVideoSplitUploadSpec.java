// Stand-in for the codegen spec of the VideoSplitUpload TurboModule (the platform's React Native host, not rebuilt).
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
public abstract class NativeVideoSplitUploadSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeVideoSplitUploadSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public abstract void addVideoUploadTask(ReadableMap params, Callback callback);

    @ReactMethod
    public abstract void cancelCurrentVideoCompress(ReadableMap params, Callback callback);

    @ReactMethod
    public abstract void cancelCurrentVideoUpload(ReadableMap params, Callback callback);

    @ReactMethod
    public abstract void compressVideo(ReadableMap params, Callback callback);
}
