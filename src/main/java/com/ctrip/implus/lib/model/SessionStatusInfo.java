/*
 * Holds a session id together with a mode string and a queue number for that session, as plain
 * fields with getters and setters.
 */
package com.ctrip.implus.lib.model;

/**
 * The robot or queue state of a service session.
 */
public class SessionStatusInfo {
    private String mode;
    /**
     * Reads 0 when never set.
     */
    private int queueNum;
    private String sessionId;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getQueueNum() {
        return queueNum;
    }

    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
