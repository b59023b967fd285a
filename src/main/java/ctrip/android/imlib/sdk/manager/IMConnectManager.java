/*
 * Singleton that manages the XMPP connection through a bound IMService. doOnStart binds the
 * service, subscribes this object to connection events and creates the listener list; reset undoes
 * each of these steps. connect moves work off the main thread to doConnect, which lets only one
 * connect run at a time unless config allows repeats, binds the service if needed, logs in with
 * the current login info, reports through the callback and starts a conversation sync. Connection
 * events are mapped to integer status codes and passed to every listener. The XMPP manager, the
 * connecting flag and the listener list are static, so every caller shares them.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Keep;

import ctrip.android.imbridge.CTIMHelperHolder;
import ctrip.android.imlib.sdk.IMService;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMConnectionEvent;
import ctrip.android.imlib.sdk.listener.IMConnectionStatusListener;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.IMActionLogUtil;
import ctrip.android.imlib.sdk.utils.LogUtils;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * im连接管理(xmpp)
 */
@Keep
public class IMConnectManager extends IMManager implements IMConnectionService {
    /**
     * Eagerly created single instance; all callers share it through instance().
     */
    private static IMConnectManager inst = new IMConnectManager();

    private IMLogger logger = IMLogger.getLogger(IMConnectManager.class);

    /**
     * Assigned only in onServiceConnected. If binding has not delivered it yet, the
     * getImxmppManager calls in doConnect and disconnect throw, and their catch blocks handle the
     * failure.
     */
    private IMService imService;

    /**
     * Refreshed from imService at the start of each doConnect and disconnect run, and set to null
     * in reset.
     */
    private static IMXMPPManager imxmppManager = null;

    public static IMConnectManager instance() {
        return inst;
    }

    /**
     * Set to true by onServiceDisconnected and back to false on reconnection; startIMService
     * rebinds while it is true.
     */
    private boolean isDisConnected = false;

    /**
     * Null until doOnStart, so add and remove do nothing before then. The copy-on-write list lets
     * listeners be added or removed while onEvent iterates.
     */
    private static List<IMConnectionStatusListener> imConnectionStatusListeners;

    /**
     * Read and written under the class lock in doConnect, and reset without the lock in doOnStart
     * and reset.
     */
    private static boolean isConnecting = false;

    @Subscribe
    public void onEvent(IMConnectionEvent event) {
        // 1:连接中 2:已连接 3:连接失败 0:其他
        int connectedType;
        // Example: MSG_SERVER_DISCONNECT maps to 3, CONNECTING_MSG_SERVER to 1, and any event not
        // listed to 0.
        switch (event.getEvent()) {
            case CONNECT_MSG_SERVER_SUCCESS:
                // There is no break, so after starting sync mode 5 control falls into the next
                // case and a fresh connection also reports 2.
                IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(5, null);
            case RECONNECTING_MSG_SERVER_SUCCESS:
                connectedType = 2;
                break;
            case CONNECTING_MSG_SERVER:
            case RECONNECTING_MSG_SERVER:
                connectedType = 1;
                break;

            case RECONNECTING_MSG_SERVER_FAILED:
            case MSG_SERVER_ERR:
            case CONNECT_MSG_SERVER_FAILED:
            case MSG_SERVER_DISCONNECT:
                connectedType = 3;
                break;
            default:
                connectedType = 0;
                break;
        }
        if (imConnectionStatusListeners != null) {
            for (IMConnectionStatusListener listener : imConnectionStatusListeners) {
                listener.onChanged(connectedType);
            }
        }
    }

    @Override
    public void connect(final boolean forcePullMessage, final IMResultCallBack resultCallBack) {
        // On the main thread the work goes to the TCP worker and the callback fires there later;
        // otherwise doConnect runs on the caller's thread and the callback fires before connect
        // returns.
        if (ThreadUtils.isMainThread()) {
            ThreadUtils.tcpWork(new Runnable() {
                @Override
                public void run() {
                    doConnect(forcePullMessage, resultCallBack);
                }
            });
        } else {
            doConnect(forcePullMessage, resultCallBack);
        }
        // When forcePullMessage is set, sync mode 4 starts right away, possibly before the login
        // finishes; otherwise doConnect starts it only after a login attempt.
        if (forcePullMessage) {
            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
        }
    }

    private void doConnect(boolean forcePullMessage, IMResultCallBack resultCallBack) {
        boolean refused;
        synchronized (IMConnectManager.class) {
            // Checking and setting the flag under one lock stops two threads from both passing.
            // Example: with repeats disallowed, a second call during a connect gets FAILED with no
            // login attempt.
            refused = isConnecting && !IMXmppConfig.couldConnectRepeatedly();
            if (!refused) {
                isConnecting = true;
            }
        }
        if (refused) {
            if (resultCallBack != null) {
                resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, new Exception("Could Not Connect Repeatedly"));
            }
            return;
        }
        logger.e("doConnect in");
        // Binding completes asynchronously, so imService may still be null or the earlier instance
        // when it is read next.
        startIMService();
        try {
            imxmppManager = imService.getImxmppManager();
            // A login is attempted only if a manager exists and is not connected; every other case
            // goes to the success branch.
            if (imxmppManager != null && !imxmppManager.isConnected()) {
                logger.e("doConnect in： try to connect");
                IMLoginInfo info = IMLoginManager.instance().currentLoginInfo();
                if (info != null) {
                    String currentUid = StringUtil.toLowerCase(info.getAccount());
                    reportDoConnectUbtlog("process", "start xmpp login");
                    // Login blocks this thread and yields a boolean, so the callback gets SUCCESS
                    // or FAILED without an exception.
                    boolean loginResult = imxmppManager.xmppLogin(currentUid, info.getToken());
                    if (resultCallBack != null) {
                        logger.e("doConnect in： xmppLogin finish");
                        resultCallBack.onResult(loginResult ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED, null, null);
                    }
                    // Skipped when connect already started the same sync, so mode 4 runs once per
                    // connect.
                    if (!forcePullMessage) {
                        IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(4, null);
                    }
                    reportDoConnectUbtlog("done", String.format("xmpp_login %b", loginResult));
                } else {
                    reportDoConnectUbtlog("exception", "empty login_info");
                    if (resultCallBack != null) {
                        resultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, new Exception("empty login_info"));
                    }
                }
            } else {
                // Reports SUCCESS even when no manager was obtained; only an existing manager gets
                // the checkConnection call.
                if (resultCallBack != null) {
                    resultCallBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                }
                if (imxmppManager != null) {
                    imxmppManager.checkConnection("doConnect");
                }
                reportDoConnectUbtlog("done", imxmppManager != null ? String.format("xmpp_login & connect is %b", imxmppManager.isConnected()) : "xmpp_login & xmpp manger is null");
            }
        } catch (Exception e) {
            logger.e("doConnect out : exception is %s", e.getMessage());
            if (resultCallBack != null) {
                resultCallBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, e);
            }
            reportDoConnectUbtlog("exception", e.getMessage());
        } finally {
            // Cleared on every path after the flag was taken, including exceptions; a refused call
            // returns earlier and leaves the flag to the run that holds it.
            synchronized (IMConnectManager.class) {
                isConnecting = false;
            }
        }
    }

    private void reportDoConnectUbtlog(String status, String detail) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", status);
        data.put("detail", detail);
        IMActionLogUtil.logDevTrace("dev_im_doConnect", data);
    }

    @Override
    public void disconnect() {
        disconnect(null);
    }

    @Override
    public void addConnectionListener(IMConnectionStatusListener listener) {
        // Null is ignored, and before doOnStart the listener is dropped because the list does not
        // exist yet.
        if (listener == null) {
            return;
        }
        if (imConnectionStatusListeners != null) {
            imConnectionStatusListeners.add(listener);
        }
    }

    @Override
    public void removeConnectionListener(IMConnectionStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (imConnectionStatusListeners != null) {
            imConnectionStatusListeners.remove(listener);
        }
    }


    @Override
    public void doOnStart() {
        // Clears any connecting flag left over, so the first connect after start is not refused.
        isConnecting = false;
        bindIMService();
        // Registration lets onEvent receive connection events. The listener list is created fresh
        // afterwards, so listeners from an earlier cycle are gone.
        CTIMHelperHolder.getEventHelper().register(this);
        imConnectionStatusListeners = new CopyOnWriteArrayList<>();
    }

    @Override
    public void reset() {
        isConnecting = false;
        //1.释放资源
        unbindIMService();
        //2.释放存储
        imxmppManager = null;

        // After this, onEvent receives nothing until doOnStart registers again.
        CTIMHelperHolder.getEventHelper().unregister(this);

        if (imConnectionStatusListeners != null) {
            imConnectionStatusListeners.clear();
        }
    }

    // Service是随app的持续而持续
    private ServiceConnection imServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            logger.i("im#onService(imService)Connected");

            isDisConnected = false;

            // The service is taken only while still null, so a later reconnection keeps the first
            // instance. A binder of another type leaves it null.
            if (imService == null) {
                if (service instanceof IMService.IMServiceBinder) {
                    IMService.IMServiceBinder binder = (IMService.IMServiceBinder) service;
                    imService = binder.getService();
                    if (imService == null) {
                        logger.e("im#get imService failed");
                        return;
                    }
                    logger.d("im#get imService ok");
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("step", "service_connect");
            IMActionLogUtil.logDevTrace("dev_imtcp_process", data);
        }

        public void onServiceDisconnected(ComponentName className) {
            logger.i("onService(imService)Disconnected");
            isDisConnected = true;

            Map<String, Object> data = new HashMap<>();
            data.put("step", "service_diconnect");
            IMActionLogUtil.logDevTrace("dev_imtcp_process", data);
        }
    };

    public IMService getIMService() {
        return imService;
    }

    public void startIMService() {
        // Rebinds when the service was never obtained or has reported a disconnect; otherwise this
        // does nothing.
        if (isDisConnected || imService == null) {
            reportDoConnectUbtlog("process", "startIMService");
            bindIMService();
        }
    }

    // Service是随app的持续而持续
    private boolean bindIMService() {
        logger.d("im#bindService");
        // Without a context nothing is bound and false is returned.
        if (ctx == null) {
            return false;
        }

        Intent imServiceIntent = new Intent();
        imServiceIntent.setClass(ctx, IMService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. On failure a second bind is
        // attempted, its result is ignored, and the method still returns false.
        boolean isBind = ctx.bindService(imServiceIntent, imServiceConnection, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            logger.e("im#bindService(imService) failed");
            ctx.bindService(imServiceIntent, imServiceConnection, Context.BIND_AUTO_CREATE);
            return false;
        }
        logger.i("im#bindService(imService) ok");
        return true;
    }

    private void unbindIMService() {
        if (ctx == null) {
            return;
        }
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound; it
            // is caught and logged so that reset continues.
            ctx.unbindService(imServiceConnection);
        } catch (IllegalArgumentException e) {
            logger.w("im#got exception becuase of unmatched bind/unbind, we sould place to onStop next version." + "e:%s", e.getMessage());
        }
        logger.i("unbindservice ok");
    }

    //手动触发连接
    public void mayBeInitConnnect(final IMResultCallBack callBack) {
        // Same as connect(false, ...) with the caller's callback forwarded; a null callback is
        // tolerated.
        connect(false, new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object data, Exception e) {
                if (callBack != null) {
                    callBack.onResult(errorCode, data, e);
                }
            }
        });
    }

    @Override
    public boolean isConnected() {
        //已经登录成功、已经连接成功
        return imxmppManager != null && imxmppManager.isInited() && imxmppManager.isConnected();
    }

    public boolean isServiceConnected() {
        //已经登录成功
        return imxmppManager != null && !isDisConnected && imxmppManager.isInited();
    }

    @Override
    public boolean isConnectionInited() {
        //已经登录成功,不代表连接成功
        return imxmppManager != null && imxmppManager.isInited();
    }

    /**
     * May return null. startIMService only binds, and the field is refreshed only by doConnect or
     * disconnect.
     */
    public IMXMPPManager getXmppManager(boolean shouldLogin) {
        if (shouldLogin) {
            startIMService();
        }
        return imxmppManager;
    }

    /**
     * IM
     * 异步调用
     */
    private void disconnect(final IMResultCallBack callBack) {
        // Always runs on the TCP worker. The callback reports SUCCESS even when reset threw or no
        // manager was found; failures are only logged.
        final long beginTime = System.currentTimeMillis();
        ThreadUtils.tcpWork(new Runnable() {

            @Override
            public void run() {
                try {
                    imxmppManager = imService.getImxmppManager();
                    if (imxmppManager != null) {
                        imxmppManager.reset();
                        CTChatLogWriteUtil.logSDKApiPerformance("disconnect", beginTime, 1);
                    }

                } catch (Exception e) {
                    CTChatLogWriteUtil.logExceptionMessage(e, "disconnect");
                    LogUtils.e("disconnect error; message = " + e.getMessage());
                }
                if (callBack != null) {
                    callBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
                }
            }
        });
    }


    public void resetXMPPAndReconnect(final String source) {
        final Map<String, Object> data = new HashMap<>();
        data.put("source", source);
        data.put("step", "resetAndReconnect");
        IMActionLogUtil.logDevTrace("dev_im_reset_reconnect", data);
        // Reconnect starts from the disconnect callback on the TCP worker, so doConnect runs
        // synchronously there. One map is reused for every trace, so the last trace carries
        // source, step=connect, errorCode and exception.
        disconnect(new IMResultCallBack() {
            @Override
            public void onResult(ErrorCode errorCode, Object result, Exception e) {
                data.put("step", "disConnect");
                IMActionLogUtil.logDevTrace("dev_im_reset_reconnect", data);
                connect(false, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode connectCode, Object connectResult, Exception connectException) {
                        data.put("step", "connect");
                        data.put("errorCode", connectCode);
                        data.put("exception", connectException != null ? connectException.getMessage() : "null E");
                        IMActionLogUtil.logDevTrace("dev_im_reset_reconnect", data);
                    }
                });
            }
        });
    }

    //触发socket事件的发送
    public void triggerConnectionEvent(IMConnectionEvent.Event event) {
        IMConnectionEvent imConnectionEvent = new IMConnectionEvent(event);
        // Posted through the shared helper, so this manager's own onEvent receives it while
        // registered and updates listeners the same way as for server events.
        CTIMHelperHolder.getEventHelper().post(imConnectionEvent);
    }
}
