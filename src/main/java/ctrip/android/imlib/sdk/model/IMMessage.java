/*
 * Mutable, serializable message record holding identity, conversation, direction and status, the
 * typed content body, and send diagnostics. IMChatManager.sendMessage rewrites the direction and
 * send status, and fills a missing sender and sent time, before storing it. The runtime class of
 * the content decides which send path the message takes. Each field is a plain getter and setter
 * pair with no checks, so nulls and zeros pass through.
 */
package ctrip.android.imlib.sdk.model;

import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageDirection;
import ctrip.android.imlib.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import java.io.Serializable;

/**
 * One message as the SDK sends and receives it over the XMPP channel.
 */
public class IMMessage implements Serializable {
    /**
     * The SDK's events key on this id, as IMFileUploadEvent does; it is separate from messageId.
     */
    private String localId;
    private String messageId;
    /**
     * The other side of the conversation. MessageCenter derives notification ids from a
     * lower-cased partner JID, so JIDs that differ only in case share one notice.
     */
    private String partnerJId;
    /**
     * sendMessage fills this with the current account only when it is null or empty.
     */
    private String senderJId;
    private ConversationType conversationType;
    /**
     * sendMessage sets SEND here for every message it accepts, whatever the caller passed.
     */
    private MessageDirection messageDirection;
    /**
     * Accepted sends start as SENDING. A rejected send leaves this untouched and reports ERROR
     * only through the callback.
     */
    private MessageSendStatus sendStatus;
    private MessageReceivedStatus receivedStatus;
    private MessagePlayStatus playStatus;
    /**
     * IMAudioMessage and IMFileMessage contents are uploaded first; any other kind goes straight
     * to the HTTP pipe. A null content makes sendMessage fail at once.
     */
    private IMMessageContent content;
    private String bizType;
    private String threadId;
    private String citeMsgId;
    private String source;
    private String sourceGid;
    /**
     * Milliseconds since the epoch when stamped by sendMessage. A value of 0 or less counts as
     * unset and becomes System.currentTimeMillis().
     */
    private long sentTime;
    private long receivedTime;
    private int fromTCP;
    private boolean needSync;
    private long httpInQueueTime;
    private long tcpSendTimeTime;
    private int sendResultCode;
    private String sendResultReason;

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

    public String getPartnerJId() {
        return partnerJId;
    }

    public void setPartnerJId(String partnerJId) {
        this.partnerJId = partnerJId;
    }

    public String getSenderJId() {
        return senderJId;
    }

    public void setSenderJId(String senderJId) {
        this.senderJId = senderJId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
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

    public MessageReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(MessageReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public MessagePlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(MessagePlayStatus playStatus) {
        this.playStatus = playStatus;
    }

    public IMMessageContent getContent() {
        return content;
    }

    public void setContent(IMMessageContent content) {
        this.content = content;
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

    public String getCiteMsgId() {
        return citeMsgId;
    }

    public void setCiteMsgId(String citeMsgId) {
        this.citeMsgId = citeMsgId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSourceGid() {
        return sourceGid;
    }

    public void setSourceGid(String sourceGid) {
        this.sourceGid = sourceGid;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public int getFromTCP() {
        return fromTCP;
    }

    public void setFromTCP(int fromTCP) {
        this.fromTCP = fromTCP;
    }

    public boolean getNeedSync() {
        return needSync;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public long getHttpInQueueTime() {
        return httpInQueueTime;
    }

    public void setHttpInQueueTime(long httpInQueueTime) {
        this.httpInQueueTime = httpInQueueTime;
    }

    public long getTcpSendTimeTime() {
        return tcpSendTimeTime;
    }

    public void setTcpSendTimeTime(long tcpSendTimeTime) {
        this.tcpSendTimeTime = tcpSendTimeTime;
    }

    public int getSendResultCode() {
        return sendResultCode;
    }

    public void setSendResultCode(int sendResultCode) {
        this.sendResultCode = sendResultCode;
    }

    public String getSendResultReason() {
        return sendResultReason;
    }

    public void setSendResultReason(String sendResultReason) {
        this.sendResultReason = sendResultReason;
    }
}
