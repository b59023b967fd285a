/*
 * A plain bean with no logic, in which all eight fields start null. Nothing here stops a row from
 * having both skillGroup and the agent fields set, so the split between a header row and an agent
 * row depends only on how callers fill it. The agent's presence and work status are kept as two
 * separate enums, each set independently.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.network.model.SkillGroup;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.AgentWorkStatus;

/**
 * A row of the invite list: a skill group's header (skillGroup set) or an agent.
 */
public class InviteContact {
    private SkillGroup skillGroup;
    private String contactId;
    private String nick;
    private String avatar;
    private AgentState agentState;
    private AgentWorkStatus workStatus;
    /**
     * A name string kept beside skillGroup. It is not derived from the SkillGroup object here, so
     * the two can disagree if they are set separately.
     */
    private String skillGroupFullName;
    private String jobPosition;

    public SkillGroup getSkillGroup() {
        return skillGroup;
    }

    public void setSkillGroup(SkillGroup skillGroup) {
        this.skillGroup = skillGroup;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public AgentState getAgentState() {
        return agentState;
    }

    public void setAgentState(AgentState agentState) {
        this.agentState = agentState;
    }

    public AgentWorkStatus getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(AgentWorkStatus workStatus) {
        this.workStatus = workStatus;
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
