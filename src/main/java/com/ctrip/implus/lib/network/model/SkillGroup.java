package com.ctrip.implus.lib.network.model;

/**
 * A skill group of the vendor's agents; the invite list shows one as a header row.
 */
public class SkillGroup {
    private long skillGroupId;
    private String skillGroupName;

    public long getSkillGroupId() {
        return skillGroupId;
    }

    public void setSkillGroupId(long skillGroupId) {
        this.skillGroupId = skillGroupId;
    }

    public String getSkillGroupName() {
        return skillGroupName;
    }

    public void setSkillGroupName(String skillGroupName) {
        this.skillGroupName = skillGroupName;
    }
}
