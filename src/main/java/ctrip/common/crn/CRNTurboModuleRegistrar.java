/*
 * Registers, once per process, the native pieces that CRN pages can reach. These are seven native
 * modules given to CRNProvider, ten plugins given to CRNPluginManager and five view managers.
 * ensureInitialized is the only public entry. It guards registerTurboModules with a volatile flag
 * and double-checked locking, so concurrent first callers run the registration once. Each module
 * entry is an anonymous CRNTurboModule whose getName and ReactModuleInfo name must match;
 * getModule creates a new module instance for the given React context.
 */
package ctrip.common.crn;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;

import ctrip.android.map.adapter.crn.CRNAdapterMapMarkerViewManager;
import ctrip.android.map.adapter.crn.CRNAdapterMapMarkersContainerManager;
import ctrip.android.map.adapter.crn.CRNAdapterMapModule;
import ctrip.android.map.adapter.crn.CRNAdapterMapViewManager;
import ctrip.android.qrcode.plugin.CRNQRCodePlugin;
import ctrip.android.reactnative.CRNProvider;
import ctrip.android.reactnative.CRNTurboModule;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.packages.CRNApplicationEnv;
import ctrip.android.reactnative.packages.CRNHTTPClient;
import ctrip.android.reactnative.plugins.CRNABTestPlugin;
import ctrip.android.reactnative.plugins.CRNLoadingPlugin;
import ctrip.android.reactnative.plugins.CRNStoragePlugin;
import ctrip.base.ui.mediatools.plugin.crn.CRNCameraViewManager;
import ctrip.business.videoupload.plugin.NativeVideoSplitUploadModule;
import ctrip.common.crn.modules.NativeBusinessModule;
import ctrip.common.crn.modules.NativeURLModule;
import ctrip.common.crn.modules.NativeUserModule;
import ctrip.common.crn.views.CRNSideToolBoxManager;

/**
 * Holds no instance state; everything is static and driven by ensureInitialized.
 */
public class CRNTurboModuleRegistrar {
    /**
     * Volatile so that the unsynchronized first check in ensureInitialized sees a true written by
     * another thread.
     */
    private static volatile boolean initialized = false;

    /**
     * Private because registering the same entries twice is never needed; callers go through
     * ensureInitialized.
     */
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
                // The flags follow ReactModuleInfo's constructor order: canOverrideExistingModule,
                // needsEagerInit, hasConstants, isCxxModule, isTurboModule. Here only
                // isTurboModule is true.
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

        // Same shape as the URL entry: a TurboModule named "Business" with no other flags set.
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

        // Same shape again, under the name "User".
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

        // The last flag is false here, so this client is described as a regular native module
        // rather than a TurboModule.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new CRNHTTPClient(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "CRNHTTPClient";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "CRNHTTPClient",
                        CRNHTTPClient.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        false
                );
            }
        });

        // The only entry with hasConstants true; it is also not flagged as a TurboModule.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new CRNApplicationEnv(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "Application";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "Application",
                        CRNApplicationEnv.class.getSimpleName(),
                        false,
                        false,
                        true,
                        false,
                        false
                );
            }
        });

        // Registered with every flag false, so it is not flagged as a TurboModule either.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new CRNAdapterMapModule(reactApplicationContext);
            }
            @Override
            public String getName() {
                return "AdapterMapModule";
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        "AdapterMapModule",
                        CRNAdapterMapModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        false
                );
            }
        });

        // The name comes from the module's NAME constant in both getName and the module info, so
        // the two cannot drift apart.
        CRNProvider.registerCRNTurboModule(new CRNTurboModule() {
            @Override
            public NativeModule getModule(ReactApplicationContext reactApplicationContext) {
                return new NativeVideoSplitUploadModule(reactApplicationContext);
            }
            @Override
            public String getName() {
                return NativeVideoSplitUploadModule.NAME;
            }

            @Override
            public ReactModuleInfo getReactModuleInfo() {
                return new ReactModuleInfo(
                        NativeVideoSplitUploadModule.NAME,
                        NativeVideoSplitUploadModule.class.getSimpleName(),
                        false,
                        false,
                        false,
                        false,
                        true
                );
            }
        });

        // The plugins that CRN pages reach through the host's plugin bridge.
        CRNPluginManager.registerPlugin(new CRNBestonPlugin());
        // CRNURLPlugin and CRNUserPlugin report the plugin names "URL" and "User", the same
        // strings as the modules above, but they go into the plugin manager's separate registry.
        CRNPluginManager.registerPlugin(new CRNBusinessPlugin());
        CRNPluginManager.registerPlugin(new CRNUserPlugin());
        CRNPluginManager.registerPlugin(new CRNURLPlugin());
        CRNPluginManager.registerPlugin(new CRNCountryCodePlugin());
        CRNPluginManager.registerPlugin(new CRNABTestPlugin());
        CRNPluginManager.registerPlugin(new CRNLoadingPlugin());
        CRNPluginManager.registerPlugin(new CRNStoragePlugin());
        CRNPluginManager.registerPlugin(new CRNQRCodePlugin());
        CRNPluginManager.registerPlugin(new CRNCalendarPlugin());

        // The native views that CRN pages mount by name.
        CRNProvider.registerViewManager(new CRNSideToolBoxManager());
        // Each manager is a single instance shared by every page that mounts its view.
        CRNProvider.registerViewManager(new CRNAdapterMapViewManager());
        CRNProvider.registerViewManager(new CRNAdapterMapMarkerViewManager());
        CRNProvider.registerViewManager(new CRNAdapterMapMarkersContainerManager());
        CRNProvider.registerViewManager(new CRNCameraViewManager());
    }
    /**
     * Cheap after the first call, since only the volatile read runs once the flag is true.
     */
    public static void ensureInitialized() {
        if (!initialized) {
            synchronized (CRNTurboModuleRegistrar.class) {
                if (!initialized) {
                    // The flag is set only after registration returns. If registration throws, the
                    // flag stays false and a later call retries, registering again the entries
                    // that had already succeeded.
                    registerTurboModules();
                    // This volatile write comes after all registrations, so a thread that reads
                    // true also sees everything registered.
                    initialized = true;
                }
            }
        }
    }

}
