/*
 * Wraps the IM client as a single shared instance that logs the agent in, connects, keeps the link
 * alive and opens the chat screens. login stores the LoginInfo, initializes the client with the
 * uid as owner code and registers the "CTL01" message holder. connect first runs
 * ensureInitialized, which can redo the init with the stored LoginInfo and a fresh config from
 * ImSdkHelper, so login must have run for that retry to succeed. A successful connect starts, on a
 * background thread, an auto-reconnect listener that may retry once more after a delay. The chat
 * and list methods check their arguments and hand off to the vendor activities. The constructor
 * also makes this object the H5 opener, which routes page URLs to the event bus.
 */
package app.im2;

import android.common.lib.logcat.L;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ctrip.implus.kit.adapter.chatholder.ChatHolderRegistry;
import com.ctrip.implus.kit.manager.H5Navigator;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.ConfigInfo;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;
import com.ctrip.implus.vendor.view.activity.VendorChatActivity;
import com.ctrip.implus.vendor.view.activity.VendorConActivity;
import com.ctrip.implus.vendor.view.widget.holder.ChatHolderFactory;

import ctrip.android.bus.Bus;

import listeners.ImLauncher;

import app.account.ChatConfig;

import holder.HolderFactory;

import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;

import java.util.Map;

public class ImSdk implements ImLauncher {
    /**
     * Last LoginInfo passed to login. ensureInitialized reuses it to redo the init, so until login
     * runs it is null and that retry always fails.
     */
    private LoginInfo loginInfo;
    /**
     * Bound to the main looper, so the delayed reconnect retry is scheduled on the UI thread
     * before it moves to a background thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ImSdk instance;

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static ImSdk getInstance() {
        if (instance == null) {
            synchronized (ImSdk.class) {
                if (instance == null) {
                    instance = new ImSdk();
                }
            }
        }
        return instance;
    }

    private ImSdk() {
        // Because this runs in the constructor, H5 open requests reach openUrl as soon as
        // getInstance has been called once.
        H5Navigator.getInstance().setH5Opener(this);
    }

    @Override
    public void openUrl(Context context, String url, String uid) {
        // An empty URL or a missing context is dropped without any callback.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        // The URL goes to whatever bus handler is registered under this key.
        Bus.callData(context, "beston/openH5Container", url);
    }

    private void initSdk(Context context, LoginInfo loginInfo, ConfigInfo configInfo) {
        ImSdkHelper.getInstance().log("login info is " + (loginInfo == null ? "null" : loginInfo.toString()));
        // Init goes ahead only with a non-null LoginInfo that has both uid and token. Otherwise
        // the client stays uninitialized, which ensureInitialized and connect then report.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getUid()) || TextUtils.isEmpty(loginInfo.getToken())) {
            ImSdkHelper.getInstance().log("uid or token is null, sdk init failed");
            return;
        }
        // The agent's own options belong to its uid: the SDK keeps it as the owner code (subEnv).
        configInfo.setSubEnv(loginInfo.getUid());
        // Passing the application context keeps the client from holding a short-lived Activity
        // context.
        IMPlusClient.getInstance().init(context.getApplicationContext(), loginInfo, configInfo);
    }

    public void connect(Context context, final ResultCallBack callBack) {
        ImTraceLogger.reportHomeShown();
        // If init still fails here, the method returns without calling callBack, so the caller
        // gets no result at all.
        if (!ensureInitialized(context)) {
            ImSdkHelper.getInstance().log("implus sdk not init");
            return;
        }
        ConnectionApi connectionApi = IMPlusClient.getService(ConnectionApi.class);
        connectionApi.connect(new ResultCallBack() {
            @Override
            public void onResult(StatusCode code, Object data, String reason) {
                L.d("implus sdk connect StatusCode = " + code);
                // The background reconnect setup starts before the caller's callback runs, and
                // only on SUCCESS.
                if (code == StatusCode.SUCCESS) {
                    connectInBackground();
                }
                if (callBack != null) {
                    callBack.onResult(code, data, reason);
                }
            }
        });
    }

    //处理资源释放
    public void logoutSession() {
        // Teardown happens only when the client is initialized, so ChatConfig is left untouched if
        // init never succeeded.
        if (!IMPlusClient.getInstance().isInitialized()) {
            return;
        }
        IMPlusClient.getInstance().destroy();
        ChatConfig.getInstance().clearConfig();
    }

    //断开连接
    public void disconnect() {
        // The trace event is sent even when the client is not initialized and nothing is
        // disconnected.
        ImTraceLogger.reportSecondScreen();
        if (!IMPlusClient.getInstance().isInitialized()) {
            return;
        }
        ConnectionApi connectionApi = IMPlusClient.getService(ConnectionApi.class);
        connectionApi.disconnect();
    }

    public void login(Context context, LoginInfo loginInfo, ConfigInfo configInfo) {
        ImTraceLogger.reportLoginStart(loginInfo);
        this.loginInfo = loginInfo;
        initSdk(context, loginInfo, configInfo);

        String type = "CTL01";
        // The holder is registered even when initSdk rejected the login, so the registry entry
        // does not depend on init succeeding.
        registerMessageHandler(type, CustomMessage.class, new ChatHolderFactory(context));
    }

    public boolean ensureInitialized(Context context) {
        // Already initialized returns at once. Otherwise the config is rebuilt from ImSdkHelper
        // and init is tried again with the stored loginInfo. The result is read back from the
        // client rather than assumed.
        if(IMPlusClient.getInstance().isInitialized()){
            return true;
        }
        ImSdkHelper.getInstance().log("implus sdk not init, init again");
        ConfigInfo configInfo = ImSdkHelper.getInstance().buildConfig(context);
        initSdk(context, loginInfo, configInfo);
        return IMPlusClient.getInstance().isInitialized();
    }

    public void registerMessageHandler(String type, Class<?> cls, HolderFactory holderFactory) {
        ImTraceLogger.reportActionEvent(type);
        ChatHolderRegistry.register(type, cls, holderFactory);
    }

    public void startSingleChat(Context mContext, String partnerId) {
        if (TextUtils.isEmpty(partnerId)) {
            return;
        }
        // Single-chat ids are lower-cased before both the screen and the trace see them, for
        // example "AbC" becomes "abc". Group ids in startGroupChat are passed as given.
        partnerId = StringUtils.toLowerCase(partnerId);
        VendorChatActivity.startChat(mContext, partnerId, ConversationType.SINGLE);
        ImTraceLogger.reportConversationType(partnerId, "single");
    }

    public void openConversationList(Context mContext) {
        VendorConActivity.start(mContext);
        ImTraceLogger.reportSessionOpen();
    }

    public void openConversationListWithBack(Context mContext) {
        VendorConActivity.start(mContext, "with_back");
        ImTraceLogger.reportSessionOpen();
    }

    public void startGroupChat(Context mContext, String partnerId) {
        if (TextUtils.isEmpty(partnerId)) {
            return;
        }
        VendorChatActivity.startChat(mContext, partnerId, ConversationType.GROUP);
        ImTraceLogger.reportConversationType(partnerId, "group");
    }

    public void startB2CChat(Context mContext, String tenantId, String staffId, String staffIcon,
                             String topic, String title, String content, String order,
                             final String privateValue, Map<String, String> inquiryInfo) {
        // B2C needs a context, tenant, staff and topic. The other values may be empty or null and
        // are passed through.
        if (mContext == null || TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(staffId) || TextUtils.isEmpty(topic)) {
            return;
        }
        VendorChatActivity.startChatB2C(mContext, tenantId, staffId, staffIcon, topic, title, content, order, privateValue, inquiryInfo);
    }

    public void startB2OChat(Context mContext, String tenantId, String topic, String title, String content, String order, final String privateValue, Map<String, String> inquiryInfo) {
        // Same check as B2C, but with no staff id.
        if (mContext == null || TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(topic)) {
            return;
        }
        VendorChatActivity.startChatB2O(mContext, tenantId, topic, title, content, order, privateValue, inquiryInfo);
    }

    //分享
    public void shareToChat(Context context, IMPlusShareModel model) {
        if (context == null || model == null) {
            return;
        }
        VendorChatActivity.startShareList(context, model);
    }

    //失败且允许重试时，400ms后再重连一次
    private void connectWithRetry(final boolean successCallbackEnable, final boolean immediateRetryEnable) {
        // A null service means there is nothing to register, so neither a listener nor a retry is
        // set up.
        ConnectionApi connectionApi = IMPlusClient.getService(ConnectionApi.class);
        if (connectionApi == null) {
            return;
        }
        // The chain starts as (false, true): no success callback, retry allowed. A non-SUCCESS
        // result posts retryLater after 400 ms on the main handler, which then calls
        // connectWithRetry(true, false) on a background thread. That second call turns the success
        // callback on and retries off, so one chain makes at most one extra attempt.
        connectionApi.setAutoReconnect(successCallbackEnable, new ResultCallBack() {

            private void reconnectNow() {
                connectWithRetry(true, false);
            }

            private void retryLater() {
                ThreadUtils.runOnBackgroundThread(() -> reconnectNow());
            }

            @Override
            public void onResult(ResultCallBack.StatusCode code, Object data, String reason) {
                if (ResultCallBack.StatusCode.SUCCESS != code && immediateRetryEnable) {
                    mainHandler.postDelayed(() -> retryLater(), 400L);
                }
            }
        });
    }

    private void connectInBackground() {
        // Keeps the auto-reconnect registration off the thread that delivered the connect result.
        ThreadUtils.runOnBackgroundThread(() -> reconnectSession());
    }

    private void reconnectSession() {
        connectWithRetry(false, true);
    }
}
