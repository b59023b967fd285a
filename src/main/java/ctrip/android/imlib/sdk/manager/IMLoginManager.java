/*
 * Keeps the IM SDK's login state and drives start-up and teardown of the other managers. login
 * checks the info, force-logs out a different account and stores the new info. On the login worker
 * thread, while holding the singleton's lock, it then starts the managers, opens the account's
 * database store, saves the user record, queues a connection, marks init complete, notifies
 * listeners, starts a sync and reports the result. logout sends a local broadcast and, unless
 * forced, needs both login and completed init. Under the same lock it then disconnects, resets the
 * managers, clears the info and closes the store.
 */
package ctrip.android.imlib.sdk.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.communication.xmpp.IMNaviManager;
import ctrip.android.imlib.sdk.conversation.IMConversationSyncManager;
import ctrip.android.imlib.sdk.db.store.CTChatDbStore;
import ctrip.android.imlib.sdk.db.store.CTChatUserInfoDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.login.IMLoginInfo;
import ctrip.android.imlib.sdk.login.IMLoginService;
import ctrip.android.imlib.sdk.model.IMUserInfo;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.sdk.ubt.IMActionLogUtil;
import ctrip.android.imlib.sdk.utils.BaseContextUtil;
import ctrip.android.imlib.sdk.utils.StringUtil;
import ctrip.android.imlib.sdk.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

@Keep
public class IMLoginManager extends IMManager implements IMLoginService {

    /**
     * Volatile, so info written by login or logout on one thread is seen by isLogined calls on
     * other threads.
     */
    private volatile IMLoginInfo loginInfo = null;

    private static IMLogger logger = IMLogger.getLogger(IMLoginManager.class);

    /**
     * Action of the local broadcast sent at the start of every logout, forced or not.
     */
    public final static String IM_LOGOUT_FLAG = "com.ctrip.messagebox.logout";
    private static IMLoginManager inst = new IMLoginManager();

    /**
     * Static and set true only at the end of the login worker's start-up; logout sets it false.
     * Reads are not synchronized.
     */
    private static boolean isCompletedInited = false;

    public static IMLoginManager instance() {
        return inst;
    }

    @Override
    public void reset() {
        loginInfo = null;
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public boolean isLogined() {
        IMLoginInfo info = currentLoginInfo();
        return info != null && info.valid();
    }

    @Override
    public IMLoginInfo currentLoginInfo() {
        // Reads the singleton's field rather than this one's, so every caller sees the shared
        // login.
        return inst != null ? inst.loginInfo : null;
    }

    @Override
    public String currentAccount() {
        IMLoginInfo loginInfo = currentLoginInfo();
        return loginInfo != null ? StringUtil.toLowerCase(loginInfo.getAccount()) : null;
    }

    public boolean isCompletedInited() {
        return isCompletedInited;
    }

    public void updateLoginInfo(IMLoginInfo imLoginInfo) {
        //todo 暂未实现
    }

    @Override
    public void login(final IMLoginInfo loginInfo, final IMResultCallBack resultCallback) {
        // Trace fields collected here are captured by the worker and logged under dev_imsdk_login
        // on each exit path.
        Map<String, Object> param = new HashMap<>();
        param.put("loginInfo", loginInfo);
        // Null or invalid info fails at once with FAILED and an exception, and stored state is
        // left as it was.
        if (loginInfo == null || !loginInfo.valid()) {
            if (resultCallback != null) {
                resultCallback.onResult(IMResultCallBack.ErrorCode.FAILED, null, new Exception("loginInfo or param cannot be null"));
            }
            param.put("loginStatus", "invalid loginInfo");
            IMActionLogUtil.logDevTrace("dev_imsdk_login", param);
            return;
        } else {
            String currentId = currentAccount();
            // currentId is lowercased but the incoming account is not. So storing "Abc" and then
            // logging in again as "Abc" compares "Abc" with "abc" and still forces a logout.
            if (isLogined() && !TextUtils.equals(loginInfo.getAccount(), currentId)) {
                // Forced logout skips the login and init checks and passes no callback.
                logout(true, null);
                param.put("forceLogOut", "current is " + currentId);
            }
            // Stored before the worker is queued, outside the lock, so isLogined below reads the
            // new info.
            inst.loginInfo = loginInfo;

            // If this check fails, the else branch clears the stored info again and reports
            // FAILED.
            if (isLogined()) {
                ThreadUtils.loginWork(new Runnable() {

                    @Override
                    public void run() {
                        // Shares the singleton's lock with logout's teardown. A logout that runs
                        // first leaves loginInfo null, which this check reports as EXCEPTION.
                        synchronized (inst) {
                            if (inst.loginInfo == null) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, null, null);
                                }
                                param.put("loginStatus", "loginInfo become null");
                                IMActionLogUtil.logDevTrace("dev_imsdk_login", param);
                                return;
                            }

                            logger.d("do onstart manager in ...");
                            // Managers are started in this fixed order, connection manager first,
                            // before the database store is opened.
                            IMConnectManager.instance().doOnStart();
                            IMNaviManager.instance().doOnStart();
                            IMConversationManager.instance().doOnStart();
                            IMChatManager.instance().doOnStart();
                            IMConversationSyncManager.instance().doOnStart();
                            IMGroupManager.instance().doOnStart();
                            IMUserManager.instance().doOnStart();
                            IMSendMessageManager.instance().doOnStart();
                            logger.d("do onstart manager out...");

                            // This is the captured parameter, already checked non-null at entry,
                            // not inst.loginInfo.
                            if (loginInfo != null) {
                                CTChatDbStore.instance().initDbStore(IMSDK.getContext(), loginInfo.getAccount(), null);
                            }

                            // 保存用户信息
                            saveUserInfo(loginInfo);

                            // Only queues connection work on the tcp thread, so the connection may
                            // not exist yet when init is marked complete and success is reported.
                            judgeAndCacheIMUser();
                            isCompletedInited = true;

                            IMSDK.notifyInitStatusListener();

                            // 登录成功同步回话和消息
                            IMConversationSyncManager.instance().syncAllConversationsInfoAndMessages(1, null);

                            if (resultCallback != null) {
                                resultCallback.onResult(IMResultCallBack.ErrorCode.SUCCESS, "IM login success", null);
                            }
                            param.put("loginStatus", "login Success");
                            IMActionLogUtil.logDevTrace("dev_imsdk_login", param);
                        }
                    }
                });
            } else {
                inst.loginInfo = null;
                if (resultCallback != null) {
                    resultCallback.onResult(IMResultCallBack.ErrorCode.FAILED, "invalidate LoginInfo", null);
                }
                param.put("loginStatus", "already login");
                IMActionLogUtil.logDevTrace("dev_imsdk_login", param);
            }
        }
    }


    @Override public void logout(IMResultCallBack imResultCallBack) {
        logout(false, imResultCallBack);
    }

    /**
     * flag true marks a forced logout, as used by login when the account changes; it skips the
     * state checks below.
     */
    private void logout(boolean flag, IMResultCallBack imResultCallBack){

        // Sent before any check, so receivers are notified even when the logout then fails.
        sendLogoutBroadCast();

        boolean isLogined = isLogined();
        boolean isCompletedInited = instance().isCompletedInited();
        Map<String, Object> param = new HashMap<>();
        param.put("isLogin", isLogined);
        param.put("initCompleted", isCompletedInited);
        if(!flag){
            IMActionLogUtil.logDevTrace("dev_im_logout", param);
            // Logging out during the gap between login storing the info and its worker finishing
            // returns FAILED and changes nothing.
            if (!isLogined || !isCompletedInited) {
                if (imResultCallBack != null) {
                    imResultCallBack.onResult(IMResultCallBack.ErrorCode.FAILED, null, null);
                }
                return;
            }
        }else {
            IMActionLogUtil.logDevTrace("dev_im_logout_forced", param);
        }

        synchronized (inst) {
            // Disconnects first, then resets each manager; IMConnectManager is reset last.
            IMConnectManager.instance().disconnect();

            IMConversationManager.instance().reset();
            IMChatManager.instance().reset();
            IMConversationSyncManager.instance().reset();
            IMGroupManager.instance().reset();
            IMUserManager.instance().reset();
            IMSendMessageManager.instance().reset();
            IMConnectManager.instance().reset();

            // Cleared under the lock, so a login worker that was waiting on it sees null and
            // stops.
            inst.loginInfo = null;
            CTChatDbStore.instance().close();
            IMLoginManager.isCompletedInited = false;
            if (imResultCallBack != null) {
                imResultCallBack.onResult(IMResultCallBack.ErrorCode.SUCCESS, null, null);
            }
        }
    }

    /**
     * Does nothing for null info or an empty account. A missing record is created with a
     * lowercased id. The avatar is always overwritten, and the nick is set from the login's
     * nickname, or from encryptUID when the login has none.
     */
    private static void saveUserInfo(IMLoginInfo loginInfo) {
        if (loginInfo == null) {
            return;
        }

        long startTime = System.currentTimeMillis();
        String account = loginInfo.getAccount();

        if (!TextUtils.isEmpty(account)) {
            IMUserInfo userInfo = CTChatUserInfoDbStore.instance().userForID(account);
            if (userInfo == null) {
                // Only a new record gets a lowercased id. An existing record, found by the raw
                // account, keeps the id it already has.
                String loweAccount = StringUtil.toLowerCase(account);
                userInfo = new IMUserInfo();
                userInfo.setUserID(loweAccount);
            }
            userInfo.setPortraitUrl(loginInfo.getAvatar());
            if (TextUtils.isEmpty(loginInfo.getNickName())) {
                userInfo.setNick(StringUtil.encryptUID(account));
            } else {
                userInfo.setNick(loginInfo.getNickName());
            }

            CTChatUserInfoDbStore.instance().insertUserInfo(userInfo);
            CTChatLogWriteUtil.logSDKApiPerformance("saveUserInfo", startTime, 1);
        }
    }

    /**
     * Returns right after queuing the work; mayBeInitConnnect runs later on the tcp thread with a
     * null argument.
     */
    public static void judgeAndCacheIMUser() {
        ThreadUtils.tcpWork(new Runnable() {
            @Override
            public void run() {
                IMConnectManager.instance().mayBeInitConnnect(null);
            }
        });
    }

    private void sendLogoutBroadCast() {
        Intent intent = new Intent(IM_LOGOUT_FLAG);
        // Uses the application context; only receivers registered with LocalBroadcastManager in
        // this process get the intent.
        LocalBroadcastManager.getInstance(BaseContextUtil.getApplicationContext()).sendBroadcast(intent);
    }

}
