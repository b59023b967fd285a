/*
 * Holds one chat message with its ids, partner, direction, delivery, read, play and receipt
 * states, times and typed content. MessageBuilder builds outgoing messages, obtain builds
 * chat-only entries, and copy makes a shallow duplicate. getMsgType fills the numeric type on
 * first read from the store's mapping of the content and then keeps it. Sorting puts the newest
 * first by MessageUtils.getMsgTime. Equality matches on the server id when both messages have an
 * effective one, and on the local id otherwise.
 */
package com.ctrip.implus.lib.model.message;

import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessagePlayStatus;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import java.io.Serializable;

/**
 * One chat message as the app keeps it: ids, partner, direction, states, times and its content.
 */
public class Message implements Serializable, Comparable<Message> {
    private Long id;
    /**
     * MessageBuilder sets this to a random UUID, so a message has an identity before the server
     * assigns messageId; equals falls back to this id.
     */
    private String localId;
    /**
     * The server id. MessageBuilder sets it to "-1" until the server gives one, and equals uses it
     * only when MessageUtils.effectiveID accepts the ids of both messages.
     */
    private String messageId;
    private String partnerId;
    private ConversationType conversationType;
    /**
     * Boxed so that null can mean not yet known; getMsgType fills it from the content on first
     * read.
     */
    private Integer msgType;
    private String bizType;
    private String messageFromId;
    private String messageToId;
    private MessageDirection messageDirection;
    private MessageSendStatus sendStatus;
    private MessageReadStatus readStatus;
    private MessagePlayStatus playStatus;
    private MessageReceiptStatus receiptStatus;
    /**
     * Unlike the send and received times, this time is returned boxed, so an unset receipt time
     * reads null, not 0.
     */
    private Long receiptTime;
    private int receiptRange;
    private Long sendTime;
    private Long receivedTime;
    private String threadId;
    private MessageContent content;
    private String citeMsgId;
    /**
     * The cited message itself, kept beside its id in citeMsgId; copy shares this object rather
     * than copying it.
     */
    private Message citeInfo;
    private TranslateMsgModel translateContent;
    private String status;
    private String valid;
    private String visible;
    private String extend;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public Integer getMsgType() {
        // Messages built for sending or taken from the server carry no type: their content's, as
        // the store keeps it.
        if (msgType == null && content != null) {
            // The result is kept in msgType, so the store mapping runs once per object. A later
            // setContent does not refresh it, and only setMsgType(null) lets it be derived again.
            // With null content the type stays null.
            msgType = app.conversation.MessageStore.toDbMessage(this).getMsg_type();
        }
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getMessageFromId() {
        return messageFromId;
    }

    public void setMessageFromId(String messageFromId) {
        this.messageFromId = messageFromId;
    }

    public String getMessageToId() {
        return messageToId;
    }

    public void setMessageToId(String messageToId) {
        this.messageToId = messageToId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public MessageSendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(MessageSendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public MessageReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(MessageReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public MessagePlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(MessagePlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public MessageReceiptStatus getReceiptStatus() {
        return receiptStatus;
    }

    public void setReceiptStatus(MessageReceiptStatus receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public Long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(Long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public int getReceiptRange() {
        return receiptRange;
    }

    public void setReceiptRange(int receiptRange) {
        this.receiptRange = receiptRange;
    }

    /**
     * 0 when the message has no send time (as a received one may not).
     */
    public long getSendTime() {
        return sendTime == null ? 0L : sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceivedTime() {
        // The same rule as for the send time applies: an unset received time reads 0.
        return receivedTime == null ? 0L : receivedTime;
    }

    public void setReceivedTime(Long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getCiteMsgId() {
        return citeMsgId;
    }

    public void setCiteMsgId(String citeMsgId) {
        this.citeMsgId = citeMsgId;
    }

    public Message getCiteInfo() {
        return citeInfo;
    }

    public void setCiteInfo(Message citeInfo) {
        this.citeInfo = citeInfo;
    }

    public TranslateMsgModel getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(TranslateMsgModel translateContent) {
        this.translateContent = translateContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * A message of the conversation that only the chat shows (such as a day line), at this moment.
     */
    public static Message obtain(String partnerId, ConversationType conversationType, MessageContent content) {
        // No ids, direction or statuses are set; only the partner, the conversation type, the
        // content and the two times are filled.
        Message message = new Message();
        message.partnerId = partnerId;
        message.conversationType = conversationType;
        message.content = content;
        // One clock reading serves both times, so they are equal, and ordering by either one
        // places the message at its creation moment.
        long now = System.currentTimeMillis();
        message.sendTime = now;
        message.receivedTime = now;
        return message;
    }

    /**
     * A shallow copy: the content, cite and translation objects are shared.
     */
    public static Message copy(Message origin) {
        // A null origin gives null rather than an exception.
        if (origin == null) {
            return null;
        }
        Message copy = new Message();
        copy.id = origin.id;
        copy.localId = origin.localId;
        copy.messageId = origin.messageId;
        copy.partnerId = origin.partnerId;
        copy.conversationType = origin.conversationType;
        // The cached type is copied as it stands, null or filled, so the copy derives it again
        // only if it is still null.
        copy.msgType = origin.msgType;
        copy.bizType = origin.bizType;
        copy.messageFromId = origin.messageFromId;
        copy.messageToId = origin.messageToId;
        copy.messageDirection = origin.messageDirection;
        copy.sendStatus = origin.sendStatus;
        copy.readStatus = origin.readStatus;
        copy.playStatus = origin.playStatus;
        copy.receiptStatus = origin.receiptStatus;
        copy.receiptTime = origin.receiptTime;
        copy.receiptRange = origin.receiptRange;
        copy.sendTime = origin.sendTime;
        copy.receivedTime = origin.receivedTime;
        copy.threadId = origin.threadId;
        // Shared, not cloned: changing fields of this content, of citeInfo or of translateContent
        // through the copy changes the origin too.
        copy.content = origin.content;
        copy.citeMsgId = origin.citeMsgId;
        copy.citeInfo = origin.citeInfo;
        copy.translateContent = origin.translateContent;
        copy.status = origin.status;
        copy.valid = origin.valid;
        copy.visible = origin.visible;
        copy.extend = origin.extend;
        return copy;
    }

    /**
     * The chat lists messages by their time, newest first.
     */
    @Override
    public int compareTo(Message other) {
        // other is passed first, which reverses the natural order. If this message's time is 2000
        // and the other's is 1000, Long.compare(1000, 2000) returns -1, so this message sorts
        // before the older one. Equal times give 0.
        return Long.compare(com.ctrip.implus.lib.utils.MessageUtils.getMsgTime(other),
                com.ctrip.implus.lib.utils.MessageUtils.getMsgTime(this));
    }

    /**
     * The same message: the same server id, or (before the server gave one) the same local id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        // Server ids decide only when both messages have an effective one; if either lacks it, the
        // local ids are compared instead, even when one side has a server id.
        if (com.ctrip.implus.lib.utils.MessageUtils.effectiveID(messageId)
                && com.ctrip.implus.lib.utils.MessageUtils.effectiveID(other.messageId)) {
            // Letter case is ignored, so server ids that differ only in case count as the same
            // message.
            return messageId.equalsIgnoreCase(other.messageId);
        }
        // A null or empty local id never matches, so two distinct messages that have neither an
        // effective server id nor a local id are unequal.
        return localId != null && !localId.isEmpty() && localId.equals(other.localId);
    }

    @Override
    public int hashCode() {
        // Two messages can be equal through either the server id or the local id, so no single
        // field could give equal messages the same hash. The constant keeps equal messages on the
        // same hash, at the cost of putting every message in one hash bucket.
        return 0;
    }
}
