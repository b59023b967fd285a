/*
 * Drives the share-to-chat picker. It pages in open shareable conversations 20 at a time, keeps
 * them merged and sorted in one list for the view, and sends a shared message or a card to the
 * chosen conversation. A message can also be held back in the static pendingShareMessage, where a
 * runnable on the main-thread handler sends it after 1.5 seconds unless takePendingMessage claims
 * it first. The pending message, handler and runnable are static, so every instance schedules,
 * cancels and claims through the same slot.
 */
package com.ctrip.implus.kit.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ctrip.implus.kit.contract.ShareListContract;
import com.ctrip.implus.kit.manager.ChatMessageManager;
import com.ctrip.implus.kit.model.IMPlusShareModel;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.utils.MessageUtils;

import im.sdk.IMPlusClient;
import im.sdk.ConversationService;

import app.account.ImUserSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class ShareListPresenter extends BasePresenter<ShareListContract.IShareView> implements ShareListContract.ISharePresenter {

    private List<Conversation> conversations = new ArrayList<>();


    @Override
    public void loadConversations(final int msgShowType) {
        long lastActivityTs = 0l;
        // load type 2 appends the next page after the last loaded conversation
        final boolean toClear = !(msgShowType == 2);
        // Paging needs at least one loaded conversation, because the last entry's active time is
        // the cursor; on an empty list get(-1) throws. Other types start from 0 and replace the
        // list.
        if (msgShowType == 2) {
            lastActivityTs = conversations.get(conversations.size() - 1).getLastActiveTime();
        }
        IMPlusClient.getService(ConversationService.class)
                .getShareConversations(lastActivityTs, 20, ConversationStatus.OPEN,
                        new ResultCallBack<List<Conversation>>() {
                            @Override
                            public void onResult(ResultCallBack.StatusCode code, List<Conversation> result, String msg) {
                                if (view != null) {
                                    view.loadConversationComplete();
                                    if (result != null && result.size() > 0) {
                                        // A full page passes 1 and a shorter page passes 2, the
                                        // same value used when nothing comes back. For example, 20
                                        // results give 1 and 7 results give 2.
                                        int type = result.size() == 20 ? 1 : 2;
                                        mergeConversations(result, toClear, type);
                                    } else {
                                        view.refreshUI(conversations, 2);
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
            if (result != null && result.size() > 0) {
                for (Conversation conversation : result) {
                    // A conversation that matches an existing one by equals replaces it in place,
                    // so reloading a page updates rows instead of duplicating them.
                    if (conversations.contains(conversation)) {
                        int index = conversations.indexOf(conversation);
                        conversations.set(index, conversation);
                    } else {
                        conversations.add(conversation);
                    }
                }
            }

            Collections.sort(conversations);
            if (view != null) {
                view.refreshUI(conversations, msgShowType);
            }
        }
    }

    /**
     * Holds one delayed share. shareToConversation sets it, and only the send runnable clears it.
     */
    public static Message pendingShareMessage =null;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Runnable sendPendingRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing when the slot is empty.
            if(pendingShareMessage == null){
                return;
            }
            ChatMessageManager.getInstance().sendMessage(pendingShareMessage, null, true);
            pendingShareMessage = null;
        }
    };

    public static void cancelPendingSend() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (sendPendingRunnable == null) return;
        mainHandler.removeCallbacks(sendPendingRunnable);
    }

    /**
     * Returns the pending share message if it belongs to the given chat partner and the current user;
     * otherwise sends it right away and returns null.
     */
    public static Message takePendingMessage(String chatPartnerId) {
        // The scheduled send is cancelled first, so the message cannot go out while the caller
        // holds it.
        cancelPendingSend();
        if (pendingShareMessage == null) {
            return null;
        }
        // Any mismatch sends the message straight away instead of holding it: missing ids, another
        // partner, or a sender other than the logged-in account, compared ignoring case. On a
        // match the message is returned but stays in the slot, with no send scheduled.
        if (TextUtils.isEmpty(pendingShareMessage.getPartnerId()) || TextUtils.isEmpty(pendingShareMessage.getMessageFromId())) {
            schedulePendingSend(false);
            return null;
        }
        if (!pendingShareMessage.getPartnerId().equalsIgnoreCase(chatPartnerId)) {
            schedulePendingSend(false);
            return null;
        }
        if (!pendingShareMessage.getMessageFromId().equalsIgnoreCase(ImUserSession.getInstance().getUserAccount())) {
            schedulePendingSend(false);
            return null;
        }
        return pendingShareMessage;
    }

    public static void schedulePendingSend(boolean delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (sendPendingRunnable == null) return;
        // Removing the runnable first keeps at most one send queued, and each call restarts the
        // delay. For example, a second call 1000 ms after the first moves the send to 2500 ms
        // after the first call.
        mainHandler.removeCallbacks(sendPendingRunnable);
        if (delay) {
            mainHandler.postDelayed(sendPendingRunnable, 1500);
        } else {
            mainHandler.post(sendPendingRunnable);
        }
    }
    @Override
    public void shareToConversation(Conversation conversation, Message msg, IMPlusShareModel shareMessageModel, boolean delaySend) {
        Message message = null;
        if (msg != null) {
            // The supplied message is changed in place for the chosen conversation: a fresh local
            // id, server id "-1", the logged-in account as sender, status SENDING and the current
            // time as send time.
            message = msg;
            message.setPartnerId(conversation.getPartnerId());
            message.setMessageId("-1");
            message.setLocalId(MessageUtils.generateMsgLocalId());
            message.setConversationType(conversation.getType());
            message.setMessageDirection(MessageDirection.SEND);
            message.setMessageFromId(ImUserSession.getInstance().getUserAccount());
            message.setMessageToId(conversation.getPartnerId());
            message.setSendStatus(MessageSendStatus.SENDING);
            message.setSendTime(Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis());
            if (!delaySend) {
                ChatMessageManager.getInstance().sendMessage(message, null, true);
            } else {
                // A delayed share waits 1500 ms in the static slot, where takePendingMessage can
                // claim it; otherwise the runnable sends it.
                pendingShareMessage = message;
                schedulePendingSend(true);
            }
            if (view != null) {
                view.dismissSharePage(false);
            }
        } else if (shareMessageModel != null) {
            // With no message given, a card is built from the share model's title, text, image URL
            // and page URL, and the view is dismissed with true instead of false. If both
            // arguments are null, nothing is sent.
            message = MessageBuilder.createCardMessageWithImageUrl(conversation.getType(),
                    conversation.getPartnerId(), conversation.getBizType(),
                    shareMessageModel.getTitle(), shareMessageModel.getMessage(),
                    shareMessageModel.getImageUrl(), shareMessageModel.getWebpageUrl());
            ChatMessageManager.getInstance().sendMessage(message, null, true);
            if (view != null) {
                view.dismissSharePage(true);
            }
        }
    }
}
