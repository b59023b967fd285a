// Stand-in for the CRN host's base of the User TurboModule (the platform's React Native host, not rebuilt).
package ctrip.android.reactnative.modules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeUserBaseModule extends ReactContextBaseJavaModule implements TurboModule {
    /** True while the module's page is pre-rendered and user operations wait. */
    protected boolean mPreRenderTrigger;

    public NativeUserBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public abstract void userLogin(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void callNative(ReadableMap params, Callback callback);

    @ReactMethod
    public abstract void verifyBindPhone(ReadableMap params, Callback callback);

    @ReactMethod
    public abstract void writeUserInfo(ReadableMap params);

    @ReactMethod
    public abstract void nonMemberUserLogin(ReadableMap param, Callback callback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap isTask(ReadableMap param);

    @ReactMethod
    public abstract void taskHandler(ReadableMap param);

    @ReactMethod
    public abstract void checkRealName(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void slideCheck(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void logOutByLoginCheck(ReadableMap param);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap getUserInfoSync();

    @ReactMethod
    public abstract void getUserInfo(ReadableMap useMobileAndCtripInfo, Callback callback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap getOwnershipVerifyInfo(ReadableMap param);

    @ReactMethod
    public abstract void bindWechat(ReadableMap param, Callback callback);

    @ReactMethod
    public abstract void bindThirdParty(ReadableMap param, Callback callback);

    @ReactMethod(isBlockingSynchronousMethod = true)
    public abstract WritableMap getClientInfo();

    @ReactMethod
    public abstract void deeplinkWithCallback(ReadableMap param, Callback callback);

    /** Set while the module runs for a pre-rendered page; the host clears it when the page is shown. */
    public void setPreRendering(boolean trigger) {
    }

    /** Runs the user operations held back while the page was pre-rendered. */
    public void triggerUserOperations() {
    }
}
