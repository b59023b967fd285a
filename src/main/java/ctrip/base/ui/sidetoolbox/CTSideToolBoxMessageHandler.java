/*
 * Registers one callback for five IM events on the event center, keeps the last red dot flag and
 * tag, and reports both to the listener after every event. Call start once the listener is set and
 * stop when done; stop unregisters every event held under this handler.
 */
package ctrip.base.ui.sidetoolbox;

import android.content.Context;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

/**
 * Keeps the message entrance of a toolbox opened from a hybrid page up to date: listens for the
 * IM unread and status events and reports a red dot (unread messages) or a tag (status text).
 */
public class CTSideToolBoxMessageHandler {
    private static final String[] EVENTS = {CTSideToolBoxConstants.SYNC_FINISH, CTSideToolBoxConstants.UPDATE_UNREAD,
            CTSideToolBoxConstants.CHAT_MESSAGE, CTSideToolBoxConstants.CHAT_MESSAGE_REVOKE, CTSideToolBoxConstants.MESSAGE_STATUS};
    private MessageListener mMessageListener;
    private boolean mShowRedDot;
    private String mTag = "";

    public CTSideToolBoxMessageHandler(Context context) {
    }

    public void setMessageListener(MessageListener listener) {
        mMessageListener = listener;
    }

    public void start() {
        for (final String event : EVENTS) {
            CtripEventCenter.getInstance().register(this, event, new CtripEventCenter.OnInvokeResponseCallback() {
                @Override
                public void invokeResponseCallback(String eventName, JSONObject data) {
                    // Each key updates its value only when present, so an event carrying just a
                    // tag keeps the earlier red dot. For example, unreadCount 0 clears the dot and
                    // 3 shows it.
                    if (data != null) {
                        if (data.has("unreadCount")) {
                            mShowRedDot = data.optInt("unreadCount") > 0;
                        }
                        if (data.has("tag")) {
                            mTag = data.optString("tag");
                        }
                    }
                    // Reports even when data is null, using the values kept from earlier events.
                    refresh(true);
                }
            });
        }
    }

    public void refresh(boolean notify) {
        if (notify && mMessageListener != null) {
            mMessageListener.onResult(mShowRedDot, mTag);
        }
    }

    public void stop() {
        CtripEventCenter.getInstance().unregisterAll(this);
    }

    public interface MessageListener {
        void onResult(boolean showRedDot, String tag);
    }
}
