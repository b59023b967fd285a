/*
 * Loads a conversation's group members, keeps only ordinary vendor agents, and shows them in a
 * single-select list whose selection enables a confirm button in the toolbar menu. onChanged
 * stores the first selected uid in selectMemberUid, and a confirm click passes it to
 * transferMaster. A successful transferOwner call is followed by a server fetch of the group
 * members, and only when that fetch succeeds does the screen toast, post its event and dismiss
 * itself. SDK calls start on background threads, and callback results are posted back to the UI
 * thread before they touch views.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.GroupMemberAdapter;
import com.ctrip.implus.kit.events.MemberOperationEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one ordinary vendor agent from the group members and transfer conversation
 * ownership to them. With needFinish set, success posts FINISH_CONV instead of TRANSFER.
 */
public class TransferOwnerFragment extends BaseFragment implements View.OnClickListener, GroupMemberAdapter.OnSelectChangedListener {
    /**
     * Bundle key for needFinish, written by newInstance and read in onActivityCreated.
     */
    private static final String FINISH_TAG = "finish_tag";
    private Conversation conversation;
    private GroupMemberAdapter memberAdapter;
    /**
     * Also chooses the confirm label's string in initMenuItem and onChanged.
     */
    private boolean needFinish;
    private TextView transferConfirmView;
    /**
     * Last uid reported by onChanged; it keeps its value when the selection empties, and the
     * disabled confirm button keeps it from being used then.
     */
    private String selectMemberUid;

    /**
     * Returns a new list holding the matching members in their original order; an empty input
     * gives an empty list.
     */
    private List<GroupMember> filterOrdinary(List<GroupMember> data) {
        List<GroupMember> members = new ArrayList<>();
        for (GroupMember member : data) {
            if (GroupMembersUtils.isOrdinaryVendorAgent(member)) {
                members.add(member);
            }
        }
        return members;
    }

    /**
     * The menu layout is inflated into menuView and tv_confirm is then found from the fragment
     * root. needFinish must already be read, as onActivityCreated does before calling this; the
     * button starts disabled until a selection arrives.
     */
    private void initMenuItem() {
        LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.implus_menu_group_members, menuView);
        transferConfirmView = $(getView(), R.id.tv_confirm);
        if (needFinish) {
            transferConfirmView.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_confirm_finish));
        } else {
            transferConfirmView.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_confirm));
        }
        transferConfirmView.setEnabled(false);
        transferConfirmView.setOnClickListener(this);
    }

    private void initRecyclerView(RecyclerView recyclerView, GroupMemberAdapter memberAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerViewDecoration decoration = new RecyclerViewDecoration();
        decoration.setSize(1);
        decoration.setColor(0xFFDDDDDD);
        recyclerView.addItemDecoration(decoration);
        memberAdapter.setSelectChangedListener(this);
        recyclerView.setAdapter(memberAdapter);
    }

    /**
     * Runs only after a successful transfer; the progress dialog opened by transferMaster stays up
     * until this fetch answers.
     */
    private void updateGroupMembers() {
        ThreadUtils.runOnBackgroundThread(()->{
            IMPlusClient.getService(GroupApi.class).fetchGroupMembers(conversation.getPartnerId(), new ResultCallBack(){
                private void handleResult(StatusCode code) {
                    // A failed fetch only closes the dialog, with no toast, event or dismissal.
                    if (code == StatusCode.SUCCESS) {
                        dismissProgressDialog();
                        ToastUtils.showCustomImgToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_transfer_success), R.drawable.implus_success_icon);
                        if (needFinish) {
                            EventBusHelper.post(new MemberOperationEvent(MemberOperationEvent.Operation.FINISH_CONV));
                        } else {
                            EventBusHelper.post(new MemberOperationEvent(MemberOperationEvent.Operation.TRANSFER));
                        }
                        dismissSelf();
                    } else {
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onResult(StatusCode statusCode, Object o, String message) {
                    // handleResult shows toasts, posts events and dismisses the fragment, so it is
                    // posted to the UI thread.
                    ThreadUtils.runOnUiThread(() ->handleResult(statusCode));
                }
            });
        });

    }

    /**
     * Success with at least one member filters on the UI thread; if none of, say, 3 returned
     * members pass the filter, the no-data view shows and the adapter gets an empty list. A
     * failure, null or empty result shows no-data and leaves the adapter unchanged.
     */
    private void loadGroupMembers() {
        showLoadingLayoutLoading();
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(GroupApi.class).fetchLocalGroupMembers(conversation.getPartnerId(), new ResultCallBack<List<GroupMember>>(){
                    @Override
                    public void onResult(StatusCode statusCode, List<GroupMember> members, String message) {
                        if (statusCode == StatusCode.SUCCESS && members != null && members.size() > 0) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    List<GroupMember> m = filterOrdinary(members);
                                    hideLoadingLayout();
                                    if (m.size() == 0) {
                                        showLoadingLayoutNoData();
                                    }
                                    memberAdapter.updateMembers(m);
                                }
                            });
                        } else {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingLayout();
                                    showLoadingLayoutNoData();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Both values travel in the arguments bundle so onActivityCreated can read them back.
     */
    public static TransferOwnerFragment newInstance(Conversation conversation, boolean needFinish) {
        Bundle args = new Bundle();
        args.putParcelable("CONVERSATION", conversation);
        args.putBoolean(FINISH_TAG, needFinish);
        TransferOwnerFragment fragment = new TransferOwnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null or empty uid only shows a toast asking for a target. Otherwise a progress dialog
     * opens; success hands off to updateGroupMembers, which closes it, while failure closes it
     * here with a failure toast.
     */
    private void transferMaster(final String memberUid) {
        if (TextUtils.isEmpty(memberUid)) {
            ToastUtils.showShortToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_choose_target_customer_service));
            return;
        }
        showProgressDialog(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_transfer_master));
        ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                IMPlusClient.getService(ConversationService.class).transferOwner(conversation, memberUid, new ResultCallBack<Object>(){
                    @Override
                    public void onResult(StatusCode statusCode, Object o, String message) {
                        if (statusCode == StatusCode.SUCCESS) {
                            updateGroupMembers();
                        } else {
                            ThreadUtils.runOnUiThread(() -> {
                                dismissProgressDialog();
                                ToastUtils.showCustomImgToast(getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_transfer_failed), R.drawable.implus_fail_emoji);
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_choose_main_customer_service),true);
        // Arguments are read before initMenuItem, which needs needFinish, and initLoadingLayout
        // runs before loadGroupMembers shows its loading state.
        Bundle arguments = getArguments();
        conversation = arguments.getParcelable("CONVERSATION");
        needFinish = arguments.getBoolean(FINISH_TAG);
        initMenuItem();
        initLoadingLayout(R.id.ll_loading);
        View root = getView();
        RecyclerView recyclerView = $(root, R.id.rv_members_transfer);
        memberAdapter = new GroupMemberAdapter(conversation);
        initRecyclerView(recyclerView, memberAdapter);
        memberAdapter.setShowIdentityTipView(false);
        // Single-select mode is set before members load; onChanged reads only the first uid in any
        // case.
        memberAdapter.setSelectMode(GroupMemberAdapter.SelectMode.SINGLE);
        loadGroupMembers();
    }

    @Override
    public void onChanged(List<String> data) {
        // The label is set again on each change by the same rule as initMenuItem.
        if (needFinish) {
            transferConfirmView.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_confirm_finish));
        } else {
            transferConfirmView.setText(I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_confirm));
        }
        // Null or empty data disables confirm; a list such as ["u1"] stores "u1" and enables it.
        if (data == null || data.size() <= 0) {
            transferConfirmView.setEnabled(false);
        } else {
            selectMemberUid = data.get(0);
            transferConfirmView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the confirm view starts a transfer; clicks from any other view are ignored.
        if (view.getId() == R.id.tv_confirm) {
            transferMaster(selectMemberUid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_owner_master, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }
}
