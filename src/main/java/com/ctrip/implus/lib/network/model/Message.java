/*
 * Carries one message as the IM services return it and turns it into the chat kit's Message in
 * toBusinessModel. The conversion first builds an IMMessage from the raw fields, judging direction
 * and partner against the logged-in account from ImUserSession. It then parses the body with
 * msgType through MessageUtil and hands the result to CtripIMConvertUtils. A cited message is
 * converted the same way, recursively, and a message whose converted content is null comes back as
 * null.
 */
package com.ctrip.implus.lib.network.model;

import app.account.ImUserSession;
import com.ctrip.implus.lib.utils.CtripIMConvertUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.utils.MessageUtil;

/**
 * A message as the IM services return it; the body is written as on the message channel.
 */
public class Message {
    private String msgId;
    private String localId;
    private String chatType;
    private String fromJid;
    private String toJid;
    /**
     * Type code, passed as a string to the content parser and also set on the converted message.
     */
    private int msgType;
    private String messageBody;
    private String bizType;
    private String threadId;
    private long createTime;
    private boolean isRead;
    private String citeMsgId;
    /**
     * Nested cited message; each level is converted by the same method.
     */
    private Message citeMessageInfo;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public String getCiteMsgId() {
        return citeMsgId;
    }

    public void setCiteMsgId(String citeMsgId) {
        this.citeMsgId = citeMsgId;
    }

    public Message getCiteMessageInfo() {
        return citeMessageInfo;
    }

    public void setCiteMessageInfo(Message citeMessageInfo) {
        this.citeMessageInfo = citeMessageInfo;
    }

    /**
     * The message as the chat kit keeps it, seen from the logged-in agent: own messages are sent
     * to the partner, others come from them. A group's partner is the group.
     */
    public com.ctrip.implus.lib.model.message.Message toBusinessModel() {
        // Lowercased account of the logged-in agent; if this yields null, own stays false and
        // every message counts as received.
        String me = StringUtils.toLowerCase(ImUserSession.getInstance().getUserAccount());
        // Only the exact string "groupchat" marks a group; anything else, null included, is a
        // one-to-one chat.
        boolean group = "groupchat".equals(chatType);
        // Compared ignoring case, so sender "Agent1" matches account "agent1".
        boolean own = me != null && me.equalsIgnoreCase(fromJid);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageId(msgId);
        imMessage.setLocalId(localId);
        imMessage.setConversationType(group ? ConversationType.GROUP_CHAT : ConversationType.CHAT);
        // The partner is the other side: toJid for a group or an own message, otherwise fromJid.
        // With account "a1", a message from "c9" to "a1" gives partner "c9" and direction RECEIVE.
        imMessage.setPartnerJId(group || own ? toJid : fromJid);
        imMessage.setSenderJId(fromJid);
        imMessage.setMessageDirection(own ? MessageDirection.SEND : MessageDirection.RECEIVE);
        // Every message built here is marked SENT, whatever its direction.
        imMessage.setSendStatus(MessageSendStatus.SENT);
        imMessage.setReceivedStatus(isRead ? MessageReceivedStatus.READ : MessageReceivedStatus.UNREAD);
        imMessage.setBizType(bizType);
        imMessage.setThreadId(threadId);
        imMessage.setCiteMsgId(citeMsgId);
        // createTime stands for both the sent and the received time, because the response carries
        // only one time.
        imMessage.setSentTime(createTime);
        imMessage.setReceivedTime(createTime);
        imMessage.setContent(MessageUtil.getIMMessageContent(messageBody, String.valueOf(msgType)));
        com.ctrip.implus.lib.model.message.Message message = CtripIMConvertUtils.message2Message(imMessage);
        message.setMsgType(msgType);
        if (citeMessageInfo != null) {
            // The cited message goes through this same method and may itself come back null.
            message.setCiteInfo(citeMessageInfo.toBusinessModel());
        }
        // When the converted message has no content, the whole result is null;
        // Conversation.toBusinessModel handles that case.
        return message.getContent() == null ? null : message;
    }
}
