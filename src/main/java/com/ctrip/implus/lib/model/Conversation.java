/*
 * Models one conversation for the lists and the chat page and carries it between Android
 * components as a Parcel. writeToParcel and CREATOR.createFromParcel must stay in step: both walk
 * the same fields in the same order, so adding, removing or moving a field in one needs the same
 * change at the same position in the other. equals and hashCode identify a conversation by its
 * partner id alone, ignoring case. compareTo orders by top time, then by last active time, so
 * sorting and lookup use different keys.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A conversation as the lists and the chat show it (a work sheet on the server).
 */
public class Conversation implements Parcelable, Comparable<Conversation> {
    /**
     * A conversation travels to the chat page whole: each field in turn (the enums, the last
     * message and the start info in their serialized form).
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        // Reads each value in exactly the order writeToParcel wrote it. Parcel values carry no
        // names, so a read out of step fills later fields with the wrong data or fails on a type
        // mismatch.
        @Override
        public Conversation createFromParcel(Parcel in) {
            // Relies on the implicit no-argument constructor. Adding any other constructor to the
            // class would remove it, and this line would no longer compile unless a no-argument
            // one is declared.
            Conversation c = new Conversation();
            c.id = in.readLong();
            c.partnerId = in.readString();
            c.conversationId = in.readString();
            c.conversationKey = in.readString();
            c.threadId = in.readString();
            c.sessionId = in.readString();
            c.refId = in.readString();
            c.customerUid = in.readString();
            c.ctripAgentId = in.readString();
            // Enums come back through readSerializable and a cast. A null written by
            // writeSerializable reads back as null, so an unset enum round-trips without the cast
            // failing.
            c.type = (ConversationType) in.readSerializable();
            c.direction = (ConversationDirection) in.readSerializable();
            c.channel = (ConversationChannel) in.readSerializable();
            c.status = (ConversationStatus) in.readSerializable();
            c.title = in.readString();
            c.avatarUrl = in.readString();
            c.remark = in.readString();
            c.vendorName = in.readString();
            c.vendorRole = in.readString();
            c.currentServiceRole = in.readInt();
            c.bizType = in.readString();
            c.relationOrderId = in.readString();
            c.star = in.readInt();
            c.agentState = (AgentState) in.readSerializable();
            c.unReadCount = in.readInt();
            c.lastMsg = (Message) in.readSerializable();
            c.lastMsgContent = in.readString();
            c.lastMsgTime = in.readLong();
            c.lastActiveTime = in.readLong();
            c.topTime = in.readLong();
            c.languageInfo = in.readString();
            c.startChatExtInfo = (StartChatExtInfo) in.readSerializable();
            c.ext = in.readString();
            c.extraInt1 = in.readInt();
            c.extraInt2 = in.readInt();
            c.extraStr1 = in.readString();
            c.extraStr2 = in.readString();
            c.extraStr3 = in.readString();
            return c;
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including ext and the spare slots, in the order createFromParcel reads
     * them. flags is ignored, so the layout is the same in every call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(partnerId);
        dest.writeString(conversationId);
        dest.writeString(conversationKey);
        dest.writeString(threadId);
        dest.writeString(sessionId);
        dest.writeString(refId);
        dest.writeString(customerUid);
        dest.writeString(ctripAgentId);
        dest.writeSerializable(type);
        dest.writeSerializable(direction);
        dest.writeSerializable(channel);
        dest.writeSerializable(status);
        dest.writeString(title);
        dest.writeString(avatarUrl);
        dest.writeString(remark);
        dest.writeString(vendorName);
        dest.writeString(vendorRole);
        dest.writeInt(currentServiceRole);
        dest.writeString(bizType);
        dest.writeString(relationOrderId);
        dest.writeInt(star);
        dest.writeSerializable(agentState);
        dest.writeInt(unReadCount);
        // writeSerializable accepts only Serializable, so Message must stay Serializable. Java
        // serialization throws on any non-transient field of Message that is not serializable, and
        // the same holds for StartChatExtInfo below.
        dest.writeSerializable(lastMsg);
        dest.writeString(lastMsgContent);
        dest.writeLong(lastMsgTime);
        dest.writeLong(lastActiveTime);
        dest.writeLong(topTime);
        dest.writeString(languageInfo);
        dest.writeSerializable(startChatExtInfo);
        dest.writeString(ext);
        dest.writeInt(extraInt1);
        dest.writeInt(extraInt2);
        dest.writeString(extraStr1);
        dest.writeString(extraStr2);
        dest.writeString(extraStr3);
    }

    /**
     * A numeric id kept apart from the string ids. equals, hashCode and compareTo ignore it, as
     * they ignore every field except partnerId and the two times.
     */
    private long id;
    /**
     * The identity key: equals and hashCode read only this field and ignore case, so "Abc" and
     * "aBC" count as one conversation in sets and maps.
     */
    private String partnerId;
    private String conversationId;
    private String conversationKey;
    private String threadId;
    private String sessionId;
    private String refId;
    private String customerUid;
    private String ctripAgentId;
    private ConversationType type;
    private ConversationDirection direction;
    private ConversationChannel channel;
    private ConversationStatus status;
    private String title;
    private String avatarUrl;
    private String remark;
    private String vendorName;
    private String vendorRole;
    private int currentServiceRole;
    private String bizType;
    /**
     * A comma-separated list of order ids. It has no setter, so only appendRelationOrderId or the
     * parcel fills it.
     */
    private String relationOrderId;
    private int star;
    /**
     * The state of the platform agent a B2O group is served by, as last fetched.
     */
    private AgentState agentState;
    private int unReadCount;
    private Message lastMsg;
    private String lastMsgContent;
    private long lastMsgTime;
    /**
     * The second sort key, consulted only when topTime ties; a larger value sorts earlier.
     */
    private long lastActiveTime;
    /**
     * The first sort key: a larger topTime sorts earlier, whatever the active times are.
     */
    private long topTime;
    private String languageInfo;
    private StartChatExtInfo startChatExtInfo;
    /**
     * Spare slots with no meaning in this class. They are parcelled like the other fields, so they
     * survive the trip to the chat page.
     */
    private String ext;
    private int extraInt1;
    private int extraInt2;
    private String extraStr1;
    private String extraStr2;
    private String extraStr3;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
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

    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    public ConversationDirection getDirection() {
        return direction;
    }

    public void setDirection(ConversationDirection direction) {
        this.direction = direction;
    }

    public ConversationChannel getChannel() {
        return channel;
    }

    public void setChannel(ConversationChannel channel) {
        this.channel = channel;
    }

    public ConversationStatus getStatus() {
        return status;
    }

    public void setStatus(ConversationStatus status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    /**
     * Adds an order id to the comma-separated list of related orders, once.
     */
    public void appendRelationOrderId(String orderId) {
        // A null or empty id is ignored, so callers can pass an order field straight through
        // without checking it.
        if (orderId == null || orderId.isEmpty()) {
            return;
        }
        // The first id becomes the whole list, so the list never starts with a comma.
        if (relationOrderId == null || relationOrderId.isEmpty()) {
            relationOrderId = orderId;
        } else if (!java.util.Arrays.asList(relationOrderId.split(",")).contains(orderId)) {
            // Example: "A1,B2" plus "C3" becomes "A1,B2,C3", while "B2" leaves it unchanged. The
            // match is exact and case-sensitive, and split does not trim, so a stored " B2" does
            // not match "B2".
            relationOrderId = relationOrderId + "," + orderId;
        }
    }

    public int getStar() {
        return star;
    }

    public AgentState getAgentState() {
        return agentState;
    }

    public void setAgentState(AgentState agentState) {
        this.agentState = agentState;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public Message getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(Message lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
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

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public String getLanguageInfo() {
        return languageInfo;
    }

    public void setLanguageInfo(String languageInfo) {
        this.languageInfo = languageInfo;
    }

    public StartChatExtInfo getStartChatExtInfo() {
        return startChatExtInfo;
    }

    public void setStartChatExtInfo(StartChatExtInfo startChatExtInfo) {
        this.startChatExtInfo = startChatExtInfo;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getExtraInt1() {
        return extraInt1;
    }

    public void setExtraInt1(int extraInt1) {
        this.extraInt1 = extraInt1;
    }

    public int getExtraInt2() {
        return extraInt2;
    }

    public void setExtraInt2(int extraInt2) {
        this.extraInt2 = extraInt2;
    }

    public String getExtraStr1() {
        return extraStr1;
    }

    public void setExtraStr1(String extraStr1) {
        this.extraStr1 = extraStr1;
    }

    public String getExtraStr2() {
        return extraStr2;
    }

    public void setExtraStr2(String extraStr2) {
        this.extraStr2 = extraStr2;
    }

    public String getExtraStr3() {
        return extraStr3;
    }

    public void setExtraStr3(String extraStr3) {
        this.extraStr3 = extraStr3;
    }

    /**
     * Conversations are the same conversation when they have the same partner.
     */
    @Override
    public boolean equals(Object o) {
        // Also returns false for null, since instanceof is false for null. Subclasses are compared
        // by partner too, because only the Conversation type is checked.
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation other = (Conversation) o;
        // A null partner equals only another null partner; null on one side and non-null on the
        // other is unequal.
        return partnerId == null ? other.partnerId == null : partnerId.equalsIgnoreCase(other.partnerId);
    }

    @Override
    public int hashCode() {
        // Lower-cases before hashing so that ids differing only in case, which equals accepts,
        // share a hash: "Abc" and "aBC" both hash as "abc". A null partner hashes to 0.
        return partnerId == null ? 0 : partnerId.toLowerCase().hashCode();
    }

    /**
     * Pinned conversations first, then the most recently active.
     */
    @Override
    public int compareTo(Conversation other) {
        // Arguments are swapped to get descending order. Example: this.topTime = 0 and
        // other.topTime = 5 give Long.compare(5, 0) = 1, so this sorts after other.
        if (topTime != other.topTime) {
            return Long.compare(other.topTime, topTime);
        }
        // Reached only when the topTimes are equal. The order is again descending, so 200 sorts
        // before 100; equal times return 0 whatever the partners are.
        return Long.compare(other.lastActiveTime, lastActiveTime);
    }
}
