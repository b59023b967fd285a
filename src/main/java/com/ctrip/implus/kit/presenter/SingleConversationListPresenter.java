package com.ctrip.implus.kit.presenter;

import com.ctrip.implus.kit.contract.SingleConListContract;
import com.ctrip.implus.kit.view.fragment.SingleConListFragment;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.ConnectionApi;
import im.sdk.IMPlusClient;
import im.sdk.ConversationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Single-chat conversation list. It also keeps a cursor that steps through conversations with
 * unread messages.
 */
public class SingleConversationListPresenter extends BasePresenter<SingleConListContract.ISingleConListView> implements SingleConListContract.ISingleConListPresenter {

    private List<Conversation> conversations = new ArrayList<>();
    /**
     * -1 means no cursor. unreadAccumulated sums the unread counts already stepped over and is
     * compared with totalUnreadCount.
     */
    private int unreadIndex = -1;
    private long totalUnreadCount = 0;
    private long unreadAccumulated = 0;
    private boolean pendingUnreadJump = false;

    @Override
    public void clearUnreadConvCounter() {
        unreadIndex = -1;
        unreadAccumulated = 0;
    }

    @Override
    public int getNextUnreadConversation(boolean noUpper) {

        // When the stepped counts reach the total, the round is finished. With noUpper the current
        // index is returned unchanged. Otherwise the round restarts from the top.
        if (unreadAccumulated == totalUnreadCount) {
            if (noUpper) {
                return unreadIndex;
            } else {
                unreadAccumulated = 0;
            }

            unreadIndex = -1;

        }
        if (unreadIndex == -1) {
            // The total is read once per round, when the cursor is reset.
            totalUnreadCount = IMPlusClient.getService(ConversationService.class)
                    .getUnreadCount(ConversationType.GROUP);
            if (totalUnreadCount == 0) return -1;
        }
        // With noUpper the search includes the current index; without it, the search starts after
        // it. For example, a cursor at 3 starts at 3 or at 4.
        int start = unreadIndex == -1 ? 0 : (noUpper ? unreadIndex : unreadIndex + 1);
        for (int i = start; i < conversations.size(); i++) {
            long count = conversations.get(i).getUnReadCount();
            if (count > 0) {
                // Example: unread counts 2 at index 0 and 5 at index 4, with a total of 7. The
                // first call returns 0 (2 stepped), the second returns 4 (7 stepped), and the
                // third sees 7 == 7 and starts over.
                unreadAccumulated += count;
                unreadIndex = i;
                return i;
            }
        }
        // No unread entry is loaded past the cursor. The next page is requested and the jump is
        // retried when it arrives; -1 is returned for now.
        loadNextUnreadPage();
        return -1;
    }

    public void loadNextUnreadPage() {
        pendingUnreadJump = true;
        loadConversations(2);
    }



    private void requestServerConversations() {


        IMPlusClient.getService(ConversationService.class)
                .refreshConversations(ConversationType.SINGLE);

    }

    @Override
    public void loadConversations(final int msgShowType) {
        long lastActivityTs = 0l;
        // load type 2 appends the next page after the last loaded conversation
        final boolean toClear = !(msgShowType == 2);
        // An empty list pages from 0 instead of reading the last entry.
        if (!toClear) {
            if (conversations.isEmpty()) {
                lastActivityTs = 0l;
            } else {
                lastActivityTs = conversations.get(conversations.size() - 1).getLastActiveTime();
            }
        }
        IMPlusClient.getService(ConversationService.class)
                .loadConversations(lastActivityTs, 20,
                        ConversationType.SINGLE, ConversationStatus.OPEN, 0,
                        new ResultCallBack<List<Conversation>>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, List<Conversation> result, String msg) {
                                if (view != null) {
                                    view.loadConversationComplate();
                                    if (result != null && result.size() > 0) {
                                        int type = result.size() == 20 ? 1 : 2;
                                        mergeConversations(result, toClear, type);
                                        if (pendingUnreadJump) {
                                            // The jump runs 100 ms later on the UI thread, after
                                            // the list has been shown. Clearing the flag allows
                                            // only one jump per load.
                                            ThreadUtils.runOnUiThread(() -> jumpToUnread(), 100);
                                            pendingUnreadJump = false;
                                        }
                                    } else {
                                        view.showConversations(conversations, 2);
                                        if (pendingUnreadJump) {
                                            // No more pages, so the cursor is reset and the
                                            // retried jump searches from the top again.
                                            unreadIndex = -1;
                                            ThreadUtils.runOnUiThread(() -> jumpToUnreadAfterEmpty(), 100);
                                            pendingUnreadJump = false;
                                        }
                                    }
                                }
                            }

                            private void jumpToUnread() {
                                if (view != null) {
                                    ((SingleConListFragment) view).goToNextUnreadConv();
                                }
                            }

                            private void jumpToUnreadAfterEmpty() {
                                if (view != null) {
                                    ((SingleConListFragment) view).goToNextUnreadConv();
                                }
                            }
                        });
    }

    private void mergeConversations(List<Conversation> result, boolean toClear, int msgShowType) {
        synchronized (conversations) {

            if (toClear) {
                conversations.clear();
            }
            if (result != null && result.size() > 0) {
                for (Conversation conversation : result) {
                    if (conversations.contains(conversation)) {
                        int index = conversations.indexOf(conversation);
                        conversations.set(index, conversation);
                    } else {
                        conversations.add(conversation);
                    }
                }
            }

            Collections.sort(conversations);

            showConversations(msgShowType);
        }
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
        if (conversation == null) {

            return;
        }
        List<Conversation> list = new ArrayList<>();
        list.add(conversation);
        // Change updates merge without clearing and are reported as type 3.
        mergeConversations(list, false, 3);
    }

    @Override
    public void onConversationChanged(List<Conversation> result) {
        if (CollectionUtils.isEmpty(result)) {

            return;
        }
        mergeConversations(result, false, 3);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            // Showing the list starts a server sync and a connection check.
            requestConversations();
        }

        if (!hidden) {
            IMPlusClient.getService(ConnectionApi.class).setAutoReconnect(true, null);
        }
    }

    @Override
    public void requestConversations() {

        requestServerConversations();
    }

    private void showConversations(int msgShowType) {
        if (view != null) {
            view.showConversations(conversations, msgShowType);
        }
    }
}
