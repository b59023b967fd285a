/*
 * Plain holder for two strings, an agent's welcome text and leave text, with no logic.
 */
package com.ctrip.implus.lib.network.model;

/**
 * The agent's welcome and leave messages.
 */
public class AgentAboveWords {
    /**
     * Both fields stay null until they are set.
     */
    private String welContent;
    private String leaveContent;

    public String getWelContent() {
        return welContent;
    }

    public void setWelContent(String welContent) {
        this.welContent = welContent;
    }

    public String getLeaveContent() {
        return leaveContent;
    }

    public void setLeaveContent(String leaveContent) {
        this.leaveContent = leaveContent;
    }
}
