/*
 * Response holder with two independent lists, invitable agents and skill groups; nothing here
 * links an agent to a group.
 */
package com.ctrip.implus.lib.network.model;

import java.util.List;

/**
 * Agents that can be invited, with their skill groups.
 */
public class InviteBySkillGroupRespInfo {
    /**
     * Either list may be null if the response leaves it out.
     */
    private List<InviteMemberAgentInfo> agentInfoList;
    private List<SkillGroup> skillGroupList;

    public List<InviteMemberAgentInfo> getAgentInfoList() {
        return agentInfoList;
    }

    public void setAgentInfoList(List<InviteMemberAgentInfo> agentInfoList) {
        this.agentInfoList = agentInfoList;
    }

    public List<SkillGroup> getSkillGroupList() {
        return skillGroupList;
    }

    public void setSkillGroupList(List<SkillGroup> skillGroupList) {
        this.skillGroupList = skillGroupList;
    }
}
