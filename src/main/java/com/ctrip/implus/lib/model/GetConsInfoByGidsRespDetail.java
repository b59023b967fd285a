/*
 * Pairs a group id with its unread count and latest message for one entry of the response. The
 * count starts at 0 and the message at null until their setters run.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.model.message.Message;

/**
 * The unread count and latest message of one group.
 */
public class GetConsInfoByGidsRespDetail {
    private String gid;
    private int unreadCount;
    private Message message;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
