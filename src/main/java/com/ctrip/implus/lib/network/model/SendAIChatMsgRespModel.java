/*
 * Carries the fields of a reply to a sent message: a status, the message id and creation time,
 * whether an agent is attached, and the session id. Status is a nested static class, so it can be
 * built and read without an outer instance.
 */
package com.ctrip.implus.lib.network.model;

/**
 * What the robot service answered to a sent message.
 */
public class SendAIChatMsgRespModel {
    /**
     * Null when the reply carried no status, so check it before reading its code.
     */
    private Status status;
    private String msgId;
    /**
     * Primitive, so an absent time reads as 0.
     */
    private long msgCreateTime;
    /**
     * Reads as false when the reply did not set it.
     */
    private boolean hasAgent;
    private String sessionId;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public long getMsgCreateTime() {
        return msgCreateTime;
    }

    public void setMsgCreateTime(long msgCreateTime) {
        this.msgCreateTime = msgCreateTime;
    }

    public boolean isHasAgent() {
        return hasAgent;
    }

    public void setHasAgent(boolean hasAgent) {
        this.hasAgent = hasAgent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The service's verdict: code 0 is success.
     */
    public static class Status {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
