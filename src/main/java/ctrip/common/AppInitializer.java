package ctrip.common;

import android.app.Application;

import app.media.ImageLoaderInitializer;
import bus.BusObjectRegistry;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.ctbloginlib.manager.CtripBLoginManager;
import ctrip.android.ctbloginlib.manager.LoginHelper;
import ctrip.android.bus.BusManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.base.commoncomponent.config.AppMediaEditorConfig;
import ctrip.base.commoncomponent.config.MediaEditorConfig;
import ctrip.base.ui.imageeditor.externalapi.AppImageEditorExternalApiConfig;
import ctrip.base.ui.imageeditor.externalapi.ImageEditorExternalApiConfig;
import ctrip.foundation.FoundationLibConfig;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.LogUtil;
import h5.CtripRouterSetup;
import monitor.MonitorInitializer;
import sdkenv.SdkEnvProvider;
import sdkenv.SdkEnvironment;

import org.json.JSONObject;

/**
 * 应用初始化：基础库、登录、埋点，以及各业务模块的注册
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";

    /**
     * 渠道来源 id，提供给各 SDK（SdkEnvProvider.getSourceId）
     */
    public static String sourceId = "";

    /**
     * FAT 环境的服务器地址，调试页切换到 FAT 时设置
     */
    public static String primaryHost = "";

    private static boolean sdksReady;

    /**
     * 基础库与各模块的初始化，只执行一次
     */
    public static synchronized void initSdks(Application application) {
        if (sdksReady) {
            return;
        }
        sdksReady = true;
        FoundationContextHolder.setContext(application);
        FoundationContextHolder.setApplication(application);
        // The app's identity comes from what MainApplication gives the SDKs.
        AppInfoConfig.setAppInfoProvider(new AppInfoConfig.AppInfoProvider() {
            @Override
            public String getAppId() {
                SdkEnvProvider provider = SdkEnvironment.getProvider();
                return provider == null ? "" : provider.getAppId();
            }

            @Override
            public String getAppInnerVersionCode() {
                SdkEnvProvider provider = SdkEnvironment.getProvider();
                return provider == null ? "" : provider.getVersion();
            }

            @Override
            public String getSourceId() {
                return sourceId;
            }

            @Override
            public String getSystemCode() {
                // The syscode the app's own requests carry (ChatConfig, IMSDKConfig).
                return "32";
            }

            @Override
            public String getClientId() {
                SdkEnvProvider provider = SdkEnvironment.getProvider();
                return provider == null ? "" : provider.getClientId();
            }

            @Override
            public String getUserId() {
                return LoginHelper.getBuid();
            }

            @Override
            public String getUserAuth() {
                // The signed-in user's ticket, which every SOA request head carries as "auth".
                return LoginHelper.getBticket();
            }
        });
        // The foundation library reads the client id and the mobile config through the app.
        FoundationLibConfig.setBaseInfoProvider(new FoundationLibConfig.BaseInfoProvider() {
            @Override
            public String getClientID() {
                return ClientID.getClientID();
            }

            @Override
            public JSONObject getMobileConfigModelByCategory(String category) {
                CtripMobileConfigManager.CtripMobileConfigModel model = CtripMobileConfigManager.getMobileConfigModelByCategory(category);
                return model == null ? null : model.configJSON();
            }
        });
        NetworkConfigInitializer.initNetworkConfig();
        // Server IPs for the TCP channel, and the share module's config source.
        ServerIpManager.getInstance(application);
        BusManager.setBusObjectProvider(new BusObjectRegistry());
        // Every screen gets the app's activity shadow (volume, debug entry, in-app notices, back key).
        CtripBaseActivity.setActivityShadowCreator(CommonActivityShadow::new);
        CtripRouterSetup.initRouter();
        // The hybrid (H5) container is set up through its bus action.
        Bus.callData(application, "beston/initHybridV2");
        ImageLoaderInitializer.initImageLoader(application);
        // The video editors ask the app whether the video SDK is ready.
        MediaEditorConfig.getInstance().setMediaEditorConfig(new AppMediaEditorConfig());
        ImageEditorExternalApiConfig.getInstance().setImageEditorExternalApiConfig(new AppImageEditorExternalApiConfig());
        // The CRN plugins and TurboModules the React Native pages call.
        ctrip.common.crn.CRNTurboModuleRegistrar.ensureInitialized();
        LogUtil.d(TAG, "initSdks done");
    }

    /**
     * 登录模块初始化
     */
    public static void initLogin(Application application) {
        LoginHelper.initAccountSDK();
        LoginHelper.initializeParameters();
        LoginHelper.init();
        LoginHelper.initLoginABExp();
        LoginHelper.syncLegacyCache();
        // The IM workbench signs in with the saved session.
        CtripBLoginManager manager = CtripBLoginManager.getInstance();
        if (manager.isUserLogin()) {
            Bus.callData(application, "implus/login", manager.getBLoginUserID(), manager.getBLoginTicket());
        }
    }

    /**
     * 埋点初始化；客户端 id 更新后会再次调用
     */
    public static void initUbt(Application application) {
        LogUtil.d(TAG, "initUbt");
        // The monitors (blocks, hitches, memory, device level) report through UBT once it is up.
        MonitorInitializer.initMatrix(application);
    }

    /**
     * 聊天模块未能创建时的补充初始化
     */
    public static void initPlaceholder(Application application) {
        // The chat module comes up with the IM SDK, which needs the signed-in user.
        CtripBLoginManager manager = CtripBLoginManager.getInstance();
        if (manager.isUserLogin()) {
            Bus.callData(application, "implus/init", manager.getBLoginUserID(), manager.getBLoginTicket());
        }
    }
}
