/*
 * Declares the invite-members screen and its presenter. The presenter loads the group's current
 * members from the server or locally. It also pages or searches the vendor's agents by skill group
 * and by state, work-status and job filters, invites a set of agent ids, and fetches one agent's
 * schedule. The view shows each result, toasts messages and returns to the previous page.
 */
package com.ctrip.implus.kit.contract;

import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteContact;
import com.ctrip.implus.lib.network.model.SkillGroup;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.AgentWorkStatus;
import com.ctrip.implus.lib.sdkenum.JobInfoType;

import java.util.List;

import app.im.CiteSupportable;

/**
 * The page that invites the vendor's agents into a group conversation, and its presenter.
 */
public interface InviteMemberContract {

    interface IInviteMemberView extends CiteSupportable {
        /**
         * contacts: the rows to show (null: nothing found); groupMembers: who is in the group already.
         */
        void showMembersInfo(List<InviteContact> contacts, List<GroupMember> groupMembers, boolean loadMore);

        void showAgentWorkSchedule(InviteContact contact, WorkingScheduleInfo info);

        void showToast(String text);

        void backToFrontPage();
    }

    /**
     * Unlike the other presenters in this package, this one does not extend LifecyclePresenter, so
     * it has no view type bound to it here.
     */
    interface IInviteMemberPresenter {
        void loadGroupMembers();

        void loadLocalGroupMember();

        /**
         * offset is a long paging position, and isLoadMore marks a request for a further page
         * rather than a fresh list.
         */
        void loadMembersInfo(SkillGroup skillGroup, long offset, List<AgentState> stateList, List<AgentWorkStatus> workStatus,
                             List<JobInfoType> positionList, boolean isLoadMore);

        void searchMembersInfo(String keyword, SkillGroup skillGroup, List<AgentState> stateList, List<AgentWorkStatus> workStatus);

        void inviteVendorAgents(List<String> agentIds);

        void loadAgentWorkSchedule(InviteContact contact);
    }
}
