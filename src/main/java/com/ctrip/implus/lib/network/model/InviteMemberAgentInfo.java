package com.ctrip.implus.lib.network.model;

/**
 * An agent that can be invited into a group.
 */
public class InviteMemberAgentInfo {
    private String uid;
    private String nickName;
    private String avatar;
    private int status;
    private Long skillGroupId;
    private Integer jobPosition;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(Long skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public Integer getJobPosition() {
        return jobPosition;
    }

    public void setJobPosition(Integer jobPosition) {
        this.jobPosition = jobPosition;
    }
}
