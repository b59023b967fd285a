/*
 * Member classification built on one private decoder, roles, which yields an [own, kind, side]
 * triple; each public check tests that triple, and the narrower checks stack on the wider ones,
 * e.g. a master vendor agent is a vendor agent whose own part is 3. Null members test false in
 * every check.
 */
package com.ctrip.implus.lib.utils;

import com.ctrip.implus.lib.model.FakeGroupMemberAdd;
import com.ctrip.implus.lib.model.FakeGroupMemberDel;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteContact;

import java.util.ArrayList;
import java.util.List;

import app.account.ImUserSession;

public class GroupMembersUtils {
    /**
     * The invite and remove cells of the member grid are no members.
     */
    public static boolean isVendorFakeMember(GroupMember member) {
        return member instanceof FakeGroupMemberAdd || member instanceof FakeGroupMemberDel;
    }

    /**
     * The member's roles as [own, kind, side]: its role list, else unpacked from its role number
     * (one hex digit each). Kind 0 or 1 is a customer, 2 a robot, 3 an agent; own 3 marks the main
     * one (the main customer, the master agent); side 4 or 5 is a vendor's agent.
     */
    private static int[] roles(GroupMember member) {
        List<Integer> list = member.getUserRoles();
        // A role list shorter than three entries, or null, falls back to the role number; a null
        // role number counts as 0, which decodes to [0,0,0], a customer.
        if (list != null && list.size() >= 3) {
            return new int[]{list.get(0), list.get(1), list.get(2)};
        }
        int role = member.getUserRole() == null ? 0 : member.getUserRole();
        // E.g. role 1077 (0x435): 1077 % 16 = 5, 1077 / 16 % 16 = 3 and 1077 / 256 = 4, giving
        // [5,3,4], a vendor agent. The side part is not masked, so roles of 4096 and up yield a
        // side above 15.
        return new int[]{role % 16, role / 16 % 16, role / 256};
    }

    public static boolean isCustomer(GroupMember member) {
        if (member == null) {
            return false;
        }
        int[] r = roles(member);
        // Role 19 (0x13) decodes to [3,1,0] and is a customer.
        return (r[0] == 0 || r[0] == 3) && (r[1] == 0 || r[1] == 1);
    }

    public static boolean isRobot(GroupMember member) {
        // An entry for the logged-in account, compared ignoring case, never counts as a robot.
        return member != null && roles(member)[1] == 2
                && !StringUtils.isEqualsIgnoreCase(member.getUserId(), ImUserSession.getInstance().getUserAccount());
    }

    private static boolean isAgent(GroupMember member) {
        // Kind 3 or side 3 is enough, so [0,0,3] is an agent even though its kind is a customer's.
        return member != null && (roles(member)[1] == 3 || roles(member)[2] == 3);
    }

    public static boolean isVendorAgent(GroupMember member) {
        if (member == null) {
            return false;
        }
        int[] r = roles(member);
        return r[1] == 3 && (r[2] == 4 || r[2] == 5);
    }

    public static boolean isMasterVendorAgent(GroupMember member) {
        return isVendorAgent(member) && roles(member)[0] == 3;
    }

    public static boolean isOrdinaryVendorAgent(GroupMember member) {
        return isVendorAgent(member) && roles(member)[0] != 3;
    }

    public static boolean isCtripAgent(GroupMember member) {
        // Any agent that fails isVendorAgent qualifies; [0,0,3] does, since a vendor agent needs
        // kind 3 and side 4 or 5.
        return isAgent(member) && !isVendorAgent(member);
    }

    public static boolean isMasterCtripAgent(GroupMember member) {
        return isCtripAgent(member) && roles(member)[0] == 3;
    }

    public static boolean isOrdinaryCtripAgent(GroupMember member) {
        return isCtripAgent(member) && roles(member)[0] != 3;
    }

    public static List<GroupMember> getRobots(List<GroupMember> members) {
        List<GroupMember> robots = new ArrayList<>();
        if (members != null) {
            for (GroupMember member : members) {
                if (isRobot(member)) {
                    robots.add(member);
                }
            }
        }
        return robots;
    }

    /**
     * True when an agent of the platform serves in the group.
     */
    public static boolean isAgentServerExist(List<GroupMember> members) {
        if (members != null) {
            for (GroupMember member : members) {
                if (isCtripAgent(member)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static InviteContact groupMember2InviteContact(GroupMember member) {
        InviteContact contact = new InviteContact();
        contact.setContactId(member.getUserId());
        contact.setNick(member.getUserNickName());
        contact.setAvatar(member.getUserAvatar());
        return contact;
    }
}
