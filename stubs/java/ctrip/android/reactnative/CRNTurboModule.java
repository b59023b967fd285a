// Stand-in for the CRN host's TurboModule registration entry (the platform's React Native host,
// not rebuilt).
package ctrip.android.reactnative;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

public interface CRNTurboModule {
    NativeModule getModule(ReactApplicationContext reactApplicationContext);

    String getName();

    ReactModuleInfo getReactModuleInfo();
}
