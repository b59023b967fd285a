/*
 * Backs the invite-member screen for a conversation. It lists agents who can be invited in three
 * ways: by filtered pages, by a debounced keyword search, or from the local group members. It also
 * invites the chosen vendor agents. All listings feed one shared contacts list, which each request
 * clears or appends to and then hands to the view together with the cached group members. Inviting
 * runs a chain: the invite call, then a background refetch of group members, then a UI-thread
 * callback that shows a toast and leaves the page, or posts an event when no view is attached.
 */
package com.ctrip.implus.kit.presenter;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import app.im.CiteSupportable;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.InviteMemberContract;
import com.ctrip.implus.kit.events.MemberOperationEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteContact;
import com.ctrip.implus.lib.model.InviteListQueryParam;
import com.ctrip.implus.lib.model.InviteMemberInfo;
import com.ctrip.implus.lib.network.model.InviteMemberAgentInfo;
import com.ctrip.implus.lib.network.model.SkillGroup;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.AgentWorkStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.JobInfoType;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.account.ImUserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p> 邀请成员 </p>
 */

public class InviteMemberPresenter extends BasePresenter<InviteMemberContract.IInviteMemberView> implements
        InviteMemberContract.IInviteMemberPresenter {

    /**
     * 会话
     */
    private Conversation conversation;

    /**
     * 云客服成员
     */
    private List<InviteContact> contacts;

    /**
     * 分页数据
     */
    private long pageIndex = 1;

    /**
     * 是否正在查询
     */
    private AtomicBoolean searching;

    /**
     * 上次查询时间
     */
    private long lastSearchTime;

    /**
     * 最新查询关键字
     */
    private volatile String latestKeyword;

    /**
     * 群员信息:用于判断是否已经在此群中
     */
    private List<GroupMember> groupMembers;

    /**
     * 构造函数
     */
    public InviteMemberPresenter(Conversation c) {
        // The conversation is stored without a null check, and loading, searching and inviting all
        // dereference it.
        conversation = c;
        contacts = new ArrayList<>();
        // searching starts false, so the first searchMembersInfo call starts the debounce loop.
        searching = new AtomicBoolean(false);
    }

    @Override
    public void loadGroupMembers() {
        // Only fills the groupMembers cache and never touches the view. A failed or empty result
        // keeps whatever was cached before, which may still be null.
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(GroupApi.class).fetchLocalGroupMembers(conversation.getPartnerId(), new
                        ResultCallBack<List<GroupMember>>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, List<GroupMember> obj, String msg) {
                                if (code == ResultCallBack.StatusCode.SUCCESS && obj != null && obj.size() > 0) {
                                    groupMembers = obj;
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void loadLocalGroupMember() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(GroupApi.class).fetchLocalGroupMembers(conversation.getPartnerId(), new
                        ResultCallBack<List<GroupMember>>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, List<GroupMember> obj, String msg) {
                                if (code == ResultCallBack.StatusCode.SUCCESS && obj != null && obj.size() > 0) {
                                    // Local members replace the whole contacts list, in the order
                                    // toInviteContacts gives. The second list sent to the view
                                    // holds only customers and the current user.
                                    List<InviteContact> list = toInviteContacts(obj);
                                    contacts.clear();
                                    contacts.addAll(list);

                                    List<GroupMember> gpms = new ArrayList<>();
                                    for (GroupMember member : obj) {
                                        if (GroupMembersUtils.isCustomer(member) || StringUtils.isEqualsIgnoreCase
                                                (member.getUserId(), ImUserSession.getInstance().getUserAccount())) {
                                            gpms.add(member);
                                        }
                                    }
                                    view.showMembersInfo(contacts, gpms, false);
                                } else {
                                    // An empty or failed lookup passes null lists to the view,
                                    // while contacts itself keeps its previous entries.
                                    view.showMembersInfo(null, null, false);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void loadMembersInfo(final SkillGroup skillGroup, long offset, List<AgentState> stateList, List<AgentWorkStatus>
            workStatus, List<JobInfoType> positionList, final boolean isLoadMore) {
        // A fresh query from page 1 drops earlier results. With any other offset, or when loading
        // more, new results are appended to contacts.
        if (offset == 1 && !isLoadMore) {
            contacts.clear();
        }

        // Loading more advances from the last page used; otherwise the caller's offset becomes the
        // page. For example, offset 1 sends page 1, and two load-more calls after it send pages 2
        // and 3.
        if (isLoadMore) {
            ++pageIndex;
        } else {
            pageIndex = offset;
        }
        InviteListQueryParam param = new InviteListQueryParam();
        param.setPageIndex(pageIndex);
        // Without a skill group no parent filter is sent, and buildInviteContacts later adds an
        // ungrouped entry instead of agent rows.
        if (skillGroup != null) {
            List<Long> skillGroups = new ArrayList<>();
            skillGroups.add(skillGroup.getSkillGroupId());
            param.setParentSkillGroupIds(skillGroups);
        }

        List<Integer> chatStatus = new ArrayList<>();
        // stateList, workStatus and positionList are iterated without null checks. Empty lists
        // send empty filters.
        for (AgentState item : stateList) {
            chatStatus.add(item.getType());
        }
        param.setChatStatus(chatStatus);

        List<Integer> dutyStatus = new ArrayList<>();
        for (AgentWorkStatus item : workStatus) {
            dutyStatus.add(item.getValue());
        }
        param.setWorkStatus(dutyStatus);

        List<Integer> jobPosition = new ArrayList<>();
        for (JobInfoType item : positionList) {
            // Job positions are sent as value plus one, so a JobInfoType with value 0 goes out as
            // 1.
            jobPosition.add(item.getValue() + 1);
        }
        param.setJobPositions(jobPosition);

        IMPlusClient.getService(GroupApi.class).getInviteList(param, conversation.getPartnerId(), conversation
                .getConversationId(), new ResultCallBack<InviteMemberInfo>() {
            @Override
            public void onResult(ResultCallBack.StatusCode code, InviteMemberInfo data, String msg) {
                if (code == ResultCallBack.StatusCode.SUCCESS && data != null) {
                    List<InviteContact> list = buildInviteContacts(data.getMembers(), data.getSkillGroups(),
                            skillGroup);
                    // Only a non-empty page is shown with groupMembers. An empty page or a failure
                    // redraws the contacts gathered so far with no group list.
                    if (list != null && list.size() > 0) {
                        contacts.addAll(list);
                        if (view != null) {
                            view.showMembersInfo(contacts, groupMembers, false);
                        }
                    } else {
                        if (view != null) {
                            view.showMembersInfo(contacts, null, false);
                        }
                    }
                } else {
                    if (view != null) {
                        view.showMembersInfo(contacts, null, false);
                    }
                }
            }
        });

    }

    @Override
    public void searchMembersInfo(final String keyword, final SkillGroup skillGroup, List<AgentState> stateList,
                                  List<AgentWorkStatus> workStatus) {
        // Debounce: while a wait loop is running, a new call only pushes lastSearchTime forward
        // and returns. The running loop searches with the latest keyword.
        latestKeyword = keyword;
        if (searching.get()) {
            // 在查询过程中
            lastSearchTime = System.currentTimeMillis();
            return;
        }
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                searching.set(true);
                try {
                    while (true) {
                        // The loop polls every 50 ms. The first pass stamps lastSearchTime if no
                        // call has set it, and the search fires once more than 300 ms pass without
                        // a new call. For example, a call at 0 ms is stamped near 50 ms; another
                        // call at 200 ms moves the stamp to 200, so the search runs at the first
                        // poll after 500 ms, about 550 ms.
                        Thread.sleep(50);
                        if (lastSearchTime == 0) {
                            lastSearchTime = System.currentTimeMillis();
                        }
                        if ((System.currentTimeMillis() - lastSearchTime) > 300) {
                            searchContacts(latestKeyword);
                            // Resetting the stamp to 0 lets the next loop start its own 300 ms
                            // window from its first poll.
                            lastSearchTime = 0;
                            searching.set(false);
                            break;
                        }
                    }
                } catch (Exception e) {
                    L.exception(e);
                }
                // Also cleared here, so an interrupted sleep or a failing search cannot leave
                // searching stuck at true and swallow every later call.
                searching.set(false);
            }
        });
    }

    @Override
    public void inviteVendorAgents(List<String> agentIds) {
        // Success is not shown directly. The group members are refetched, and InviteResultCallback
        // reports success only if that fetch succeeds. A failed invite shows a toast straight
        // away.
        IMPlusClient.getService(GroupApi.class).inviteVenAgents(conversation.getBizType(), conversation
                .getConversationId(), agentIds, new ResultCallBack<Object>() {
            @Override
            public void onResult(ResultCallBack.StatusCode code, Object data, String msg) {
                if (code == ResultCallBack.StatusCode.SUCCESS) {
                    refreshGroupMembers();
                } else {
                    if (view != null) {
                        view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string
                                .key_implus_invite_members_failed));
                    }
                }
            }
        });

    }

    @Override
    public void loadAgentWorkSchedule(final InviteContact contact) {
        IMPlusClient.getService(AgentApi.class).getWorkingSchedule(contact.getContactId(), new ResultCallBack<WorkingScheduleInfo>() {
            @Override
            public void onResult(final ResultCallBack.StatusCode statusCode, final WorkingScheduleInfo workingScheduleInfo, String s) {
                // The result is moved to the UI thread before the view is touched.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode == ResultCallBack.StatusCode.SUCCESS) {
                            if (view != null) {
                                view.showAgentWorkSchedule(contact, workingScheduleInfo);
                            }
                        } else {
                            if (view != null) {
                                // On failure the view still gets the contact, with a null
                                // schedule, before the error toast.
                                view.showAgentWorkSchedule(contact, null);
                                view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string
                                        .key_implus_get_work_time_failed));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据关键字查找满足条件的云客服成员
     */
    private void searchContacts(final String keyword) {
        IMPlusClient.getService(GroupApi.class).searchInviteMember(keyword, conversation.getPartnerId(), conversation
                .getConversationId(), new ResultCallBack<InviteMemberInfo>() {
            @Override
            public void onResult(ResultCallBack.StatusCode statusCode, InviteMemberInfo obj, String errmsg) {
                // Results that arrive after detachView are dropped, and contacts is left
                // unchanged.
                if (view == null) {
                    return;
                }
                if (statusCode == ResultCallBack.StatusCode.SUCCESS && obj != null) {
                    // A new, non-null SkillGroup is passed, so buildInviteContacts lists the
                    // matched agents rather than returning only an ungrouped entry.
                    List<InviteContact> inviteContactList = buildInviteContacts(obj.getMembers(), obj
                            .getSkillGroups(), new SkillGroup());
                    if (inviteContactList != null && inviteContactList.size() > 0) {
                        // A non-empty match replaces contacts entirely, so search results never
                        // mix with earlier pages. No match shows nothing but keeps contacts.
                        contacts.clear();
                        contacts.addAll(inviteContactList);

                        view.showMembersInfo(contacts, groupMembers, false);
                    } else {
                        view.showMembersInfo(null, null, false);
                    }
                } else {
                    view.showMembersInfo(null, null, false);
                }
            }
        });
    }

    /**
     * 将群成员转化为List<InviteContact>：依次为其他供应商客服、当前用户、客户
     */
    private List<InviteContact> toInviteContacts(List<GroupMember> members) {
        List<InviteContact> inviteContacts = new ArrayList<>();
        // Three passes over the same list fix the order. A member that matches none of the three
        // tests is left out.
        for (GroupMember member : members) {
            if (GroupMembersUtils.isVendorAgent(member) && !StringUtils.isEqualsIgnoreCase(member.getUserId(),
                    ImUserSession.getInstance().getUserAccount())) {
                inviteContacts.add(GroupMembersUtils.groupMember2InviteContact(member));
            }
        }
        for (GroupMember member : members) {
            if (StringUtils.isEqualsIgnoreCase(member.getUserId(), ImUserSession.getInstance().getUserAccount())) {
                inviteContacts.add(GroupMembersUtils.groupMember2InviteContact(member));
            }
        }
        for (GroupMember member : members) {
            if (GroupMembersUtils.isCustomer(member)) {
                inviteContacts.add(GroupMembersUtils.groupMember2InviteContact(member));
            }
        }
        return inviteContacts;
    }

    /**
     * 根据InviteMemberInfo的SkillGroups和members进行类型转化为List<InviteContact>
     */
    private List<InviteContact> buildInviteContacts(List<InviteMemberAgentInfo> agentInfos, List<SkillGroup>
            skillGroups, SkillGroup skillGroup) {
        List<InviteContact> inviteContacts = new ArrayList<>();
        // Each non-null skill group becomes an entry that carries only the group, placed before
        // any agent entries.
        if (skillGroups != null && skillGroups.size() > 0) {
            for (SkillGroup group : skillGroups) {
                if (group == null) {
                    continue;
                }
                InviteContact inviteContact = new InviteContact();
                inviteContact.setSkillGroup(group);
                inviteContacts.add(inviteContact);
            }
        }

        // With no selected skill group the agents are not listed. A single ungrouped entry with id
        // -1 and a localized name goes in at index 0, ahead of the skill group entries, and the
        // method returns.
        if (skillGroup == null && agentInfos != null && agentInfos.size() > 0) {
            SkillGroup group = new SkillGroup();
            group.setSkillGroupId(-1);
            group.setSkillGroupName(I18nStringResolver.getInstance().getI18nString(null, R.string
                    .key_implus_ungrouped_tip));
            InviteContact inviteContact = new InviteContact();
            inviteContact.setSkillGroup(group);
            inviteContacts.add(0, inviteContact);
            return inviteContacts;
        }

        if (agentInfos != null && agentInfos.size() > 0) {
            // Null agent entries are skipped. Every other agent becomes one contact, with its
            // state and duty status mapped from the raw codes by AgentState.fromType and
            // AgentWorkStatus.fromValue.
            for (InviteMemberAgentInfo info : agentInfos) {
                if (info == null) {
                    continue;
                }
                InviteContact inviteContact = new InviteContact();
                inviteContact.setContactId(info.getAgentUid());
                // A null or empty nickname falls back to the agent uid passed through encryptUID.
                inviteContact.setNick(TextUtils.isEmpty(info.getNickname()) ? StringUtils.encryptUID(info.getAgentUid
                        ()) : info.getNickname());
                inviteContact.setAgentState(AgentState.fromType(info.getStatus()));
                inviteContact.setWorkStatus(AgentWorkStatus.fromValue(info.getDutyStatus()));
                inviteContact.setAvatar(info.getAvatar());
                inviteContact.setSkillGroupFullName(info.getSkillGroupFullName());
                inviteContact.setJobPosition(info.getJobPosition());
                inviteContacts.add(inviteContact);
            }
        }

        return inviteContacts;
    }

    /**
     * 更新群成员信息
     */
    private void refreshGroupMembers() {
        ThreadUtils.runOnBackgroundThread(() -> fetchGroupMembers());
    }

    /**
     * 获取群成员信息
     */
    private void fetchGroupMembers() {
        // Only GROUP conversations are refetched. For other types, or a null conversation, no
        // callback runs, so a successful invite shows nothing.
        if (null != conversation && conversation.getType() == ConversationType.GROUP) {
            IMPlusClient.getService(GroupApi.class).fetchGroupMembers(conversation.getPartnerId(), new
                    InviteResultCallback(this));
        }

    }

    /**
     * 邀请后获取群成员的回调
     */
    static class InviteResultCallback implements ResultCallBack {

        /**
         * Holds the presenter and reads its view only when the callback runs, so a view detached
         * before the fetch returns sends the result down the event path.
         */
        private final InviteMemberPresenter presenter;

        InviteResultCallback(InviteMemberPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onResult(StatusCode statusCode, Object data, String msg) {
            // Handling moves to the UI thread, and a result that is not SUCCESS does nothing at
            // all.
            ThreadUtils.runOnUiThread(() -> handleInviteResult(statusCode));
        }

        /**
         * 邀请成功通知UI层
         */
        private void handleInviteResult(StatusCode code) {

            if (code == StatusCode.SUCCESS) {
                CiteSupportable view = this.presenter.view;
                if (view == null) {
                    // With no view attached, the success is posted on the event bus as an INVITE
                    // MemberOperationEvent instead of a toast.
                    EventBusHelper.post(new MemberOperationEvent(MemberOperationEvent.Operation.INVITE));
                } else {
                    ((InviteMemberContract.IInviteMemberView) view).showToast(I18nStringResolver.getInstance()
                            .getI18nString(null, R.string.key_implus_invite_members_success));

                    // After the success toast the view is told to return to the previous page,
                    // read again through presenter.view.
                    presenter.view.backToFrontPage();
                }
            }
        }
    }

}
