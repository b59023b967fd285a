package ctrip.common.crn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNTurboModule;
import ctrip.common.crn.modules.NativeBusinessModule;
import ctrip.common.crn.modules.NativeURLModule;
import ctrip.common.crn.modules.NativeUserModule;

public class CRNTurboModuleRegistrar {
    private static volatile boolean initialized = false;

    private static void registerTurboModules() {
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new NativeURLModule(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "URL";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "URL",
                        NativeURLModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        true
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new NativeBusinessModule(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "Business";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "Business",
                        NativeBusinessModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        true
                );
            }
        });

        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new NativeUserModule(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "User";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "User",
                        NativeUserModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        true
                );
            }
        });
    }
    public static void ensureInitialized() {
        if (!initialized) {
            synchronized (CRNTurboModuleRegistrar.class) {
                if (!initialized) {
                    registerTurboModules();
                    initialized = true;
                }
            }
        }
    }

}
