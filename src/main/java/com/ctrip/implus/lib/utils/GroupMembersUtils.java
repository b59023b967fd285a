package com.ctrip.implus.lib.utils;

import com.ctrip.implus.lib.model.FakeGroupMemberAdd;
import com.ctrip.implus.lib.model.FakeGroupMemberDel;
import com.ctrip.implus.lib.model.GroupMember;

public class GroupMembersUtils {
    /**
     * The invite and remove cells of the member grid are no members.
     */
    public static boolean isVendorFakeMember(GroupMember member) {
        return member instanceof FakeGroupMemberAdd || member instanceof FakeGroupMemberDel;
    }
}
