/*
 * Carries the filters for one page of the invite-member list: a server type, a nickname, a page
 * index and four lists of ids or codes. It has only fields with getters and setters and checks
 * none of them, so an unset string or list reads null and the page index reads 0.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

/**
 * The filters of the invite-member list.
 */
public class InviteListQueryParam {
    private String serverType;
    private String nickName;
    private long pageIndex;
    /**
     * Each list setter keeps the caller's own list, not a copy, so any change the caller makes to
     * that list later shows through the getter.
     */
    private List<Long> parentSkillGroupIds;
    private List<Integer> chatStatus;
    private List<Integer> workStatus;
    private List<Integer> jobPositions;

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<Long> getParentSkillGroupIds() {
        return parentSkillGroupIds;
    }

    public void setParentSkillGroupIds(List<Long> parentSkillGroupIds) {
        this.parentSkillGroupIds = parentSkillGroupIds;
    }

    public List<Integer> getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(List<Integer> chatStatus) {
        this.chatStatus = chatStatus;
    }

    public List<Integer> getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(List<Integer> workStatus) {
        this.workStatus = workStatus;
    }

    public List<Integer> getJobPositions() {
        return jobPositions;
    }

    public void setJobPositions(List<Integer> jobPositions) {
        this.jobPositions = jobPositions;
    }
}
