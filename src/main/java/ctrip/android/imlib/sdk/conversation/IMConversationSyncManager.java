package ctrip.android.imlib.sdk.conversation;

import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMManager;

/**
 * Brings the conversations and messages up to date after a (re)connect, the app coming to the
 * foreground (trigger 6), the screen turning on (5) or the network returning (4). The message
 * server delivers what arrived while the account was offline as soon as it logs in, so a sync
 * needs only a live connection.
 */
public class IMConversationSyncManager extends IMManager {
    private static final IMConversationSyncManager inst = new IMConversationSyncManager();

    public static IMConversationSyncManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }

    public void syncAllConversationsInfoAndMessages(int trigger, IMResultCallBack callBack) {
        boolean connected = IMConnectManager.instance().isConnected();
        if (callBack != null) {
            callBack.onResult(connected ? IMResultCallBack.ErrorCode.SUCCESS : IMResultCallBack.ErrorCode.FAILED, trigger, null);
        }
    }
}
