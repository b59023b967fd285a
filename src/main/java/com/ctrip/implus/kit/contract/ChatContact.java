/*
 * Declares the two sides of the chat screen. IChatView is what the presenter calls to show
 * messages, titles, dialogs, toasts and score views, and to report conversation events.
 * IChatPresenter is a LifecyclePresenter typed to IChatView that loads, syncs, sends, resends,
 * revokes and deletes messages, and opens, finishes or restarts conversations. Results come back
 * to the screen as calls on the view methods.
 */
package com.ctrip.implus.kit.contract;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ctrip.implus.kit.presenter.LifecyclePresenter;
import com.ctrip.implus.kit.view.fragment.BaseFragment;
import com.ctrip.implus.kit.view.widget.chatedittext.ChatInputBar;
import com.ctrip.implus.kit.view.widget.dialog.DialogHandleEvent;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.ChatDetailItemInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import java.util.List;
import java.util.Map;

import app.im.CiteSupportable;
import app.message.MessageSendListener;

/**
 * The chat page and its presenter.
 */
public interface ChatContact {

    /**
     * The screen half of the chat contract; an implementing class must also satisfy
     * CiteSupportable.
     */
    interface IChatView extends CiteSupportable {
        Context getAppContext();

        FragmentActivity getAttachActivity();

        void showToast(String text);

        void showProgressDialog(String text);

        void dismissProgressDialog();

        void addFragment(BaseFragment fragment);

        void closeView();

        ChatInputBar getInputBar();

        void setInputText(String text);

        /**
         * getReSendCiteInfo, setReSendCiteInfo and clearResendCiteInfo work together as a get, set
         * and clear over one map of cite details that is kept for a resend.
         */
        Map<String, Object> getReSendCiteInfo();

        void setReSendCiteInfo(Map<String, Object> reSendCiteInfo);

        void clearResendCiteInfo();

        void updateTitle(Conversation conversation);

        void updateTitleUnreadCount(long unreadCount);

        void updateVendorName(String vendorName);

        void setLoadMoreEnabled(boolean enabled);

        void showAgentStateConfirmDialog(AgentState agentState);

        void showSingleDialog(String btnText, String msg);

        void showSingleDialogWithCallback(String btnText, String msg, DialogHandleEvent singleClickCallBack);

        /**
         * isFirstRequest tells the first batch apart from later ones, and the group members are
         * passed along with the messages.
         */
        void showMessages(List<Message> messages, boolean isFirstRequest, List<GroupMember> chatMembers);

        void showDropOutDialog();

        void showPredictionList(List<InputPrediction> list, boolean isMenu);

        void showScoreView(ScoreStatusInfo model, String ticketId, ResultCallBack callBack);

        /**
         * onConversationReady, onConversationRefresh, onConversationNotExist, onChatFinished and
         * onChatRestart are the conversation-state notices the view receives, separate from
         * message display.
         */
        void onConversationReady(Conversation conversation);

        void onConversationRefresh(Conversation conversation);

        void onConversationNotExist();

        void onChatFinished();

        void onChatRestart();

        void onAvatarClick(boolean fromCustomer, String partnerId);
    }

    /**
     * The logic half, typed to IChatView, so an implementation's view calls go through the methods
     * declared above.
     */
    interface IChatPresenter extends LifecyclePresenter<IChatView> {
        void setConversation(Conversation conversation);

        void getConversation(String partnerId);

        void addMessageReceiveListener();

        void loadMessages(ResultCallBack<Object> callBack);

        void loadMoreChatMessages();

        void syncLatestMessages();

        void doSync();

        List<GroupMember> getGroupMembers();

        String getSessionMode();

        void sendMessage(Message message);

        void reSendMessage(Message message);

        /**
         * Unlike sendMessage, the send result for an AI message is reported to the given
         * MessageSendListener.
         */
        void sendAIMessage(String type, Message message, String question, String guid, String qid, String category, MessageSendListener listener);

        void revokeMessage(Message message, ResultCallBack callback);

        void deleteMessage(Message message);

        void updateMessageStatus(Message message, MessageSendStatus sendStatus);

        void makeMessageAsRead();

        void browserPictures(Message message, View imageView);

        void checkPreShareMessage();

        void getRelativeQuestions(String question, ChatDetailItemInfo data);

        void finishChat();

        void restartChat(ResultCallBack callBack);

        /**
         * All eleven parameters are Strings, so the compiler cannot catch arguments in the wrong
         * order; callers must keep exactly this sequence.
         */
        void startChatB2C(String serviceType, String customerUid, String vendorRefId, String threadId, String groupId, String sessionId,
                          String helloScript, String role, String orderNo, String languageInfo, String extParams);

        /**
         * The parameter order differs from startChatB2C: vendorRefId comes before serviceType
         * here, and both are Strings, so swapping them still compiles.
         */
        void createChatB2B(String vendorRefId, String serviceType, String threadId, String role, String title, String pageCode, String extParams);

        /**
         * Same leading order as createChatB2B, but orderNo comes fourth and startAIText sits
         * before extParams; every parameter is a String.
         */
        void createChatB2O(String vendorRefId, String serviceType, String threadId, String orderNo, String title, String pageCode,
                           String startAIText, String extParams);

        void checkScoreStatus(ResultCallBack callback);

        void inviteOperatorServer(StartChatC2ORequestParam param);

        void dropOutManual();
    }
}
