/*
 * A mutable bean holding a fast reply's id, text and send time, with no logic; a new instance has
 * 0 for both longs and null content until the setters run.
 */
package com.ctrip.implus.lib.model;

/**
 * A fast reply the agent sent recently.
 */
public class CommonFastReply {
    private long replyId;
    private String content;
    private long sendTime;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
