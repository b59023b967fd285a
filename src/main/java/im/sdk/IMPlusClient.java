/*
 * Serves as the single entry point of the IM SDK: one lazily created instance holds the init flags
 * and a map from API interface to implementation. init checks the login, then sets up environment
 * and chat settings, logger, account session, HTTP client, channels, image loader, per-user
 * database, services, tracing and notification channel in that order, and finally asks for agent
 * info so the conversation lists refresh. getService hands out the managers that initServices
 * registers, or builds and caches a proxy for any other interface. disconnect and destroy tear the
 * session down and clear the init flag so init can run again.
 */
package im.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.common.lib.imageloader.ImageLoaderManager;
import android.common.lib.imageloader.core.ImageLoaderOptions;
import android.common.lib.logcat.L;
import android.common.lib.network.okhttp.OkHttpUtils;
import android.common.lib.network.okhttp.log.LoggerInterceptor;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.logtrace.UBTModeType;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.ConfigInfo;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.IMPlusEnvUtils;

import app.account.AgentServiceImpl;
import app.account.ChatConfig;
import app.account.ChatManager;
import app.account.ContactManager;
import app.account.ConversationManager;
import app.account.GroupConListRefresher;
import app.account.ImChannelManager;
import app.account.ImConnectionManager;
import app.account.ImUserSession;
import app.account.ServiceProxyFactory;
import app.conversation.ConversationRecord;

import database.DatabaseManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class IMPlusClient {
    private static IMPlusClient instance;

    /**
     * Keyed by interface class; initServices fills it with manager singletons and getService adds
     * proxies on a miss. Reads and writes of its entries happen under a lock on the map object
     * itself.
     */
    private Map<Class<?>, Object> serviceMap = new HashMap<>();
    /**
     * Set true only at the end of a completed init and back to false by disconnect and destroy;
     * init also uses it as its lock object.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Lets initImageLoader run its setup once; only destroy resets it.
     */
    private final AtomicBoolean imageLoaderInitialized = new AtomicBoolean(false);

    private IMPlusClient() {
    }

    /**
     * Lazily creates the single instance; the method is synchronized and also checks again inside
     * a lock on the class.
     */
    public static synchronized IMPlusClient getInstance() {
        if (instance == null) {
            synchronized (IMPlusClient.class) {
                if (instance == null) {
                    instance = new IMPlusClient();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the implementation stored for an interface, creating one on first request. A class
     * that is not an interface is rejected before the map is touched. After init the five
     * registered interfaces resolve to their manager singletons; any other interface, or any
     * lookup after destroy emptied the map, gets a ServiceProxyFactory proxy that stays cached
     * until the next initServices or destroy. Any exception from the lookup or from proxy creation
     * comes out as IllegalArgumentException.
     */
    public static <T> T getService(Class<T> proxy) {
        if (instance == null) {
            instance = getInstance();
        }

        if (instance.serviceMap == null) {
            instance.serviceMap = new HashMap<>();
        }

        if (!proxy.isInterface()) {
            throw new IllegalArgumentException("Only accept interface: " + proxy);
        }

        synchronized (instance.serviceMap) {
            Object result;
            try {
                result = instance.serviceMap.get(proxy);
                if (result == null) {
                    result = new ServiceProxyFactory<>(proxy).createProxy();
                    instance.serviceMap.put(proxy, result);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("unRegister interface: " + proxy);
            }

            return (T) result;
        }
    }

    /**
     * 配置登录用户信息
     */
    private void initAccount(LoginInfo loginInfo) {
        // the token is not written into the trace event
        ImTraceLogger.reportBusEvent("implus/initAccount", loginInfo != null ? new Object[]{loginInfo.getUid(), "***", String.valueOf(loginInfo.getAccountType()), loginInfo.getTicketName()} : null);

        // init has already rejected an empty uid or token before this runs; the token is stored as
        // the user key and the ticket name as the user token.
        ImUserSession.getInstance().setUserAccount(loginInfo.getUid());
        ImUserSession.getInstance().setUserKey(loginInfo.getToken());
        ImUserSession.getInstance().setUserToken(loginInfo.getTicketName());
        ImUserSession.getInstance().setExtraJson(loginInfo.getExtension());
        // A null account type leaves the session's current value in place.
        if (loginInfo.getAccountType() != null) {
            ImUserSession.getInstance().setAccountType(loginInfo.getAccountType());
        }
    }

    private void registerStatusCallback() {
        // Whatever the agent-info result, onStatusChanged refreshes the conversation and group
        // lists.
        AgentServiceImpl.getInstance().fetchAgentInfo((code, userInfo, message) -> onStatusChanged(code, userInfo, message));
    }

    /**
     * 数据库初始化
     */
    private void initDatabase() {
        // Named per account, so uid u1 opens implus_u1; initAccount must run first so the session
        // holds the new account.
        DatabaseManager.getInstance().init(ContextHolder.getContext(), "implus_" + ImUserSession.getInstance().getUserAccount());
    }

    private void initUbt(@NonNull ConfigInfo configInfo) {
        // USEUBT_APP is used when the config leaves the mode null.
        UBTModeType ubtModeType = UBTModeType.USEUBT_APP;
        if(configInfo.getUbtModeType() != null){
            ubtModeType = configInfo.getUbtModeType();
        }
        ChatConfig.getInstance().setUbtMode(ubtModeType);
        // Started on each init; disconnect and destroy stop it.
        ImTraceSender.getInstance().start();
    }

    private void initLogger() {
        L.setTag("IMPlus");

        L.setContext(ContextHolder.getContext());
        // Reads the debug flag that init copied from the config just before calling this.
        L.setEnableDebug(IMPlusEnvUtils.isDebugEnable());
    }

    private void initHttpClient() {
        // Each init builds and installs a new client with 15 s connect and read timeouts, a
        // request logger and a 25 s ping interval.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpUtils.initClient(builder
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .addInterceptor(new LoggerInterceptor(null, true))
            .pingInterval(25000, TimeUnit.MILLISECONDS)
            .build());
    }

    private void createNotificationChannel(@NonNull Context context) {
        // chatCloseable holds the config's isNeedI18N value, copied during init.
        if (ChatConfig.getInstance().getChatCloseable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only on API 26+
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // High importance lets messages on this channel show as heads-up notifications
                // with sound.
                NotificationChannel channel = new NotificationChannel("channel_im", "IM咨询消息", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("您有新消息啦，快去看看吧。");
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLightColor(Color.RED);
                Uri uri = Uri.parse(Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                channel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Rebuilds the service map for a new session: it is emptied, then each manager is stored under
     * its interface and reset or released right after. All of it happens while holding the map's
     * lock, so a getService call made meanwhile waits until the map is refilled.
     */
    private void initServices() {
        L.d("enter initService method");

        if (instance != null) {
            if (instance.serviceMap == null) {
                instance.serviceMap = new HashMap<>();
            }

            synchronized (instance.serviceMap) {
                //清空集合
                instance.serviceMap.clear();

                AgentServiceImpl.getInstance().resetState();
                instance.serviceMap.put(ConnectionApi.class, ImConnectionManager.getInstance());
                ImConnectionManager.getInstance().release();

                instance.serviceMap.put(AgentApi.class, AgentServiceImpl.getInstance());
                AgentServiceImpl.getInstance().resetState();

                instance.serviceMap.put(ConversationService.class, ConversationManager.getInstance());
                ConversationManager.getInstance().release();

                instance.serviceMap.put(ConversationApi.class, ChatManager.getInstance());
                ChatManager.getInstance().unregisterSession();

                instance.serviceMap.put(GroupApi.class, ContactManager.getInstance());
                ContactManager.getInstance().release();
            }
        }
    }

    /**
     * 坐席信息回调后刷新会话列表
     */
    private static void onStatusChanged(ResultCallBack.StatusCode code, AgentInfo userInfo, String msg) {
        // Ignores the status code and payload, so the lists refresh after a failed request as well
        // as a successful one.
        ConversationManager.getInstance().refreshConversations(null);
        GroupConListRefresher.getInstance().requestRefresh();
    }

    /**
     * 注销资源
     */
    public void destroy() {
        // Runs the same teardown as disconnect except that the connection manager is only reset,
        // without calling its disconnect first.
        ImTraceLogger.reportBusEvent("implus/destroy", null);
        //取消客服状态监听回调
        AgentServiceImpl.getInstance().clearStateListeners();
        //取消会话消息监听
        ChatManager.getInstance().reset();
        //移除所有会话
        ConversationRecord.getInstance().clear();
        ConversationManager.getInstance().clearListeners();
        //断开连接监听
        ImConnectionManager.getInstance().reset();
        //取消联系人刷新监听
        GroupConListRefresher.getInstance().reset();
        //清理用户信息数据
        ImUserSession.getInstance().reset();
        ImTraceSender.getInstance().stop();
        // Clearing the flags lets init run again; unlike disconnect, this also resets the image
        // loader flag and empties the service map.
        initialized.set(false);
        connected.set(false);
        imageLoaderInitialized.set(false);
        synchronized (instance.serviceMap) {
            instance.serviceMap.clear();
        }
    }


    /**
     * 断开IM连接
     */
    public void disconnect() {
        // The channel is closed before listeners and session data are cleared.
        ImTraceLogger.reportBusEvent("implus/disconnect2", null);

        //断开im连接
        ImConnectionManager.getInstance().disconnect();
        //取消客服状态监听回调
        AgentServiceImpl.getInstance().clearStateListeners();
        //取消会话消息监听
        ChatManager.getInstance().reset();
        //移除所有会话
        ConversationRecord.getInstance().clear();
        ConversationManager.getInstance().clearListeners();
        //断开连接监听
        ImConnectionManager.getInstance().reset();
        //取消联系人刷新监听
        GroupConListRefresher.getInstance().reset();
        //清理用户信息数据
        ImUserSession.getInstance().reset();
        ImTraceSender.getInstance().stop();
        // Keeps the service map and image loader, so a later init reuses the loader.
        connected.set(false);
        initialized.set(false);
    }

    /**
     * 初始化项目环境及重要对象
     */
    public void init(@NonNull Context context, @NonNull LoginInfo loginInfo, @NonNull ConfigInfo configInfo) {
        // Fast path without the lock; the check is repeated inside the lock because two threads
        // can both pass this one.
        if (initialized.get()) {
            ImTraceLogger.reportBusEvent("implus/initReturn1", null);
            return;
        }

        synchronized (initialized) {
            if (initialized.get()) {
                ImTraceLogger.reportBusEvent("implus/initReturn2", null);
                return;
            }

            // Both checks come before any global state is touched, so a rejected login leaves the
            // client as it was.
            if (TextUtils.isEmpty(loginInfo.getUid())) {
                throw new IllegalArgumentException("empty uid");
            }

            if (TextUtils.isEmpty(loginInfo.getToken())) {
                throw new IllegalArgumentException("empty token");
            }

            // Later steps such as the logger, database and image loader read the context from
            // ContextHolder, so it is set first.
            ContextHolder.setContext(context);

            IMPlusEnvUtils.setDebugEnable(configInfo.isDebug());
            IMPlusEnvUtils.setEnvType(configInfo.getEnvironment());

            // Copies config values into ChatConfig under the setter names as they stand;
            // chatCloseable later decides whether the notification channel is created.
            ChatConfig.getInstance().setTeamCode(configInfo.getSubEnv());
            ChatConfig.getInstance().setUseDebugConfig(configInfo.isEnableMsgNotify());
            ChatConfig.getInstance().setBizCode(configInfo.getAppId());
            ChatConfig.getInstance().setAgentCode(configInfo.getAppVersion());
            ChatConfig.getInstance().setUserCode(configInfo.getClientId());
            ChatConfig.getInstance().setServiceCode(configInfo.getChannel());
            ChatConfig.getInstance().setChatCloseable(configInfo.isNeedI18N());

            // must first call initLogger then other function
            initLogger();
            initAccount(loginInfo);
            initHttpClient();
            ImChannelManager.getInstance().initAll();
            initImageLoader();
            // Must follow initAccount, which sets the account the database name is built from.
            initDatabase();
            initServices();
            initUbt(configInfo);
            createNotificationChannel(context);
            // If any step above throws, the flag stays false and a later init call runs the whole
            // sequence again.
            initialized.set(true);

            // Called inside the lock after the flag is set, so a concurrent init already sees the
            // client as ready before the first agent-info reply arrives.
            registerStatusCallback();
        }
        // Reached only when this call ran the full setup; early returns report their own events
        // and an exception skips this one.
        ImTraceLogger.reportBusEvent("implus/initSuccess", null);
    }

    /**
     * Public so callers can set it up apart from init; it needs ContextHolder to hold a context
     * already. Uses the Fresco engine and survives disconnect, so a later init skips it.
     */
    public void initImageLoader() {
        if (imageLoaderInitialized.get()) {
            return;
        }

        synchronized (imageLoaderInitialized) {
            if (imageLoaderInitialized.get()) {
                return;
            }


            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder()
                .setLoaderEngine(ImageLoaderOptions.LoaderEngine.FRESCO)
                .build();

            ImageLoaderManager.getInstance().init(ContextHolder.getContext(), imageLoaderOptions);

            imageLoaderInitialized.set(true);
        }
    }

    /**
     * True from a completed init until the next disconnect or destroy.
     */
    public boolean isInitialized() {
        return initialized.get();
    }
}
