package com.ctrip.implus.lib.model;

import java.util.Map;

/**
 * A service thread of a conversation and the properties the business put on it.
 */
public class ThreadInfo {
    private String threadId;
    private Map<String, String> extPropertys;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public Map<String, String> getExtPropertys() {
        return extPropertys;
    }

    public void setExtPropertys(Map<String, String> extPropertys) {
        this.extPropertys = extPropertys;
    }
}
