/*
 * Registers the community camera roll native module with React Native. createNativeModules returns
 * a list holding one CameraRollModule bound to the given context.
 */
package app.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.cameraroll.CameraRollModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CameraRollPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new CameraRollModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The package adds no native UI components, so no view managers are returned.
        return Collections.emptyList();
    }
}
