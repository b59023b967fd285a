/*
 * Keeps the list of open notification conversations for the notify screen, loading it 20 at a time
 * and merging pushed changes into the same list. A config flag selects both the conversation type
 * requested, IQ notify or system notify, and the merge policy: in IQ mode a pushed list replaces
 * the whole list and sorting is skipped. Every change goes through mergeConversations, which
 * updates the list under its lock and hands it to the view with a type code.
 */
package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.kit.contract.SystemNotifyContract;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;

import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import im.sdk.ConversationService;

import app.account.GroupConListRefresher;
import app.account.ChatConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemNotifyPresenter extends BasePresenter<SystemNotifyContract.ISystemNotifyView> implements SystemNotifyContract.ISystemNotifyPresenter {

    private final List<Conversation> conversations = new ArrayList<>();

    @Override
    public void loadConversations(final int msgShowType) {
        long lastActivityTs = 0l;
        // load type 2 appends the next page after the last loaded conversation
        final boolean toClear = !(msgShowType == 2);
        // Paging uses the last loaded conversation's active time as the cursor, so the list must
        // not be empty.
        if (msgShowType == 2) {
            lastActivityTs = conversations.get(conversations.size() - 1).getLastActiveTime();
        }
        ConversationType conversationType = ChatConfig.getInstance().getIqNotify()
                ? ConversationType.IQ_NOTIFY : ConversationType.SYSTEM_NOTIFY;
        IMPlusClient.getService(ConversationService.class)
                .loadConversations(lastActivityTs,
                        20,
                        conversationType,
                        ConversationStatus.OPEN,
                        0,
                        new ResultCallBack<List<Conversation>>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, List<Conversation> result, String msg) {
                                if (view != null) {
                                    view.loadConversationComplete();
                                    if (result != null && result.size() > 0) {
                                        // A full page of 20 passes 1 and a shorter page passes 2;
                                        // for example, 7 results give 2.
                                        int type = result.size() == 20 ? 1 : 2;
                                        mergeConversations(result, toClear, type);
                                    } else if (toClear && result != null) {
                                        mergeConversations(result, true, 2);
                                    } else {
                                        view.showConversations(conversations, 2);
                                    }
                                }
                            }
                        });
    }

    private void mergeConversations(List<Conversation> result, boolean toClear, int msgShowType) {
        synchronized (conversations) {

            if (toClear) {
                conversations.clear();
            }
            if (CollectionUtils.isNotEmpty(result)) {
                for (Conversation conversation : result) {
                    // An entry that matches by equals is replaced where it stands, and a new one
                    // is appended.
                    if (conversations.contains(conversation)) {
                        int index = conversations.indexOf(conversation);
                        conversations.set(index, conversation);

                    } else {
                        conversations.add(conversation);
                    }
                }
            }

            // In IQ mode the merged order is kept as is, with new items after the existing ones.
            if (!ChatConfig.getInstance().getIqNotify()) {
                Collections.sort(conversations);
            }
            if (view != null) {
                view.showConversations(conversations, msgShowType);
            }
        }
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
        if (conversation == null) {

            return;
        }
        // A single change is wrapped in a list and merged without clearing, using type 3.
        List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        mergeConversations(list, false, 3);
    }

    @Override
    public void onConversationChanged(List<Conversation> result) {
        if (CollectionUtils.isEmpty(result)) {

            return;
        }
        boolean iq = ChatConfig.getInstance().getIqNotify();
        // In IQ mode a pushed list replaces everything and is shown with type 2; otherwise it is
        // merged into the existing list with type 3.
        mergeConversations(result, iq, iq ? 2 : 3);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Becoming visible switches automatic reconnection back on.
            IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(true, null);
        }
    }

    @Override
    public void requestConversations(ResultCallBack<Object> callback) {

        // The refresh is handed to GroupConListRefresher together with the caller's callback.
        GroupConListRefresher.getInstance().loadIqMessagesWithCallback(callback);
    }
}
