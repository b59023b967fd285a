/*
 * Describes one notification category, which may hold subcategories of the same type, and flattens
 * it into Conversation rows for a conversation list. toBusinessModel picks the rows: one per
 * subcategory when the sublist is non-empty, or else one for the category itself. Both paths go
 * through buildConversation, which marks each row IQ_NOTIFY and OPEN. It also uses extraInt1 and
 * extraInt2 to carry the parent category id and the row kind.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class IQConversation {

    /**
     * Row-kind markers written to extraInt2: 2 for a category built without a parent, 1 for a row
     * built from a subcategory.
     */
    public static int TYPE_HEADER = 2;
    public static int TYPE_SUB = 1;

    private int categoryId;

    private String categoryIcon;

    private String categoryName;

    private int unreadCount;

    private String lastMsg;

    private int msgType;

    private long lastMsgTime;

    private long unreadTimeline;

    private List<IQConversation> categorySubList;

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<IQConversation> getCategorySubList() {
        return categorySubList;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getUnreadTimeline() {
        return unreadTimeline;
    }

    public boolean haveSubList() {
        return categorySubList != null && !categorySubList.isEmpty();
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategorySubList(List<IQConversation> categorySubList) {
        this.categorySubList = categorySubList;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUnreadTimeline(long unreadTimeline) {
        this.unreadTimeline = unreadTimeline;
    }

    /**
     * Example: category 5 with subcategories 7 and 9 gives two rows with partner ids "5:7" and
     * "5:9" and no row for 5 itself. Category 5 with a null or empty sublist gives one row with
     * partner id "5".
     */
    public List<Conversation> toBusinessModel() {
        List<Conversation> conList = new ArrayList<>();
        if (haveSubList()) {
            for (IQConversation sub : categorySubList) {
                Conversation subConversation = buildConversation(sub, this);
                conList.add(subConversation);
            }
        } else {
            Conversation conversation = buildConversation(this);
            conList.add(conversation);
        }

        return conList;
    }

    private Conversation buildConversation(IQConversation parent) {
        return buildConversation(parent, null);
    }

    /**
     * origin supplies the title, avatar, unread count, last message and times. A non-null parent
     * supplies extraInt1 and the conversation id and key, which stay unset on a header row. Only
     * one level of nesting is read, because a subcategory's own sublist is ignored.
     */
    private Conversation buildConversation(IQConversation origin, IQConversation parent) {
        boolean isSub = parent != null;
        Conversation conversation = new Conversation();
        conversation.setType(ConversationType.IQ_NOTIFY);
        conversation.setStatus(ConversationStatus.OPEN);
        conversation.setExtraInt1(isSub ? parent.getCategoryId() : origin.getCategoryId());
        conversation.setExtraInt2(isSub ? TYPE_SUB : TYPE_HEADER);
        if (isSub) {
            conversation.setConversationId(parent.getCategoryName());
            conversation.setConversationKey(parent.getCategoryIcon());
            conversation.setPartnerId(parent.getCategoryId() + ":" + origin.getCategoryId());
        } else {
            conversation.setPartnerId(String.valueOf(origin.getCategoryId()));
        }
        conversation.setTitle(origin.getCategoryName());
        conversation.setAvatarUrl(origin.getCategoryIcon());
        conversation.setUnReadCount(origin.getUnreadCount());

        // The raw last message is first turned into display text according to its type, then
        // reduced to the summary stored as the last message content.
        String msgContent = MessageUtils.generateMsgContent(origin.getLastMsg(), origin.getMsgType());
        String summaryContent = MessageUtils.generateMsgConTitle(msgContent);
        conversation.setLastMsgContent(summaryContent);
        conversation.setLastMsgTime(origin.getLastMsgTime());
        // lastMsgTime fills both the last-message and last-active times, and the unread timeline
        // is reused as the top time.
        conversation.setLastActiveTime(origin.getLastMsgTime());
        conversation.setTopTime(origin.getUnreadTimeline());
        return conversation;
    }
}
