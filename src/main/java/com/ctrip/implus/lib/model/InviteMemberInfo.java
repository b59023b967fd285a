/*
 * Holds a result of invitable agents together with a list of skill groups, as two lists that are
 * stored and returned as given and read null until set.
 */
package com.ctrip.implus.lib.model;

import com.ctrip.implus.lib.network.model.InviteMemberAgentInfo;
import com.ctrip.implus.lib.network.model.SkillGroup;
import java.util.List;

public class InviteMemberInfo {
    private List<InviteMemberAgentInfo> members;
    private List<SkillGroup> skillGroups;

    public List<InviteMemberAgentInfo> getMembers() {
        return members;
    }

    public void setMembers(List<InviteMemberAgentInfo> members) {
        this.members = members;
    }

    public List<SkillGroup> getSkillGroups() {
        return skillGroups;
    }

    public void setSkillGroups(List<SkillGroup> skillGroups) {
        this.skillGroups = skillGroups;
    }
}
