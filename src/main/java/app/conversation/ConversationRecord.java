package app.conversation;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The conversations of the logged-in agent known in this session, by partner id (lower case):
 * what the lists page through and what unread counts and last messages are kept on.
 */
public class ConversationRecord {
    private static final ConversationRecord instance = new ConversationRecord();

    private final Map<String, Conversation> conversations = new ConcurrentHashMap<>();

    public static ConversationRecord getInstance() {
        return instance;
    }

    private static String key(String partnerId) {
        return partnerId == null ? "" : partnerId.toLowerCase();
    }

    public Conversation getConversation(String partnerId) {
        return partnerId == null ? null : conversations.get(key(partnerId));
    }

    public boolean hasConversation(String partnerId) {
        return getConversation(partnerId) != null;
    }

    public void insertConversation(Conversation conversation) {
        if (conversation != null && conversation.getPartnerId() != null) {
            conversations.put(key(conversation.getPartnerId()), conversation);
        }
    }

    /** Forgets them all: the agent's session ended. */
    public void clear() {
        conversations.clear();
    }

    public boolean hasUnfinishedConversation() {
        for (Conversation conversation : conversations.values()) {
            if (conversation.getStatus() != ConversationStatus.FINISH) {
                return true;
            }
        }
        return false;
    }

    /**
     * A page of conversations, newest first: those active at or before lastActiveTime (all when it
     * is 0 or less), of the type and status asked for (any when null), and with the star level
     * asked for (any when starFilter is 0 or less).
     */
    public List<Conversation> listConversations(long lastActiveTime, int count, ConversationType type, ConversationStatus status, int starFilter) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (type != null && conversation.getType() != type) {
                continue;
            }
            if (status != null && conversation.getStatus() != status) {
                continue;
            }
            if (starFilter > 0 && conversation.getStar() != starFilter) {
                continue;
            }
            if (lastActiveTime > 0 && conversation.getLastActiveTime() > lastActiveTime) {
                continue;
            }
            result.add(conversation);
        }
        Collections.sort(result);
        return count > 0 && result.size() > count ? new ArrayList<>(result.subList(0, count)) : result;
    }

    /**
     * Like listConversations, over the single and group chats only.
     */
    public List<Conversation> listChatConversations(long lastActiveTime, int count, ConversationStatus status) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : listConversations(lastActiveTime, 0, null, status, 0)) {
            if (conversation.getType() == ConversationType.SINGLE || conversation.getType() == ConversationType.GROUP) {
                result.add(conversation);
            }
        }
        return count > 0 && result.size() > count ? new ArrayList<>(result.subList(0, count)) : result;
    }

    public void setUnreadCount(String partnerId, int count) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null) {
            conversation.setUnReadCount(Math.max(0, count));
        }
    }

    public void addUnreadCount(String partnerId, int count) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null) {
            conversation.setUnReadCount(Math.max(0, conversation.getUnReadCount() + count));
        }
    }

    /**
     * The unread messages over the conversations of a type, or of all when type is null.
     */
    public long getUnReadMsgCount(ConversationType type) {
        long count = 0;
        for (Conversation conversation : conversations.values()) {
            if (type == null || conversation.getType() == type) {
                count += conversation.getUnReadCount();
            }
        }
        return count;
    }

    public void updateLastActiveTime(long time, String partnerId) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null && time > conversation.getLastActiveTime()) {
            conversation.setLastActiveTime(time);
        }
    }

    public void updateLastMsg(String partnerId, String lastMsg) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null) {
            conversation.setLastMsgContent(lastMsg);
        }
    }

    public void updateStar(int star, String partnerId) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null) {
            conversation.setStar(star);
        }
    }

    public void updateStatus(ConversationStatus status, String partnerId, long time) {
        Conversation conversation = getConversation(partnerId);
        if (conversation != null) {
            conversation.setStatus(status);
            updateLastActiveTime(time, partnerId);
        }
    }
}
