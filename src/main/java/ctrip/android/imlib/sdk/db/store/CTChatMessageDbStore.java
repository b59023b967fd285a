/*
 * Holds two concurrent maps that share one key, the lower-cased partner JID, a bar, then the local
 * id. They are written separately, so a status can exist without its message. Callers store a
 * message by local id, later attach the server id and status by local id, or set a status by
 * server id through a scan. deleteMessage removes both entries, and CTChatDbStore clears the store
 * when the account changes or the store closes.
 */
package ctrip.android.imlib.sdk.db.store;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

/**
 * The SDK's record of the messages it sends: each by conversation and local id, with its server
 * id and its extended status (a MessageStatus value).
 */
public class CTChatMessageDbStore {
    private static final CTChatMessageDbStore instance = new CTChatMessageDbStore();

    /** "conversation|localId" to the message. */
    private final Map<String, IMMessage> messages = new ConcurrentHashMap<>();
    /** "conversation|localId" to its MessageStatus value. */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    public static CTChatMessageDbStore instance() {
        return instance;
    }

    /**
     * Example: partner Alice@x and local id L1 give alice@x|L1. The local id keeps its case, and a
     * null partner gives |L1.
     */
    private static String key(String partnerJid, String localId) {
        return (partnerJid == null ? "" : partnerJid.toLowerCase()) + "|" + localId;
    }

    public boolean insertMessage(IMMessage message) {
        // A message without a local id is refused with false; a second insert under the same key
        // replaces the first.
        if (message == null || message.getLocalId() == null) {
            return false;
        }
        messages.put(key(message.getPartnerJId(), message.getLocalId()), message);
        return true;
    }

    public void updateLocalMesssageExtendStatusForConversationAndLocalID(String partnerJid, String localId, int messageStatus) {
        statuses.put(key(partnerJid, localId), messageStatus);
    }

    public void updateLocalMesssageExtendStatusForConversationAndMsgId(String partnerJid, String messageId, int messageStatus) {
        // Walks every stored message, so its cost grows with the store. Every entry whose server
        // id matches and whose key starts with the partner's prefix gets the status, which can be
        // more than one entry.
        for (Map.Entry<String, IMMessage> entry : messages.entrySet()) {
            IMMessage message = entry.getValue();
            if (messageId != null && messageId.equals(message.getMessageId())
                    && entry.getKey().startsWith(key(partnerJid, ""))) {
                statuses.put(entry.getKey(), messageStatus);
            }
        }
    }

    /**
     * messageInfo holds the server message id, its create time and the MessageStatus value.
     */
    public void updateRecordForConversationId(String partnerJid, String localId, List<String> messageInfo) {
        String key = key(partnerJid, localId);
        IMMessage message = messages.get(key);
        // Index 0 sets the message id, but only when the message is stored; index 2 sets the
        // status even for an unknown message. Example: m9, t, 2 gives id m9 and status 2; a list
        // with only m9 changes just the id.
        if (message != null && messageInfo != null && !messageInfo.isEmpty()) {
            message.setMessageId(messageInfo.get(0));
        }
        if (messageInfo != null && messageInfo.size() > 2) {
            try {
                statuses.put(key, Integer.parseInt(messageInfo.get(2)));
            } catch (NumberFormatException e) {
                statuses.put(key, MessageStatus.NORMAL.getValue());
            }
        }
    }


    public void deleteMessage(IMMessage message) {
        // Needs a non-null message; both the message entry and its status entry are removed.
        String key = key(message.getPartnerJId(), message.getLocalId());
        messages.remove(key);
        statuses.remove(key);
    }

    void clear() {
        messages.clear();
        statuses.clear();
    }
}
