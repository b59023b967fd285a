/*
 * One page of messages, already converted to the business model, with the times of its first and
 * last message and a flag that says whether more remain.
 */
package com.ctrip.implus.lib.network.model;

import com.ctrip.implus.lib.model.message.Message;
import java.util.List;

/**
 * A page of messages with the times of its ends and whether more remain.
 */
public class GetMsgListResp {
    /**
     * The imported business Message shadows the network Message declared in this same package.
     */
    private List<Message> messageList;
    private boolean haveRest;
    /**
     * Both end times are primitives, so they read 0 when never set.
     */
    private long firstMessageTime;
    private long lastMessageTime;

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    public boolean isHaveRest() {
        return haveRest;
    }

    public void setHaveRest(boolean haveRest) {
        this.haveRest = haveRest;
    }

    public long getFirstMessageTime() {
        return firstMessageTime;
    }

    public void setFirstMessageTime(long firstMessageTime) {
        this.firstMessageTime = firstMessageTime;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }
}
