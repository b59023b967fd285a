/*
 * Application entry point that prepares the process on creation. onCreate stores the context and
 * sets a per-process WebView data suffix, then returns early outside the main process. In the main
 * process it pre-initializes UBT and runs initBase only once the boot permission dialog is
 * recorded as shown; it then always configures the SDK environment and cookies. initBase chains
 * database setup, environment selection, login, analytics, client-ID registration with follow-up
 * config and AB requests, package download, device profile upload, activity tracking, push and UI
 * watch. The activity callbacks count started activities to detect foreground and background
 * transitions.
 */
package ctrip.common;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.common.lib.permission.SharedPreferencesUtils;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.ctrip.infosec.firewall.v2.sdk.service.FirewallService;
import com.ctrip.ubt.mobile.UBTMobileAgent;

import commondb.CommonDbLoader;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.pushsdk.PushSDKConfig;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.ClientIDManager;
import ctrip.android.service.clientinfo.DeviceProfileManager;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.AppUsageTracker;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.AppInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 项目的主Application类
 */

public class MainApplication extends Application {
    /**
     * Weak references let finished activities be garbage-collected while still listed;
     * killAllActivity skips entries whose referent is gone.
     */
    private ArrayList<WeakReference<Activity>> activityRefs;

    /**
     * Set when the class loads and reset by the activity callbacks whenever the first activity
     * starts; it marks the start of each tracked usage period.
     */
    public static long APP_BOOT_TIMESTAMP = System.currentTimeMillis();
    /**
     * Assigned only in the main process, so getInstance returns null in any other process.
     */
    public static MainApplication mainApplication;

    /**
     * 启动权限弹窗是否已展示过
     */
    private boolean isBootPermissionDialogShown() {
        // Reads preferences through the static mainApplication, so it must not run before onCreate
        // assigns it; a missing key counts as false.
        return (boolean) SharedPreferencesUtils.get(mainApplication, "boot_permission_dialog_show", false);
    }

    public MainApplication() {
        activityRefs = new ArrayList<WeakReference<Activity>>();
    }

    public static final String privacyPolicyUrlFAT = "https://m.fat.portal.example/tangram/MTI2OTI=?ctm_ref=vactang_page_12692&platform=bestone";
    public static final String privacyPolicyUrl = "https://m.portal.example/tangram/MjgyMzk=?ctm_ref=vactang_page_28239&isHideNavBar=YES&platform=bestone";
    public static final String serviceProtocolUrlFAT = "https://m.fat.portal.example/tangram/MTI2OTE=?ctm_ref=vactang_page_12691&platform=bestone";
    public static final String serviceProtocolUrl = "https://m.portal.example/tangram/MjgyNDE=?ctm_ref=vactang_page_28241&isHideNavBar=YES&platform=bestone";

    public static long getApp_boot_timestamp() {
        return APP_BOOT_TIMESTAMP;
    }

    public static MainApplication getInstance() {
        return mainApplication;
    }

    public static Activity currentActivity;

    public static final String APPLICATION_BECOME_ACTIVE = "APPLICATION_BECOME_ACTIVE";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * 初始化基础设施
     */
    public void initBase() {
        // AppInitializer.initSdks is a different method from this class's private initSdks, which
        // onCreate calls separately.
        AppInitializer.initSdks(this);
        DbManage.setContext(MainApplication.this);
        CommonDbLoader.initCommonDb(this);
        // Pins non-debuggable builds to production before login, UBT and the network requests
        // below run.
        releaseChangeEnv();
        AppInitializer.initLogin(this);
        AppInitializer.initUbt(MainApplication.this);

        // Requests a client ID asynchronously. On success the ID is saved before the AB test and
        // mobile config requests are sent, and UBT is initialized a second time after the ID is
        // stored.
        ClientIDManager.sendCreateClientID(MainApplication.this, "5138", new ClientIDManager.OnGetClientResult() {
            @Override
            public void onSuccess(String newClientID) {
                LogUtil.d("clientId success");
                ClientID.saveClientID(newClientID);
                CtripABTestingManager.getInstance().sendGetABTestModels();
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean bSuccess) {
                    }
                });
                AppInitializer.initUbt(MainApplication.this);
            }

            @Override
            public void onFailed() {
                LogUtil.d("clientId failed");
            }
        }, false);
        PackageManager.requestAndDownloadNewestPackagesIfNeed();

        // The device profile upload runs independently of the client-ID request, and its outcome
        // is only logged.
        DeviceProfileManager.uploadDeviceProfile(MainApplication.this, "5138", null, new DeviceProfileManager.OnSendDeviceInfoResult() {
            @Override
            public void onSuccess() {
                LogUtil.d("device profile success");
            }

            @Override
            public void onFailed() {
                LogUtil.d("device profile failed");
            }
        });

        // Activity tracking and push start only through initBase, so neither runs until the boot
        // permission dialog has been recorded as shown.
        registerActivityCallbacks();
        initPushSdk();

        UIWatchInitializer.initUIWatch(this);
    }

    private void initSdks() {
        // The provider's getters read Env, ClientID and the stored dialog flag at call time
        // instead of capturing them here.
        sdkenv.SdkEnvironment.init(this, new sdkenv.SdkEnvProvider() {
            @Override
            public String getAppId() {
                return "5138";
            }

            @Override
            public String getVersion() {
                return "841.006";
            }

            @Override
            public String getSourceId() {
                return AppInitializer.sourceId;
            }

            @Override
            public String getEnvName() {
                // FAT is checked before UAT, and any environment that is neither reports PROD.
                if (Env.isFAT()) {
                    return "FAT";
                } else if (Env.isUAT()) {
                    return "UAT";
                }
                return "PROD";
            }

            @Override
            public String getClientId() {
                return ClientID.getClientID();
            }

            @Override
            public Boolean isDefaultEnabled() {
                return true;
            }


            @Override
            public Boolean shouldShowBootPermissionDialog() {
                // This is the inverse of the stored flag, so it is true until the dialog is
                // recorded as shown; onCreate uses the same condition to skip initBase.
                return !isBootPermissionDialogShown();
            }
        });

        // 开启防火墙
        try {
            Intent intent = new Intent(this, FirewallService.class);
            // Any Throwable from starting the service is printed and swallowed so startup
            // continues.
            startService(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void setupCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // setAcceptThirdPartyCookies needs a WebView instance, so a throwaway one is built
            // here; failures such as a missing WebView provider are caught and printed.
            WebView webview = new WebView(this);
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Starts as true so that the first started activity counts as entering the foreground.
            private boolean inBackground = true;

            private int startedCount = 0;

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A starts (count 1), B starts (2), A stops (1), B stops (0). Only the
                // last stop marks the background and records usage from APP_BOOT_TIMESTAMP to now.
                startedCount--;
                if (startedCount == 0) {
                    onEnterBackground(activity);
                    // 记录使用时长
                    AppUsageTracker.getInstance().trackUsageDuration(APP_BOOT_TIMESTAMP, System.currentTimeMillis(), "", false);
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                // The inBackground flag, not the count, decides the transition, so the broadcast
                // and config refresh happen once per return rather than for every extra activity.
                if (inBackground) {
                    onEnterForeground(activity);
                }

                // Reached only on the step from zero to one started activity, so each foreground
                // period gets a fresh start time for the usage recorded on stop.
                if (startedCount == 1) {
                    APP_BOOT_TIMESTAMP = System.currentTimeMillis();
                }
            }

            private void onEnterBackground(Activity activity) {
                inBackground = true;
            }

            private void onEnterForeground(Activity activity) {
                inBackground = false;
                sendBroadcast(new Intent(APPLICATION_BECOME_ACTIVE));
                CtripMobileConfigManager.sendGetMobileConfigs(new CtripMobileConfigManager.CtripMobileConfigCallBack() {
                    @Override
                    public void mobileConfigCallback(boolean bSuccess) {

                    }
                });
            }
        });
    }

    private void initPushSdk() {
        // FAT gets a debuggable push config and production a non-debug one; any other environment,
        // such as UAT, starts no push, but the channel is still created.
        if (Env.isFAT()) {
            PushSDKConfig mfConfig = PushSDKConfig.builder()
                    .setAppId("5138")
                    .setClientId(ClientID.getClientID())
                    .setContext(getApplicationContext())
                    .setPushEnv(PushSDKConfig.PushEnv.FAT)
                    .setDebugable(true)
                    .build();
            PushSDK.getInstance().init(mfConfig);
            PushSDK.getInstance().startPush();
        } else if (Env.isProductEnv()) {
            PushSDKConfig mfConfig = PushSDKConfig.builder()
                    .setAppId("5138")
                    .setClientId(ClientID.getClientID())
                    .setContext(getApplicationContext())
                    .setPushEnv(PushSDKConfig.PushEnv.PRO)
                    .setDebugable(false)
                    .build();
            PushSDK.getInstance().init(mfConfig);

            PushSDK.getInstance().startPush();
        }

        // 注册Push渠道
        createNotificationChannel();
    }

    /**
     * Creating a channel whose ID already exists does not add a second one, and Android then keeps
     * the first settings apart from name and description.
     */
    private void createNotificationChannel() {
        // 大于8.0才创建渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获取NotificationManager实例
            NotificationManager notificationManager =
                    (NotificationManager) this
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // 创建NotificationChannel实例
                String channelId = "tds_channel";
                String channelName = "TDS";
                // IMPORTANCE_HIGH lets this channel's notifications make sound and appear as
                // heads-up.
                NotificationChannel tdsChannel = new NotificationChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_HIGH);
                // 设置渠道描述
                tdsChannel.setDescription("");
                // 设置 启用闪光灯
                tdsChannel.enableLights(true);
                // 设置启用震动特效
                tdsChannel.enableVibration(true);
                // 设置闪关灯的灯光颜色
                tdsChannel.setLightColor(Color.RED);
                // 设置通知铃声
                tdsChannel.setSound(Uri.parse(
                        Settings.System.DEFAULT_NOTIFICATION_URI.toString()), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                List<NotificationChannel> channelList = new ArrayList<>();
                channelList.add(tdsChannel);
                notificationManager.createNotificationChannels(channelList);
            }
        }
    }

    /**
     * 将活动加入集合
     *
     * @param activity 活动
     */
    public void addActivity(Activity activity) {
        // Only a weak reference is kept, so listing an activity does not keep it alive after it
        // finishes.
        WeakReference<Activity> wr = new WeakReference<>(activity);
        activityRefs.add(wr);
    }

    /**
     * 关闭所有活动
     */
    public void killAllActivity() {
        for (WeakReference<Activity> wr : activityRefs) {
            if (wr.get() != null) {
                wr.get().finish();
            }
        }
    }

    private void initWebViewDataSuffix(Context context) {
        // Android 9 以上适配
        try {
            // setDataDirectorySuffix exists from API 28 and must be called before the process
            // creates any WebView. It is invoked by reflection in non-main processes only, giving
            // each process its own WebView data directory named after the process, and the catch
            // logs any reflection failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (!AppInfoUtil.isMainProcess(context)) {
                    Class<?> WebViewClass = Class.forName("android.webkit.WebView");
                    Method setDataDirectorySuffixMethod = WebViewClass.getMethod("setDataDirectorySuffix", String.class);
                    setDataDirectorySuffixMethod.invoke(null, AppInfoUtil.getProcessName(context));
                }
            }
        } catch (Throwable throwable) {
            LogUtil.e("error when setDataDirectorySuffix", throwable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context holders are set before the process check, so they are filled in every
        // process, not only the main one.
        FoundationContextHolder.setContext(this);
        FoundationContextHolder.setApplication(this);
        // 针对WebView的适配
        initWebViewDataSuffix(this);

        // Non-main processes stop here, right after the WebView suffix, so everything below,
        // including assigning mainApplication, happens in the main process only.
        if(!AppInfoUtil.isMainProcess(this)){
            return;
        }

        // This must come before isBootPermissionDialogShown, which reads preferences through this
        // field.
        mainApplication = this;

        UBTMobileAgent.getInstance().pre_init(this);

        // On first launch the flag is false, so initBase is skipped and only initSdks and the
        // cookie setup run.
        if (isBootPermissionDialogShown()) {
            initBase();
        }

        // initSdks runs on every main-process launch, with or without initBase.
        initSdks();

        setupCookies();
    }

    public void releaseChangeEnv() {
        /* 非调试包默认为生产环境 */
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);
        }
    }
}
