/*
 * Keeps the group conversation lists in step with the server by starting fetches through the
 * ConversationManager singleton. A private HandlerThread handles message 0. Each time it fires, it
 * queues another message 0 ten seconds later and then calls loadConList(false), so after
 * requestRefresh posts the first message the cycle repeats until cancelRefresh or reset removes
 * the pending message. Three flags stop a second fetch of the same kind from starting while one is
 * still running. Each flag is cleared by its fetch callback when the fetch finishes or fails, or
 * by reset.
 */
package app.account;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.network.model.GetIQMsgResp;

public class GroupConListRefresher {

    /**
     * Built while the singleton is constructed, so the refresh thread starts when the class
     * initialises the instance.
     */
    private final Handler handler = createHandler();

    private static final GroupConListRefresher instance = new GroupConListRefresher();

    /**
     * Set under the lock in loadConList but cleared from fetch callbacks without it, so it is
     * volatile to make those writes visible to the lock holder.
     */
    private volatile boolean conListLoading = false;

    private boolean conListRestLoading = false;

    private boolean iqMsgLoading = false;

    private Handler createHandler() {
        HandlerThread handlerThread = new HandlerThread("GroupConListRefreshThread");
        handlerThread.start();
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    // Rescheduling comes before the load so the ten-second period holds even while
                    // a previous load is still running; that load simply returns early while
                    // conListLoading is set.
                    scheduleRefresh(10);
                    loadConList(false);
                }
            }
        };
    }

    public static GroupConListRefresher getInstance() {
        return instance;
    }

    private void scheduleRefresh(long delayInSec) {
        if (handler != null) {
            // At most one message 0 is ever queued. A requestRefresh while the next ten-second
            // tick is pending does nothing, so the refresh waits for that tick instead of running
            // at once.
            if (!handler.hasMessages(0)) {
                Message message = handler.obtainMessage(0);
                // The delay is given in seconds and converted to milliseconds, e.g. 10 becomes
                // 10000.
                handler.sendMessageDelayed(message, delayInSec * 1000);
            }
        }
    }

    /**
     * Pending ticks are removed first, then the flags are cleared. A fetch already in flight may
     * still call back later and clear its flag again.
     */
    public void reset() {
        cancelRefresh();
        conListLoading = false;
        conListRestLoading = false;
        iqMsgLoading = false;
    }

    public synchronized void requestRefresh() {
        scheduleRefresh(0);
    }

    public synchronized void cancelRefresh() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    /**
     * Starts all three fetches one after another without waiting for any result; only the group
     * list fetch asks for a follow-up refresh.
     */
    public void refreshAll() {
        loadConList(true);
        loadConListAll();
        loadIqMessages();
    }

    public void loadConList(boolean afterFinishToRefresh) {
        // Check and set happen together under the lock, so two callers can't both start a group
        // list fetch.
        synchronized (this) {
            if (conListLoading) {
                return;
            }
            conListLoading = true;
        }
        ConversationManager.getInstance().fetchGroupConversationList(new ResultCallBack<GetConListResp>() {

            @Override
            public void onResult(StatusCode statusCode, GetConListResp result, String errorCode) {
                if (statusCode == StatusCode.SUCCESS && result != null) {
                    // While the response reports more data remaining, the flag stays set and later
                    // calls keep returning early until a result with nothing remaining, a failure,
                    // or reset clears it.
                    if (!result.isHaveRest()) {
                        conListLoading = false;
                        // The follow-up refresh runs only after the final successful page, and
                        // only when the caller asked for it.
                        if (afterFinishToRefresh) {
                            refreshConList();
                        }
                    }
                } else {
                    // A failed status or a null result clears the flag so the next tick can try
                    // again.
                    conListLoading = false;
                }
            }
        });
    }

    public void refreshConList() {
        ConversationManager.getInstance().requestLatestGroupConversations();
    }

    public void loadIqMessages() {
        loadIqMessagesWithCallback(null);
    }

    /**
     * Unlike loadConList, the flag check here is not locked. The extra callback receives the
     * status and result, with the error code replaced by an empty string.
     */
    public void loadIqMessagesWithCallback(ResultCallBack<Object> additionCallback) {
        if (iqMsgLoading) {
            return;
        }
        iqMsgLoading = true;
        // The IQ notify setting decides which source is fetched: IQ conversations when it is on,
        // system notify conversations otherwise.
        if (ChatConfig.getInstance().getIqNotify()) {
            ConversationManager.getInstance().fetchIqConversations(0, new ResultCallBack<GetIQMsgResp>() {
                @Override
                public void onResult(StatusCode statusCode, GetIQMsgResp result, String errorCode) {
                    iqMsgLoading = false;
                    if (additionCallback != null) {
                        additionCallback.onResult(statusCode, result, "");
                    }
                }
            });
        } else {
            ConversationManager.getInstance().fetchSystemNotifyConversations(new ResultCallBack<GetConListResp>() {
                @Override
                public void onResult(StatusCode statusCode, GetConListResp result, String errorCode) {
                    iqMsgLoading = false;
                    if (additionCallback != null) {
                        additionCallback.onResult(statusCode, result, "");
                    }
                }
            });
        }
    }

    /**
     * Follows the same pattern as loadConList for single conversations, but without a lock and
     * without a follow-up refresh.
     */
    public void loadConListAll() {
        if (conListRestLoading) {
            return;
        }
        conListRestLoading = true;
        ConversationManager.getInstance().fetchSingleConversations(new ResultCallBack<GetConListResp>() {

            @Override
            public void onResult(StatusCode statusCode, GetConListResp result, String errorCode) {
                if (statusCode == StatusCode.SUCCESS && result != null) {
                    if (!result.isHaveRest()) {
                        conListRestLoading = false;
                    }
                } else {
                    conListRestLoading = false;
                }
            }
        });
    }

}
