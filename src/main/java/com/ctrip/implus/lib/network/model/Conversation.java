/*
 * Carries one conversation as the IM services deliver it and converts it, in toBusinessModel, into
 * the app's own Conversation model. Most fields are copied across unchanged. A few are derived:
 * the partner id is the lowercased gid, chatType picks single or group, and the int codes become
 * direction and status enums. The embedded last message is converted through
 * Message.toBusinessModel, which reads the logged-in account. Its time and title then set the
 * last-message fields and the last-active time.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.MessageUtils;

/**
 * A conversation (work sheet) as the IM services return it.
 */
public class Conversation {
    /**
     * Becomes the business model's numeric id.
     */
    private long workSheetId;
    /**
     * Group or chat id, and the source of both the partner id and the conversation id.
     */
    private String gid;
    private String conversationKey;
    private String threadId;
    private String sessionId;
    private String refId;
    private String customerUid;
    private String ctripAgentId;
    /**
     * Despite its name, this int is mapped to a ConversationDirection, not to the single or group
     * type.
     */
    private int conversationType;
    private String chatType;
    private int status;
    private String title;
    private String avatar;
    private String remark;
    private String vendorName;
    private String vendorRole;
    private int currentServiceRole;
    private String bizType;
    private String relationOrderId;
    private int star;
    /**
     * Copied as the unread count; nothing here recomputes it from messages.
     */
    private int unreadCount;
    private long lastMsgTime;
    private long lastActiveTime;
    private String ext;
    /**
     * Last message of the conversation; may be null, and then the stored lastMsgTime is used.
     */
    private Message messageInfo;

    public long getWorkSheetId() {
        return workSheetId;
    }

    public void setWorkSheetId(long workSheetId) {
        this.workSheetId = workSheetId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getConversationKey() {
        return conversationKey;
    }

    public void setConversationKey(String conversationKey) {
        this.conversationKey = conversationKey;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getCustomerUid() {
        return customerUid;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public String getCtripAgentId() {
        return ctripAgentId;
    }

    public void setCtripAgentId(String ctripAgentId) {
        this.ctripAgentId = ctripAgentId;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorRole() {
        return vendorRole;
    }

    public void setVendorRole(String vendorRole) {
        this.vendorRole = vendorRole;
    }

    public int getCurrentServiceRole() {
        return currentServiceRole;
    }

    public void setCurrentServiceRole(int currentServiceRole) {
        this.currentServiceRole = currentServiceRole;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getRelationOrderId() {
        return relationOrderId;
    }

    public void setRelationOrderId(String relationOrderId) {
        this.relationOrderId = relationOrderId;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Message getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(Message messageInfo) {
        this.messageInfo = messageInfo;
    }

    /**
     * Builds a new business Conversation from these fields without changing them; the result holds
     * the converted last message.
     */
    public com.ctrip.implus.lib.model.Conversation toBusinessModel() {
        com.ctrip.implus.lib.model.Conversation conversation = new com.ctrip.implus.lib.model.Conversation();
        conversation.setId(workSheetId);
        // The partner id is lowercased to match ids elsewhere, while the conversation id keeps the
        // gid's original case, so the two may differ only in case; a null gid leaves both null.
        conversation.setPartnerId(gid == null ? null : gid.toLowerCase());
        conversation.setConversationId(gid);
        conversation.setConversationKey(conversationKey);
        conversation.setThreadId(threadId);
        conversation.setSessionId(sessionId);
        conversation.setRefId(refId);
        conversation.setCustomerUid(customerUid);
        conversation.setCtripAgentId(ctripAgentId);
        // Only the exact string "chat" gives SINGLE; "groupchat", null or any other value gives
        // GROUP.
        conversation.setType("chat".equals(chatType) ? ConversationType.SINGLE : ConversationType.GROUP);
        conversation.setDirection(ConversationDirection.fromValue(conversationType));
        // The channel is fixed, so every conversation built here is a CTRIP_IM one.
        conversation.setChannel(ConversationChannel.CTRIP_IM);
        conversation.setStatus(ConversationStatus.fromValue(status));
        conversation.setTitle(title);
        conversation.setAvatarUrl(avatar);
        conversation.setRemark(remark);
        conversation.setVendorName(vendorName);
        conversation.setVendorRole(vendorRole);
        conversation.setCurrentServiceRole(currentServiceRole);
        conversation.setBizType(bizType);
        // Uses the business model's append call, not a setter.
        conversation.appendRelationOrderId(relationOrderId);
        conversation.setStar(star);
        conversation.setUnReadCount(unreadCount);
        conversation.setExt(ext);
        // The result is null in two cases: when messageInfo is absent, and when
        // Message.toBusinessModel yields no content.
        com.ctrip.implus.lib.model.message.Message last = messageInfo == null ? null : messageInfo.toBusinessModel();
        conversation.setLastMsg(last);
        // Without a last message, the preview text is the empty string, not null.
        conversation.setLastMsgContent(last == null ? "" : MessageUtils.generateMsgConTitle(last));
        // The converted message's time wins over the lastMsgTime field, which is used only when
        // there is no last message.
        conversation.setLastMsgTime(last != null ? MessageUtils.getMsgTime(last) : lastMsgTime);
        // Must run after the last-message time is set, since it reads that time back. The larger
        // of the two becomes the active time: lastActiveTime 1000 with message time 1500 gives
        // 1500, while 2000 with 1500 gives 2000.
        conversation.setLastActiveTime(Math.max(lastActiveTime, conversation.getLastMsgTime()));
        return conversation;
    }
}
