/*
 * Singleton chat manager. It stamps outgoing messages, stores them, and routes them either through
 * media upload (audio and file) or through the HTTP send pipe. Incoming messages, typing signals
 * and revoke notices are fanned out to listeners grouped under string keys. Each key holds a
 * copy-on-write list, so a dispatch loop does not break when listeners are added or removed during
 * it.
 */
package ctrip.android.imlib.sdk.manager;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.msg.IMChatService;
import ctrip.android.imlib.sdk.msg.IMSendMessageManager;
import ctrip.android.imlib.sdk.msg.MediaMessageManager;
import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends chat messages through the send manager and hands the messages that arrive over the
 * channel to the registered chat listeners.
 */
public class IMChatManager extends IMManager implements IMChatService {
    private static final IMChatManager inst = new IMChatManager();

    /**
     * The map is concurrent, but a missing list is created under a lock on the map. Two threads
     * adding under the same new key therefore share one list, and neither replaces the other's.
     */
    private final Map<String, List<IMChatManagerListener>> listeners = new ConcurrentHashMap<>();

    public static IMChatManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        listeners.clear();
    }

    /**
     * A null or empty key maps to IMSDK.DEFAULT_LISTENER_KEY, so add and remove with null or ""
     * reach the same list.
     */
    private static String keyOf(String key) {
        return TextUtils.isEmpty(key) ? IMSDK.DEFAULT_LISTENER_KEY : key;
    }

    @Override
    public void addChatListener(IMChatManagerListener listener, String key) {
        if (listener == null) {
            return;
        }
        List<IMChatManagerListener> list;
        synchronized (listeners) {
            list = listeners.get(keyOf(key));
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(keyOf(key), list);
            }
        }
        // A listener already in this key's list is skipped, so it gets one callback per event
        // there. The same listener under two keys is called twice.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void removeChatListener(IMChatManagerListener listener, String key) {
        // A key with no list is ignored. An emptied list stays in the map.
        List<IMChatManagerListener> list = listeners.get(keyOf(key));
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Records the message as sending from the current account and queues it on the HTTP send
     * path; the server delivers it to the partner over the message channel.
     */
    @Override
    public void sendMessage(IMMessage message, IMSendMessageCallBack callBack) {
        // A null message or null content is reported as ERROR through the callback, with the
        // message (possibly null) handed back. Nothing is stored.
        if (message == null || message.getContent() == null) {
            if (callBack != null) {
                callBack.onSent(message, MessageSendStatus.ERROR, "illegal message : message or content is null.");
            }
            return;
        }
        // These are set before the insert, so the stored record shows the message as outgoing and
        // in flight.
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        if (TextUtils.isEmpty(message.getSenderJId())) {
            message.setSenderJId(IMLoginManager.instance().currentAccount());
        }
        // A sent time of zero or less counts as unset and becomes the current time in
        // milliseconds. A positive value is kept.
        if (message.getSentTime() <= 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        CTChatMessageDbStore.instance().insertMessage(message);
        // A voice recording or a document is uploaded first; the message then carries its URL.
        if (message.getContent() instanceof IMAudioMessage) {
            MediaMessageManager.instance(null).uploadAndSendAudio(message, null, callBack);
        } else if (message.getContent() instanceof IMFileMessage) {
            MediaMessageManager.instance(null).uploadAndSendFile(message, null, callBack);
        } else {
            IMSendMessageManager.instance().sendMessageWithHttpPipe(message, true, callBack);
        }
    }

    /**
     * Messages that arrived over the channel, for every listener.
     */
    public void receiveMessages(List<IMMessage> messages) {
        // Every message is stored before any listener hears of it. A null list throws
        // NullPointerException before any callback.
        for (IMMessage message : messages) {
            CTChatMessageDbStore.instance().insertMessage(message);
        }
        for (List<IMChatManagerListener> list : listeners.values()) {
            for (IMChatManagerListener listener : list) {
                // A fresh ArrayList per listener means one listener changing its list does not
                // affect the next, though the message objects are shared.
                listener.onReceiveMessage(new ArrayList<>(messages));
            }
        }
    }

    public void receiveTyping(int typing, String receiverId, String senderId) {
        for (List<IMChatManagerListener> list : listeners.values()) {
            for (IMChatManagerListener listener : list) {
                listener.onReceiveTypingMessage(typing, receiverId, senderId);
            }
        }
    }

    public void receiveRevoke(IMRevokeMessageNotification notification) {
        for (List<IMChatManagerListener> list : listeners.values()) {
            for (IMChatManagerListener listener : list) {
                listener.onRecvRevokeMessageNotification(notification);
            }
        }
    }
}
