/*
 * Holds one invitable agent's uid, nickname, avatar, status, duty status, skill group name and job
 * position, with no conversion method.
 */
package com.ctrip.implus.lib.network.model;

/**
 * An agent that can be invited into a group.
 */
public class InviteMemberAgentInfo {
    /**
     * Kept as given; unlike MemberInfo and AgentStatusInfo, nothing here lowercases the uid.
     */
    private String agentUid;
    private String nickname;
    private String avatar;
    /**
     * Boxed Integer, so a missing status stays null while dutyStatus defaults to 0; code that
     * unboxes it must check for null first.
     */
    private Integer status;
    private int dutyStatus;
    /**
     * Text only, with no link to the SkillGroup objects in InviteBySkillGroupRespInfo.
     */
    private String skillGroupFullName;
    private String jobPosition;

    public String getAgentUid() {
        return agentUid;
    }

    public void setAgentUid(String agentUid) {
        this.agentUid = agentUid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public int getDutyStatus() {
        return dutyStatus;
    }

    public void setDutyStatus(int dutyStatus) {
        this.dutyStatus = dutyStatus;
    }

    public String getSkillGroupFullName() {
        return skillGroupFullName;
    }

    public void setSkillGroupFullName(String skillGroupFullName) {
        this.skillGroupFullName = skillGroupFullName;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(String jobPosition) {
        this.jobPosition = jobPosition;
    }
}
