/*
 * Serves as the process-wide entry point of the IM SDK: init creates a single instance that holds
 * the application context, login info, options and a map from service interface to implementation.
 * It starts the connection and the other managers, logs in when the login info is valid, and hooks
 * app foreground events. getService hands out services from that map, runs init itself when
 * nothing is initialized, and builds proxies for interfaces not yet in the map. Init-status
 * listeners wait in a static list until notifyInitStatusListener fires them, and a broadcast
 * receiver triggers connection checks and conversation syncs on screen-on and network changes.
 */
package ctrip.android.imlib.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imbridge.model.mobileconfig.ConfigModel;
import ctrip.android.imlib.sdk.callback.LifecycleManager;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.config.IMSDKConfig;
import ctrip.android.imlib.sdk.config.IMSDKOptions;
import ctrip.android.imlib.sdk.constant.EnvType;
import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.listener.IMSDKInitStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.manager.IMChatManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMConversationManager;
import ctrip.android.imlib.sdk.manager.IMCoreConfigManager;
import ctrip.android.imlib.sdk.manager.IMGroupManager;
import ctrip.android.imlib.sdk.manager.IMLoginManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.manager.IMMobileConfigManager;
import ctrip.android.imlib.sdk.manager.IMUserManager;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.user.IMUserService;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.NetworkUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtils;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IMSDK {

    public static final String DEFAULT_LISTENER_KEY = "default_key";
    public static final String CHAT_LIST_LISTENER_KEY = "chat_list_key";
    public static final String CHAT_TAB_LIST_LISTENER_KEY = "chat_tab_list_key";
    private static IMLogger logger = IMLogger.getLogger(IMSDK.class);
    /**
     * 单例对象
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile IMSDK imsdk = null;
    /**
     * Listeners waiting for init to finish; each is notified once and then dropped, and every
     * access locks the list itself.
     */
    private static List<IMSDKInitStatusListener> imsdkInitStatusListeners = new ArrayList<>();
    /**
     * Stays null until init, and isInited and getService treat a null map as not initialized even
     * when the instance exists.
     */
    private Map<Class<?>, Object> serviceMap = null;
    private Context context = null;
    private IMLoginInfo loginInfo = null;
    private IMSDKOptions imsdkOptions = null;

    private IMSDK() {
    }

    /**
     * When the login manager already reports init complete, a non-null listener is called at once
     * with true and never stored; otherwise it is queued for notifyInitStatusListener. A null
     * listener is ignored.
     */
    public static void addIMSDKInitStatusListener(IMSDKInitStatusListener listener) {
        if (IMLoginManager.instance().isCompletedInited()) {
            if (listener != null) {
                listener.finishInited(true);
                return;
            }
        }
        if (listener != null && IMSDK.imsdkInitStatusListeners != null) {
            synchronized (IMSDK.imsdkInitStatusListeners) {
                IMSDK.imsdkInitStatusListeners.add(listener);
            }
        }
    }

    /**
     * Needs the context from getContext to be an Application, which holds once init has stored the
     * application context.
     */
    private static void addLifecycleListener() {
        LifecycleManager.init((Application) (IMSDK.getContext())).addListener(
                new LifecycleManager.Listener() {
                    @Override
                    public void onBecameBackground() {
                        logger.d("ApplicationStateonBecameBackground----");
                    }

                    @Override
                    public void onBecameForeground() {
                        logger.d("LifecycleCallback onBecameForeground----");
                        // The first foreground event only starts the initial connection and clears
                        // firstConnect; every later one checks the XMPP connection and then syncs
                        // all conversations, passing code 6.
                        if (firstConnect) {
                            IMConnectManager.instance().mayBeInitConnnect(null);
                            firstConnect = false;
                        } else {
                            IMXMPPManager.instance().checkConnection("became_foreground");
                            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(6, null);
                        }
                    }
                });
    }

    /**
     * Starts each manager with the stored context, then registers six of them in serviceMap so
     * getService returns these instances directly; IMFriendService is not registered here and goes
     * through the proxy path.
     */
    private static void doOnStartIMManagers() {
        logger.d("doOnStartIMManagers in...");
        IMConnectManager.instance().onStartIMManager(imsdk.context);
        IMConnectManager.instance().startIMService();
        IMConversationManager.instance().onStartIMManager(imsdk.context);
        IMChatManager.instance().onStartIMManager(imsdk.context);
        IMConversationSyncManager.instance().onStartIMManager(imsdk.context);
        IMGroupManager.instance().onStartIMManager(imsdk.context);
        IMUserManager.instance().onStartIMManager(imsdk.context);
        IMSendMessageManager.instance().onStartIMManager(imsdk.context);
        IMLoginManager.instance().onStartIMManager(imsdk.context);
        if (imsdk != null) {
            if (imsdk.serviceMap == null) {
                imsdk.serviceMap = new HashMap<>();
            }
            imsdk.serviceMap.put(IMConversationService.class, IMConversationManager.instance());
            imsdk.serviceMap.put(IMChatService.class, IMChatManager.instance());
            imsdk.serviceMap.put(IMGroupService.class, IMGroupManager.instance());
            imsdk.serviceMap.put(IMUserService.class, IMUserManager.instance());
            imsdk.serviceMap.put(IMLoginService.class, IMLoginManager.instance());
            imsdk.serviceMap.put(IMConnectionService.class, IMConnectManager.instance());
        }
    }

    /**
     * Falls back to BaseContextUtil's application context before init, so callers still get a
     * context when the SDK is not set up.
     */
    public static Context getContext() {
        if (imsdk != null && imsdk.context != null) {
            return imsdk.context;
        } else {
            return BaseContextUtil.getApplicationContext();
        }
    }

    /**
     * Null before init or when init got no login info.
     */
    public static IMLoginInfo getLoginInfo() {
        if (imsdk != null && imsdk.loginInfo != null) {
            return imsdk.loginInfo;
        }
        return null;
    }

    /**
     * Before options are set, this returns a new default IMSDKOptions on every call, so changes
     * made to that object are not kept.
     */
    public static IMSDKOptions getSDKOptions() {
        if (imsdk != null && imsdk.imsdkOptions != null) {
            return imsdk.imsdkOptions;
        } else {
            return new IMSDKOptions();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        // Lazy init path: an instance left without a map is discarded so that init builds a new
        // one, then init runs with the host's login info and the current options, and the lookup
        // is retried by recursion.
        if (imsdk == null || imsdk.serviceMap == null) {
            synchronized (IMSDK.class) {
                if (imsdk != null && imsdk.serviceMap == null) {
                    imsdk = null;
                }
            }
            IMLoginInfo info = CTIMHelperHolder.getUserHelper().getLoginInfo();
            IMSDK.init(BaseContextUtil.getApplicationContext(), getSDKOptions(), "99999999", info);
            return IMSDK.getService(serviceClass);
        }

        // Only interfaces are accepted, because the map keys and the proxy are both built on
        // interfaces; a class argument throws IllegalArgumentException.
        if (!serviceClass.isInterface()) {
            throw new IllegalArgumentException("Only accept interface: " + serviceClass);
        }

        // Locking the map makes lookup and insert one step, so concurrent callers asking for the
        // same missing interface create one object; it also waits out init, which holds this lock
        // while the managers are registered.
        synchronized (imsdk.serviceMap) {
            try {
                Object obj = imsdk.serviceMap.get(serviceClass);
                if (obj == null) {
                    IMInvocationHandler<T> handler = new IMInvocationHandler<>(serviceClass);
                    obj = handler.getProxy();
                    // When the created object is an IMManager, it gets the SDK context and
                    // doOnStart before it is cached, so later lookups reuse the started object.
                    if (obj instanceof IMManager) {
                        ((IMManager) obj).setContext(IMSDK.getContext());
                        ((IMManager) obj).doOnStart();
                    }
                    LogUtils.d("IMSDK getService", "currentManager = " + obj.getClass());
                    imsdk.serviceMap.put(serviceClass, obj);
                }
                return (T) obj;
            } catch (Exception e) {
                throw new IllegalArgumentException("unRegister interface: " + serviceClass);
            }
        }

    }

    /**
     * Double-checked creation on the volatile imsdk field means only a call that finds no instance
     * builds one; later calls only reset the mobile config helper. Options are applied after imsdk
     * is published because setSDKOptions writes through the instance, and a null or empty appId
     * skips setting the chat app id.
     */
    public static void init(Context context, IMSDKOptions options, String appId, IMLoginInfo info) {
        CTIMHelperHolder.setMobileConfigHelper(new IMMobileConfigManager());
        if (IMSDK.imsdk == null) {
            synchronized (IMSDK.class) {
                if (IMSDK.imsdk == null) {
                    IMSDK im = new IMSDK();
                    // The receiver is registered on the application context, not on the context
                    // passed in.
                    im.registerSyncReceiver(context.getApplicationContext());
                    logger.d("IM SDK init start");
                    Context appContext = context.getApplicationContext();
                    im.context = appContext;
                    BaseContextUtil.setAppContext(appContext);
                    FoundationContextHolder.setContext(appContext);
                    FoundationContextHolder.setApplication((Application) appContext);
                    im.loginInfo = info;
                    im.serviceMap = new HashMap<>();
                    // imsdk is published inside this lock, so a getService call that sees the new
                    // instance blocks on the map until every manager below is started and
                    // registered.
                    synchronized (im.serviceMap) {
                        IMSDK.imsdk = im;
                        if (options != null) {
                            IMSDK.setSDKOptions(options);
                        }
                        if (!TextUtils.isEmpty(appId)) {
                            IMSDKConfig.setChatAppID(appId);
                        }
                        //这里启动服务
                        logger.e("start im service + is main thread : %b", ThreadUtils.isMainThread());
                        IMConnectManager.instance().onStartIMManager(IMSDK.imsdk.context);
                        IMConnectManager.instance().startIMService();
                        logger.e("end im service + is main thread : %b", ThreadUtils.isMainThread());
                        // The managers start (and serve getService) at once; login happens here only
                        // with valid login info, otherwise when the host logs in later.
                        IMSDK.doOnStartIMManagers();
                    }
                    if (IMSDK.imsdk != null && IMSDK.imsdk.loginInfo != null && IMSDK.imsdk.loginInfo.valid()) {
                        IMLoginManager.instance().login(IMSDK.imsdk.loginInfo, null);
                    }
                    // The lifecycle listener is added last, after the connection manager has been
                    // started above.
                    IMSDK.addLifecycleListener();
                }
            }
        }
    }

    /**
     * True only after init has stored both the instance and its service map.
     */
    public static boolean isInited() {
        return imsdk != null && imsdk.serviceMap != null;
    }

    /**
     * Reads open_log from the IM core config JSON; only the value 1 turns it on, and a missing
     * config or a parse error yields false.
     */
    private static boolean isOpenDebugLog() {
        try {
            ConfigModel configModel = IMCoreConfigManager.instance().getIMCoreConfig();
            if (configModel != null) {
                JSONObject json = new JSONObject(configModel.configContent);
                if (json.optInt("open_log", 0) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Any environment other than PRD counts as test, including when the options come from the
     * default IMSDKOptions.
     */
    public static boolean isTest() {
        return getSDKOptions().envType != EnvType.PRD;
    }

    /**
     * Calls every queued listener with true and then empties the list, so each listener fires at
     * most once; the list lock is held throughout, so listeners added meanwhile wait.
     */
    public static void notifyInitStatusListener() {
        if (imsdkInitStatusListeners != null) {
            synchronized (IMSDK.imsdkInitStatusListeners) {
                for (int i = 0; i < IMSDK.imsdkInitStatusListeners.size(); i++) {
                    IMSDK.imsdkInitStatusListeners.get(i).finishInited(true);
                }
                imsdkInitStatusListeners.clear();
            }
        }
    }

    /**
     * 删除imsdk初始化状态监听器
     */
    public static void removeIMSDKInitStatusListener(IMSDKInitStatusListener listener) {
        if (listener != null && IMSDK.imsdkInitStatusListeners != null) {
            synchronized (IMSDK.imsdkInitStatusListeners) {
                IMSDK.imsdkInitStatusListeners.remove(listener);
            }
        }
    }

    /**
     * 设置B-Cookie
     */
    public static void setBCookie(String bcookie) {
        IMSDKConfig.setBCookieString(bcookie);
    }

    /**
     * Requires imsdk to be set, since the first line writes through it. Copies the account,
     * service code and OpenIM host settings into IMSDKConfig, and may change the passed options: a
     * remote open_log of 1 forces enableLog to true.
     */
    public static void setSDKOptions(IMSDKOptions options) {
        IMSDK.imsdk.imsdkOptions = options;
        IMSDKConfig.setAccountType(options.accountType);
        IMSDKConfig.setServiceCode(options.serviceCode);
        IMSDKConfig.setEnvHostFatForOpenim(options.ENV_HOST_FAT_FOR_OPENIM);
        IMSDKConfig.setEnvHostUatForOpenim(options.ENV_HOST_UAT_FOR_OPENIM);
        IMSDKConfig.setEnvHostPrdForOpenim(options.ENV_HOST_PRD_FOR_OPENIM);

        boolean needPrint = false;
        // Logging is also turned on when this file exists, whatever enableLog says.
        File file = new File("/sdcard/d.x");
        if (file != null && file.exists()) {
            needPrint = true;
        }
        if (isOpenDebugLog()) {
            options.enableLog = true;
        }
        // LogUtils and this class's logger get the same switch.
        LogUtils.setIsDebug(options.enableLog || needPrint);
        logger.setEnableLog(options.enableLog || needPrint);
    }

    /**
     * Read and cleared by the lifecycle listener; being public and static, it can be set back to
     * true so the next foreground event takes the initial-connection branch again.
     */
    public static boolean firstConnect = true;

    private IMSyncReceiver mSyncReceiver;

    /**
     * Reuses the existing receiver when there is one; an exception during registration is
     * swallowed.
     */
    public void registerSyncReceiver(Context context) {
        if (mSyncReceiver == null) {
            mSyncReceiver = new IMSyncReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            context.registerReceiver(mSyncReceiver, intentFilter);
        } catch (Exception ex) {
        }
    }

    /**
     * The field is cleared only when unregistering does not throw; any exception is swallowed.
     */
    public void unRegisterSyncReceiver(Context context) {
        try {
            if (mSyncReceiver != null) {
                context.unregisterReceiver(mSyncReceiver);
            }
            mSyncReceiver = null;
        } catch (Exception ex) {
        }
    }

    private IMSDK(Context context, IMLoginInfo info, String appId, IMSDKOptions options) {
    }

    /**
     * Does nothing unless a login is active. Screen-on checks whether the XMPP manager was reset
     * and syncs with code 5; a connectivity change checks the connection and syncs with code 4,
     * but only when a network is available.
     */
    private static class IMSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!IMLoginManager.instance().isLogined()) {
                return;
            }
            String intentAction = intent.getAction();
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_ON)) {
                IMXMPPManager.instance().checkXmppManagerHasReset();
                IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(5, null);
            } else if (TextUtils.equals(intentAction, ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isNetworkAvailable(context)) {
                    IMXMPPManager.instance().checkConnection("netChange");
                    IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
                }
            }
        }
    }
}
