/*
 * Holds one score state of a work sheet: whether it was assessed, the work sheet and session it
 * belongs to, the scoring agent's uid, avatar and nickname, the score type, the score and its
 * trigger. It is a plain holder with getters and setters and no checks.
 */
package com.ctrip.implus.lib.model;

/**
 * Whether a work sheet was scored and by which agent.
 */
public class ScoreStatusInfo {
    /**
     * False until set, so a new object reads as not yet assessed.
     */
    private boolean assessed;
    private long workSheetId;
    private String agentUid;
    private String scoreType;
    private String agentAvatar;
    private String agentNickname;
    private String sessionId;

    public boolean isAssessed() {
        return assessed;
    }

    public void setAssessed(boolean assessed) {
        this.assessed = assessed;
    }

    public long getWorkSheetId() {
        return workSheetId;
    }

    public void setWorkSheetId(long workSheetId) {
        this.workSheetId = workSheetId;
    }

    public String getAgentUid() {
        return agentUid;
    }

    public void setAgentUid(String agentUid) {
        this.agentUid = agentUid;
    }

    public String getScoreType() {
        return scoreType;
    }

    public void setScoreType(String scoreType) {
        this.scoreType = scoreType;
    }

    public String getAgentAvatar() {
        return agentAvatar;
    }

    public void setAgentAvatar(String agentAvatar) {
        this.agentAvatar = agentAvatar;
    }

    public String getAgentNickname() {
        return agentNickname;
    }

    public void setAgentNickname(String agentNickname) {
        this.agentNickname = agentNickname;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * The score given (1 to 3) and what asked for it (the agent's invite, the comment card).
     */
    private int score;
    private String triggerSource;

    /**
     * Nothing keeps this value within 1 to 3, and an object whose score was never set reads 0.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Kept as free text; no fixed list of trigger sources is checked here.
     */
    public String getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(String triggerSource) {
        this.triggerSource = triggerSource;
    }
}
