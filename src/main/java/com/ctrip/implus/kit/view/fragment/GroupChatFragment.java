/*
 * Runs the group-chat screen on top of BaseChatFragment with a ChatQueuePresenter. It builds the
 * toolbar (invite, close, settings), input predictions, the score icon and the member info dialog.
 * Invite and most close actions first refresh the group members: requestGroupMembersThenOperation
 * starts a chain through MembersLoadTask, MembersLoadCallback, loadGroupMembers,
 * GroupMembersCallback and GroupMembersDispatchTask, which calls back into the method that matches
 * an operation code. The close flows write ordinaryServerSize and theOnlyOneOrdinaryServerUid
 * before opening the finish dialog, and that dialog's positive button reads them to choose between
 * transferring ownership and then finishing, or a plain finish.
 */
package com.ctrip.implus.kit.view.fragment;

import android.common.lib.logcat.L;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.account.ChatConfig;
import app.account.ImUserSession;
import app.conversation.AgentRepository;
import app.conversation.GroupMemberDbManager;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.contract.ChatContact;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.presenter.ChatQueuePresenter;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.FindViewUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.activity.GroupConSettingActivity;
import com.ctrip.implus.kit.view.activity.InviteMemberActivity;
import com.ctrip.implus.kit.view.activity.TranslateGuidanceActivity;
import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.dialog.CustomerInfoDialog;
import com.ctrip.implus.kit.view.widget.dialog.DialogCallBackContainer;
import com.ctrip.implus.kit.view.widget.dialog.DialogHandleEvent;
import com.ctrip.implus.kit.view.widget.dialog.DialogManager;
import com.ctrip.implus.kit.view.widget.dialog.DialogModel;
import com.ctrip.implus.kit.view.widget.dialog.DialogType;
import com.ctrip.implus.kit.view.widget.dialog.InviteBottomDialog;
import com.ctrip.implus.kit.view.widget.dialog.ScoreDialog;
import com.ctrip.implus.kit.view.widget.morepanel.report.ReportFragment;
import com.ctrip.implus.kit.view.widget.toolbar.OptionButton;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.ReportInfoModel;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.Constants;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.AgentApi;
import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatFragment extends BaseChatFragment {

    /**
     * Operation codes carried through the member-refresh chain. GroupMembersDispatchTask compares
     * them as the literals 0 to 3, so a changed value here must also change there.
     */
    private static final int INVITE_MEMBER_OPERATE = 1;
    private static final int TRANSFER_MASTER_THEN_CLOSE_OPERATE = 0;
    private static final int B2B_CON_MASTER_TIP_OPERATE = 2;
    private static final int B2MC_CON_CLOSE_OPERATE = 3;
    /**
     * Number of ordinary vendor agents in the last member list checked by a close flow. The finish
     * dialog's positive button reads it together with theOnlyOneOrdinaryServerUid.
     */
    private int ordinaryServerSize;
    /**
     * User id of the single ordinary vendor agent. It is set only when the owner closes with
     * exactly one such agent, and cleared when a non-owner closes.
     */
    private String theOnlyOneOrdinaryServerUid;

    /**
     * B2MC close. The group owner only gets a toast saying the conversation can't be finished, and
     * everyone else gets the finish confirmation. The two close fields are not touched, so the
     * dialog sees whatever an earlier close flow left in them.
     */
    final void b2mcCloseConversation(List<GroupMember> groupMemberList) {
        if (isGroupOwner(groupMemberList)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance()
                    .getI18nString(getContext(), R.string.key_implus_con_can_not_finish));
        } else {
            showFinishGroupDialog();
        }
    }

    /**
     * B2B close. An owner with at least one ordinary vendor agent gets the tip dialog offering an
     * ownership transfer, and everyone else gets the plain finish dialog. For example, an owner
     * with 2 agents sets ordinaryServerSize to 2 and sees the tip dialog, while 0 agents leads to
     * the finish dialog.
     */
    final void b2bCloseConversation(List<GroupMember> groupMembers) {
        if (isGroupOwner(groupMembers)) {
            ordinaryServerSize = getOrdinaryServer(groupMembers).size();
            if (ordinaryServerSize > 0) {
                showTipFinishDialog();
            } else {
                showFinishGroupDialog();
            }
        } else {
            showFinishGroupDialog();
        }
    }

    /**
     * Returns a new list holding, in their original order, the members that GroupMembersUtils
     * reports as ordinary vendor agents. An empty input gives an empty list.
     */
    private List<GroupMember> getOrdinaryServer(List<GroupMember> groupMemberList) {
        List<GroupMember> ordinaryServers = new ArrayList<>();
        for (GroupMember groupMember : groupMemberList) {
            if (GroupMembersUtils.isOrdinaryVendorAgent(groupMember)) {
                ordinaryServers.add(groupMember);
            }
        }
        return ordinaryServers;
    }

    /**
     * True only when some member has the logged-in account's id (compared ignoring case) and is
     * also the master vendor agent. A null or empty list gives false.
     */
    private boolean isGroupOwner(List<GroupMember> groupMemberList) {
        if (groupMemberList != null && groupMemberList.size() > 0) {
            for (GroupMember groupMember : groupMemberList) {
                if (ImUserSession.getInstance().getUserAccount().equalsIgnoreCase(groupMember.getUserId()) && GroupMembersUtils.isMasterVendorAgent(groupMember)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the presenter to invite an agent into this group, with the customer as initiator and
     * all ids taken from the current conversation.
     */
    private void inviteAgentServer() {
        StartChatC2ORequestParam inviteParam = new StartChatC2ORequestParam();
        inviteParam.setCustomerUid(conversation.getCustomerUid());
        // The partner id is parsed as a numeric group id. Long.parseLong throws
        // NumberFormatException if it is not a number.
        inviteParam.setGroupId(Long.parseLong(conversation.getPartnerId()));
        inviteParam.setInitiator(StartChatC2ORequestParam.Initiator.CUSTOMER);
        inviteParam.setServiceType(conversation.getBizType());
        inviteParam.setSessionId(conversation.getSessionId());
        inviteParam.setThreadId(conversation.getThreadId());
        mPresenter.inviteOperatorServer(inviteParam);
    }

    /**
     * Only the group owner may open the member-invite screen; anyone else gets a toast instead.
     */
    private void inviteGroupMember(List<GroupMember> groupMembers) {
        if (isGroupOwner(groupMembers)) {
            InviteMemberActivity.startInviteActivity(getAttachActivity(), conversation);
        } else {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance()
                    .getI18nString(getContext(), R.string.key_implus_only_main_customer_can_invite));
        }
    }

    /**
     * Second step of the refresh, called by MembersLoadCallback after the member fetch succeeds.
     * It reads the local members of this group and passes them, together with the operation code,
     * to GroupMembersCallback.
     */
    final void loadGroupMembers(int operation) {
        IMPlusClient.getService(GroupApi.class).fetchLocalGroupMembers(conversation.getPartnerId(), new GroupMembersCallback(this, operation));
    }

    /**
     * PARAM_TYPE 1 marks arguments that carry a whole Conversation. The groupId factory below uses
     * type 2 with only a partner id.
     */
    public static GroupChatFragment newInstance(Conversation conversation) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 1);
        args.putParcelable("CONVERSATION", conversation);
        GroupChatFragment fragment = new GroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scores on close only when that is supported, the current service role is 1 and the direction
     * is not O2B. In every other case the chat is finished at once.
     */
    private void pushScoreWhenClose() {
        if (isSupportScoreWhenClose && conversation.getCurrentServiceRole() == 1 && conversation.getDirection() != ConversationDirection.O2B) {
            mPresenter.checkScoreStatus(new ResultCallBack() {
                @Override
                public void onResult(StatusCode status, Object data, String msg) {
                    // finishChat runs whatever status the score check returns, so a failed check
                    // never stops the close.
                    mPresenter.finishChat();
                }
            });
        } else {
            mPresenter.finishChat();
        }
    }

    /**
     * Starts the member-refresh chain. The progress dialog shown here is dismissed later by either
     * GroupMembersDispatchTask or MembersLoadFailureTask.
     */
    private void requestGroupMembersThenOperation(final int operation) {
        showProgressDialog(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_loading));
        // The member fetch runs off the UI thread; MembersLoadTask then hands the result back
        // through callbacks.
        ThreadUtils.runOnBackgroundThread(new MembersLoadTask(this, operation));
    }

    /**
     * Shows the score icon only for unfinished B2O or B2B conversations whose biz type supports
     * scoring, and hides it for finished ones and other directions. It is rerun on both
     * conversation ready and refresh, so a status change updates the icon.
     */
    private void setupScoreView() {
        if (conversation != null) {
            ivScore = (ImageView) FindViewUtils.findView(getView(), R.id.iv_score);
            // The layout may have no score icon, and in that case nothing is set up.
            if (ivScore == null) return;
            if (conversation.getStatus() != ConversationStatus.FINISH && (conversation
                    .getDirection() == ConversationDirection.B2O || conversation
                    .getDirection() == ConversationDirection.B2B)) {
                // For unsupported biz types this returns without changing visibility, so the icon
                // keeps its current state.
                if (!ChatConfig
                        .getInstance().isScoreSupported(conversation.getBizType())) return;
                ivScore.setVisibility(View.VISIBLE);
                ivScore.setOnClickListener(view -> {
                    // The input bar position is reset first, and then the score status is checked
                    // with no callback.
                    if (chatMessageInputBar != null) chatMessageInputBar.resetPosition();
                    if (mPresenter != null) mPresenter.checkScoreStatus(null);
                });
            } else {
                ivScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the translation guidance screen only when the tip preference (default true) is still
     * on and translation is enabled for this biz type. The screen opens after a 1500 ms delay, and
     * only if the fragment is still attached to an activity by then.
     */
    private void setupTranslateGuidanceView() {
        if (SharedPreferencesUtils.get(getContext(), "show_translate_tip_key", true) && ChatConfig.getInstance().isMessageTranslateOn(conversation.getBizType())) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentActivity activity = getAttachActivity();
                    if (activity != null) TranslateGuidanceActivity.start(activity);
                }
            }, 1500L);
        }
    }

    /**
     * Finish confirmation. Its body shows the conversation title or, when the title is empty, the
     * encrypted customer uid. The positive button either transfers ownership and then finishes, or
     * goes through pushScoreWhenClose. Cancel does nothing, and the dialog appears only while an
     * activity is attached.
     */
    private void showFinishGroupDialog() {
        DialogModel.DialogModelBuilder builder =
                new DialogModel.DialogModelBuilder(DialogType.EXCUTE, "aaa");
        builder.setPostiveText(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_finish)).setNegativeText(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_cancel));
        builder.setDialogContext(TextUtils.isEmpty(conversation.getTitle()) ?
                StringUtils.encryptUID(ConversationUtils.getConCustomerUid(conversation)) : conversation.getTitle());
        builder.setDialogTitle(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_sure_finish_con)).setBackable(true).setSpaceable(true).setHasTitle(true);
        DialogModel model = builder.creat();
        DialogCallBackContainer container = new DialogCallBackContainer();
        container.positiveClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                // For example, an owner whose group has one ordinary agent "u1" leaves
                // ordinaryServerSize at 1 and the uid at "u1", so ownership moves to u1 before
                // finishing. A non-owner has cleared both fields and goes to the score-then-finish
                // path.
                if (ordinaryServerSize == 1
                        && !TextUtils.isEmpty(theOnlyOneOrdinaryServerUid)) {
                    transferOwnerThenClose();
                } else {
                    pushScoreWhenClose();
                }
            }
        };
        if (getAttachActivity() != null)
            DialogManager.showDialogFragment(getAttachActivity()
                    .getSupportFragmentManager(), model, container, this, null);
    }

    /**
     * Chooses the invite UI from two biz-type settings. If customer invite is allowed, a bottom
     * sheet offers an agent option and a member option, and the member option is enabled by the
     * fallback flag. If only the fallback is allowed, the member invite opens directly. If neither
     * is allowed, a toast explains that invites aren't supported.
     */
    final void showInviteBottomDialog(final List<GroupMember> groupMemberList) {
        boolean allowed = ChatConfig.getInstance()
                .isCustomerInviteAllowed(conversation.getBizType());
        boolean allowFallback = ChatConfig.getInstance()
                .isCustomerInviteAllowedFallback(conversation.getBizType());
        if (allowed) {
            InviteBottomDialog inviteBottomDialog = new InviteBottomDialog(getContext());
            inviteBottomDialog.setSupportInviteVendor(allowFallback);
            inviteBottomDialog.setInviteClickListener(new InviteBottomDialog.OnInviteClickListener() {
                @Override
                public void onAgentClick() {
                    // An agent already in the group is reported before ownership is checked, so
                    // even the owner can't invite a second one.
                    if (GroupMembersUtils.isAgentServerExist(groupMemberList)) {
                        ToastUtils.showShortToast(getContext(), I18nStringResolver
                                .getInstance().getI18nString(getContext(), R.string.key_implus_ctrip_customer_service_already_in_group));
                    } else {
                        if (isGroupOwner(groupMemberList)) {
                            inviteAgentServer();
                        } else {
                            ToastUtils.showShortToast(getContext(), I18nStringResolver
                                    .getInstance().getI18nString(getContext(), R.string.key_implus_only_main_customer_can_invite));
                        }
                    }
                }

                @Override
                public void onVendorClick() {
                    inviteGroupMember(groupMemberList);
                }
            });
            inviteBottomDialog.show();
        } else if (allowFallback) {
            // The fallback path still goes through the owner check in inviteGroupMember.
            inviteGroupMember(groupMemberList);
        } else {
            ToastUtils.showShortToast(getContext(),
                    I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_support_show_invite));
        }
    }

    /**
     * Shown to an owner who still has ordinary agents. The positive button opens
     * TransferOwnerFragment to pick a new owner. The negative button finishes the chat at once,
     * with no transfer and no score check.
     */
    private void showTipFinishDialog() {
        DialogModel.DialogModelBuilder builder =
                new DialogModel.DialogModelBuilder(DialogType.EXCUTE, "aaa");
        builder.setPostiveText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_transfer))
                .setNegativeText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_not_transfer));
        builder.setDialogContext(TextUtils.isEmpty(conversation.getTitle()) ? StringUtils.encryptUID(ConversationUtils.getConCustomerUid(conversation)) : conversation.getTitle());
        builder.setDialogTitle(I18nStringResolver.getInstance()
                .getI18nString(getContext(), R.string.key_implus_sure_transfer_exit_con)).setBackable(true).setSpaceable(true)
                .setHasTitle(true);
        DialogModel model = builder.creat();
        DialogCallBackContainer container = new DialogCallBackContainer();
        container.positiveClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                TransferOwnerFragment transferOwnerFragment = TransferOwnerFragment.newInstance(conversation, true);
                addFragmentWithBottomInAnim(transferOwnerFragment, GroupChatFragment.this);
            }
        };
        container.negativeClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                mPresenter.finishChat();
            }
        };
        if (checkActivityExist(getAttachActivity()))
            DialogManager.showDialogFragment(getAttachActivity()
                    .getSupportFragmentManager(), model, container, this, null);
    }

    /**
     * Transfer-then-close flow for owners. With more than one ordinary agent, a toast is shown and
     * TransferOwnerFragment opens so the user can choose the new owner. With exactly one, that
     * agent's uid is kept so that confirming transfers ownership to it automatically. With none,
     * the plain finish dialog opens.
     */
    final void transferMasterThenClose(List<GroupMember> groupMemberList) {
        if (isGroupOwner(groupMemberList)) {
            ordinaryServerSize = getOrdinaryServer(groupMemberList).size();
            if (ordinaryServerSize > 1) {
                ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance()
                        .getI18nString(getContext(), R.string.key_implus_transfer_master_exit_group));
                TransferOwnerFragment transferOwnerFragment = TransferOwnerFragment.newInstance(conversation, true);
                addFragmentWithBottomInAnim(transferOwnerFragment, this);
            } else if (ordinaryServerSize == 1) {
                // This filters the same list again, so get(0) is the same single agent that was
                // just counted.
                theOnlyOneOrdinaryServerUid = getOrdinaryServer(groupMemberList).get(0).getUserId();
                showFinishGroupDialog();
            } else {
                showFinishGroupDialog();
            }
        } else {
            // Both fields are cleared so the finish dialog's positive button goes to
            // pushScoreWhenClose and not to the transfer.
            ordinaryServerSize = 0;
            theOnlyOneOrdinaryServerUid = null;
            showFinishGroupDialog();
        }
    }

    /**
     * Transfers ownership to the remembered agent on a background thread, and then switches back
     * to the UI thread to act on the result. Success finishes the chat without the score check.
     * Failure shows a toast and leaves the conversation open.
     */
    private void transferOwnerThenClose() {
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(ConversationService.class).transferOwner(conversation, theOnlyOneOrdinaryServerUid, new ResultCallBack() {
                    @Override
                    public void onResult(StatusCode status, Object data, String msg) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (status == StatusCode.SUCCESS) {
                                    mPresenter.finishChat();
                                } else {
                                    ToastUtils.showShortToast(getContext(),
                                            I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_finish_con_failed));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Cite data kept for resending a message; null means there is none. The overrides below get,
     * set and clear it.
     */
    protected Map<String, Object> reSendCiteInfo = null;

    @Override
    public void clearResendCiteInfo() {
        reSendCiteInfo = null;
    }

    @Override
    public ChatInputBar getInputBar() {
        return chatMessageInputBar;
    }

    /**
     * Input bar type 2 asks the server for input predictions for this conversation, shows them
     * with the flag true, and reports a trace event. Every other type searches fast-reply contents
     * by the current text, wraps each one as an InputPrediction, and shows them with the flag
     * false. A failure or empty result shows a null list.
     */
    @Override
    protected void getInputPredictionList(final int inputBarType) {
        if (inputBarType == 2) {
            // The text is captured at request time so the trace event records the query actually
            // sent, even if the user keeps typing.
            final String keyword = inputBarText;
            IMPlusClient.getService(ConversationApi.class)
                    .getInputPredictions(inputBarText, conversation, null, (status, data, msg) -> {
                        if (mView != null)
                            mView.showPredictionList(status == ResultCallBack.StatusCode.SUCCESS ? data : null, true);
                        HashMap<String, String> maps = new HashMap<>();
                        maps.put("biztype", conversation.getBizType());
                        maps.put("inputcontent", keyword);
                        maps.put("verdoragent", ImUserSession.getInstance().getUserAccount());
                        // The result field is "0" when no predictions came back and "1" otherwise.
                        maps.put("result", CollectionUtils.isEmpty(data) ? "0" : "1");
                        ImTraceSender.getInstance().reportEvent("174048", maps);
                    });
        } else {
            IMPlusClient.getService(AgentApi.class)
                    .getFastReplyContents("", inputBarText, (status, data, msg) -> {
                        if (status == ResultCallBack.StatusCode.SUCCESS && !CollectionUtils.isEmpty(data)) {
                            List<InputPrediction> inputPredictionList = new ArrayList<>();
                            for (FastReplyContent content : data) {
                                InputPrediction inputPrediction = new InputPrediction();
                                // This reads inputBarText when the result arrives, not when the
                                // request was made.
                                inputPrediction.setKeyWord(inputBarText);
                                inputPrediction.setQuestion(content.getContent());
                                inputPrediction.setType(content.getType());
                                inputPredictionList.add(inputPrediction);
                            }
                            if (mView != null) mView.showPredictionList(inputPredictionList, false);
                        } else if (mView != null) {
                            mView.showPredictionList(null, false);
                        }
                    });
        }
    }

    /**
     * Buttons are added in a fixed order: invite always, then close depending on the service role,
     * then settings if isNeedShowConSetting allows it. The close button is only added for roles 1
     * and 2 when that role's closeable setting is on and the status isn't ROBOT; any other role
     * always gets it.
     */
    @Override
    public List<OptionButton> getOptionsButton() {
        List<OptionButton> optionButtons = new ArrayList<>();
        OptionButton inviteOperateOption = new OptionButton(R.drawable.implus_selector_ic_invite) {
            @Override
            public void onClick(Context context, View v, final Conversation conversation) {
                //用户邀请
                if (chatMessageInputBar.interceptBackPress()) return;
                // If the input bar's interceptBackPress consumes the press, the click does
                // nothing. Otherwise it refreshes the members and then opens the invite UI.
                requestGroupMembersThenOperation(INVITE_MEMBER_OPERATE);
                ImTraceLogger.reportConversationPageView(conversation, "chat");
            }
        };
        optionButtons.add(inviteOperateOption);
        //用户结束
        OptionButton finishOptionButton = new OptionButton(R.drawable.implus_selector_ic_close) {
            @Override
            public void onClick(Context context, View v, Conversation conversation) {
                handleCloseConversation();
                ImTraceLogger.reportConversationPage(conversation, "chat");
            }
        };
        if (conversation.getCurrentServiceRole() == 1) {
            if (ChatConfig.getInstance().isAgentCloseableChatFirst(conversation.getBizType()) && ConversationStatus.ROBOT != conversation.getStatus()) {
                optionButtons.add(finishOptionButton);
            }
        } else if (conversation.getCurrentServiceRole() == 2) {
            if (ChatConfig.getInstance().isAgentCloseableChatSecond(conversation.getBizType()) && ConversationStatus.ROBOT != conversation.getStatus()) {
                optionButtons.add(finishOptionButton);
            }
        } else {
            optionButtons.add(finishOptionButton);
        }

        OptionButton settingButton = new OptionButton(R.drawable.implus_group_icon) {
            @Override
            public void onClick(Context context, View v, Conversation conversation) {
                if (chatMessageInputBar.interceptBackPress()) return;
                GroupConSettingActivity.startGroupSettingActivity(getAttachActivity(), conversation);
                ImTraceLogger.reportConversationExit(conversation);
            }
        };
        if (isNeedShowConSetting()) {
            optionButtons.add(settingButton);
        }
        return optionButtons;
    }

    @Override()
    public Map<String, Object> getReSendCiteInfo() {
        return reSendCiteInfo;
    }

    /**
     * Chooses the close path. If this agent's C2B transfer-master biz types include the
     * conversation's biz type and the direction is C2B or B2C, members are refreshed and
     * transferMasterThenClose runs. For B2MC, members are refreshed and b2mcCloseConversation
     * runs. Any other case opens the finish dialog at once with the current field values.
     */
    protected void handleCloseConversation() {
        L.d("conversation bizType=" + conversation.getBizType() + ";" + "direction=" + conversation.getDirection());
        // The agent info may be null, and in that case the first branch is skipped.
        AgentInfo info = AgentRepository.getInstance().queryAgentInfo(ImUserSession.getInstance().getUserAccount());
        if (info != null && info.getC2BCloseTransferMasterAgentBizTypes().contains(conversation.getBizType())
                && (conversation.getDirection() == ConversationDirection.C2B || conversation.getDirection() == ConversationDirection.B2C)) {
            requestGroupMembersThenOperation(TRANSFER_MASTER_THEN_CLOSE_OPERATE);
        } else if (conversation.getDirection() == ConversationDirection.B2MC) {
            requestGroupMembersThenOperation(B2MC_CON_CLOSE_OPERATE);
        } else {
            showFinishGroupDialog();
        }
    }

    /**
     * A jump click does nothing here. Otherwise the group members are reloaded, and the clicked
     * member is then read from the local database whatever status the reload returned. An unknown
     * member is ignored.
     */
    @Override
    public void onAvatarClick(boolean isJump, final String userId) {
        if (isJump) {
            return;
        }
        ((ChatQueuePresenter) mPresenter).loadGroupMembers(new ResultCallBack() {
            @Override
            public void onResult(StatusCode status, Object data, String msg) {
                GroupMember groupMember = GroupMemberDbManager.getInstance().getMember(conversation.getPartnerId(), userId);
                if (groupMember == null) return;
                // customerInfoDialog is non-null while a dialog is open, so repeated taps don't
                // stack dialogs.
                if (customerInfoDialog == null) {
                    // The report and score area is shown only when harassment reporting is on, the
                    // member is a customer and the conversation is not finished.
                    boolean showButtonArea = ChatConfig.getInstance().isHarassmentReportOn(conversation.getBizType()) &&
                            GroupMembersUtils.isCustomer(groupMember) &&
                            conversation.getStatus() != ConversationStatus.FINISH; //是否显示评价或者举报模块
                    CustomerInfoDialog dialog = new CustomerInfoDialog(getContext(), showButtonArea);
                    dialog.setCustomerInfo(groupMember, isSupportCustomerMoreInfoClick()); //客人查看更多信息
                    dialog.setBtnClickListener(new CustomerInfoDialog.OnBtnClickListener() {
                        @Override
                        public void onMoreInfoClick(String customerUid) {
                            //查看更多信息
                            GroupChatFragment.this.onAvatarClickMoreInfo(userId);
                        }

                        @Override
                        public void onReportClick(ReportInfoModel reportInfoModel) {
                            //flag 为 0 代表举报
                            if (reportInfoModel != null) {
                                int flag = reportInfoModel.getFlag();
                                ReportFragment.Params params = new ReportFragment.Params();
                                params.setCustomerId(reportInfoModel.getCustomerUid());
                                params.setGid(reportInfoModel.getGid());
                                params.setReason(reportInfoModel.getReason());
                                params.setServiceType(reportInfoModel.getServiceType());
                                params.setSessionId(reportInfoModel.getSessionId());
                                // Any flag other than 0 opens ReportFragment in its non-report
                                // mode.
                                params.setReport(flag == 0);
                                ReportFragment reportFragment = ReportFragment.newInstance(params);
                                addFragment(reportFragment, GroupChatFragment.this);
                            }
                        }

                        @Override
                        public void onSetRemarkClick(String currentName) {
                            NameEditFragment nameEditFragment = NameEditFragment.newInstance(currentName, userId);
                            addFragment(nameEditFragment, GroupChatFragment.this);
                        }
                    });

                    // The reference is cleared when the dialog finishes, so the next avatar tap
                    // can open a new one.
                    dialog.setOnFinishListener(() -> customerInfoDialog = null);
                    dialog.show(conversation.getSessionId(), conversation.getBizType());
                    customerInfoDialog = dialog;
                }
            }
        });
    }

    /**
     * On the UI thread this marks the local conversation FINISH, hides the menu and rechecks the
     * input bar. Because of the FINISH status, a later setupScoreView hides the score icon.
     */
    @Override
    public void onChatFinished() {
        super.onChatFinished();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(I18nStringResolver.getInstance()
                        .getI18nString(getContext(), R.string.key_implus_con_is_finish));
                if (conversation != null) {
                    conversation.setStatus(ConversationStatus.FINISH);
                }
                //不显示MenuView
                menuView.setVisibility(View.GONE);
                //重新检查下改变inputBar状态
                checkAndSetInputBarState();
                ImTraceLogger.reportChatFinished(conversation);
            }
        });

    }

    /**
     * The parameter hides the field of the same name. The null check is on the parameter, but both
     * setup methods read the field.
     */
    @Override
    public void onConversationReady(Conversation conversation) {
        super.onConversationReady(conversation);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversation != null) {
                    setupTranslateGuidanceView();
                    setupScoreView();
                }
            }
        });
    }

    /**
     * A refresh only re-checks the score icon, for example to hide it once the conversation is
     * finished.
     */
    @Override
    public void onConversationRefresh(Conversation conversation) {
        super.onConversationRefresh(conversation);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversation != null) {
                    setupScoreView();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add entries to the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void setReSendCiteInfo(Map<String, Object> reSendCiteInfo) {
        this.reSendCiteInfo = reSendCiteInfo;
    }

    /**
     * Confirmation for leaving the queue; only the positive button acts, by calling dropOutManual.
     * The dialog appears only while the attached activity exists.
     */
    @Override
    public void showDropOutDialog() {
        DialogModel.DialogModelBuilder builder = new DialogModel.DialogModelBuilder(DialogType.EXCUTE, "aaa");
        builder.setPostiveText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_ok)).setNegativeText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_cancel));
        builder.setDialogTitle(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_sure_exit_queue)).setBackable(true).setSpaceable(true).setHasTitle(true);
        DialogModel model = builder.creat();
        DialogCallBackContainer container = new DialogCallBackContainer();
        container.positiveClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                if (mPresenter != null) mPresenter.dropOutManual();
            }
        };
        if (checkActivityExist(getAttachActivity()))
            DialogManager.showDialogFragment(getAttachActivity().getSupportFragmentManager(), model, container, this, null);
    }

    /**
     * Builds the score dialog on the UI thread. With no presenter, the session mode falls back to
     * "INSERVICE", and the dialog gets its data and callback before it requests tags and shows.
     */
    @Override
    public void showScoreView(ScoreStatusInfo info, String menuString, ResultCallBack scoreCallback) {
        ThreadUtils.runOnUiThread(() -> {
            String mode = mPresenter != null ? mPresenter.getSessionMode() : "INSERVICE";
            ScoreDialog scoreDialog = new ScoreDialog(
                    getContext(), conversation, mode, menuString);
            scoreDialog.initData(info);
            scoreDialog.setScoreCallback(scoreCallback);
            scoreDialog.requestScoreTagsAndShowDialog();
        });
    }

    /**
     * Citing is allowed only when all of these hold: the input view exists and is enabled, the
     * session mode is INSERVICE (ignoring case) and Constants.OPEN_CITE is on.
     */
    @Override
    public boolean supportCite() {
        return chatMessageInputBar.getInputView() != null && chatMessageInputBar.getInputView().isEnabled()
                && "INSERVICE"
                .equalsIgnoreCase(mPresenter.getSessionMode())
                && Constants.OPEN_CITE;
    }

    /**
     * Runs only when the title view exists. It copies the star value into this fragment's
     * conversation and draws a star dot beside the title. For B2O and B2B it also copies the
     * title, agent id and extra field. The qualified GroupChatFragment.this.conversation is needed
     * because the parameter hides the field.
     */
    @Override
    public void updateTitle(Conversation conversation) {
        if (title != null) {
            super.updateTitle(conversation);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (GroupChatFragment.this.conversation != null) {
                        GroupChatFragment.this.conversation.setStar(conversation.getStar());
                    }
                    // A dot is drawn only for 0 < star < starColors.length. For example, star 2
                    // with five colours draws a 15 dp oval filled with starColors[2] and 3 dp
                    // padding. Star 0 or an out-of-range value removes the drawable.
                    if (conversation.getStar() > 0 && conversation.getStar() < Constants.starColors.length) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.OVAL);
                        drawable.setColor(Color.parseColor(Constants.starColors[conversation.getStar()]));
                        drawable.setBounds(0, 0, DensityUtils.dp2px(getContext(), 15), DensityUtils.dp2px(getContext(), 15));
                        title.setCompoundDrawables(null, null, drawable, null);
                        title.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3));
                    } else {
                        title.setCompoundDrawables(null, null, null, null);
                    }
                    if (conversation.getDirection() == ConversationDirection.B2O || conversation.getDirection() == ConversationDirection.B2B) {
                        if (GroupChatFragment.this.conversation != null) {
                            GroupChatFragment.this.conversation.setTitle(conversation.getTitle());
                            GroupChatFragment.this.conversation.setCtripAgentId(conversation.getCtripAgentId());
                            GroupChatFragment.this.conversation.setExtraStr3(conversation.getExtraStr3());
                        }
                    }
                }
            });
        }
    }

    /**
     * onAvatarClick casts mPresenter to ChatQueuePresenter, so a different presenter type here
     * would fail at that cast.
     */
    @Override
    protected ChatContact.IChatPresenter createPresenter() {
        return new ChatQueuePresenter();
    }

    /**
     * PARAM_TYPE 2 carries only the group's partner id instead of a whole Conversation.
     */
    public static GroupChatFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putInt("PARAM_TYPE", 2);
        args.putString("PARTNER_ID", groupId);
        GroupChatFragment fragment = new GroupChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-null only while a member info dialog from onAvatarClick is open.
     */
    private CustomerInfoDialog customerInfoDialog;
}
