/*
 * Runs a customer-service group chat screen and tracks its service mode in the base class's
 * `sessionMode`, as ROBOT, INQUEUE or INSERVICE. Conversations are created, started or loaded
 * through the SDK services and passed to `setConversation`. Depending on direction and status,
 * `setConversation` calls `onAfterConversationChange`, which queries the session status. INQUEUE
 * shows or updates a local queue card with the position and starts a poller that re-queries every
 * five seconds on an executor named "check_session_status". ROBOT, INSERVICE, a successful
 * drop-out or `onDestroyView` remove the card and release that executor. EventBus handlers and
 * incoming system or custom messages feed back into the same status query.
 */
package com.ctrip.implus.kit.presenter;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.events.CommentMessageClickEvent;
import com.ctrip.implus.kit.events.DropOutManualEvent;
import com.ctrip.implus.kit.events.InviteAgentEvent;
import com.ctrip.implus.kit.events.QAMsgAgentClickEvent;
import com.ctrip.implus.kit.events.SendSumbitScoreEvent;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.callback.ResultCallBack.StatusCode;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.SessionStatusInfo;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageBuilder;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.utils.ConversationUtils;
import com.ctrip.implus.lib.utils.SharedPreferencesUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadPoolHandler;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.ConversationApi;
import im.sdk.ConversationService;
import im.sdk.GroupApi;
import im.sdk.IMPlusClient;

import app.account.ImUserSession;
import app.account.ChatConfig;

import app.message.MessageSendListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ChatQueuePresenter extends BaseChatPresenter {

    /**
     * The one local queue card shown in the list; null while no card exists, and reset to null by
     * resetQueueState so the next INQUEUE result builds a fresh card.
     */
    private Message queueMessage;
    /**
     * Last queue position shown on the card, starting at 0; showQueueCard compares against it to
     * skip repeated identical positions.
     */
    private int queuePosition = 0;

    /**
     * 显示排队卡片
     */
    private void showQueueCard(int queuePosition) {
        // A poll that reports the same number twice, such as 3 and then 3, ends here without
        // rebuilding the JSON or touching the list.
        if (queuePosition == this.queuePosition) {
            return;
        }
        // The position is stored before the null checks below, so a call made while the
        // conversation or list is missing still records it, and a later call with the same number
        // returns early.
        this.queuePosition = queuePosition;

        if (currentConversation == null || messages == null) {
            return;
        }

        // The card payload holds an action, a localized title and an isPresent flag, plus a nested
        // ext object carrying the formatted position line and the leave-message tip.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "LOCAL_CBZ02");
        jsonObject.put("title", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_queue_information));
        jsonObject.put("isPresent", true);

        JSONObject jsExt = new JSONObject();
        // The localized template receives the position through String.format, so a queueNum of 3
        // fills the template's placeholder with 3.
        jsExt.put("title", String.format(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_queue_number), queuePosition));
        jsExt.put("content", I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_leave_message_tip));
        jsonObject.put("ext", jsExt);

        // The card is built once per queue stay and afterwards only has its content replaced, so a
        // single card object is updated in place across polls.
        if (queueMessage == null) { //若消息不存在，则创建消息
            queueMessage = MessageBuilder.creatCustomMessage(
                    ConversationType.GROUP,
                    currentConversation.getPartnerId(),
                    currentConversation.getBizType(),
                    jsonObject.toJSONString());
            // A fixed id keeps every update pointing at the same list entry instead of adding new
            // ones.
            queueMessage.setMessageId("queue_card_message_id");
            // Long.MAX_VALUE - 1 gives the card a send time later than any real message timestamp.
            queueMessage.setSendTime(Long.MAX_VALUE - 1);
            addMessageToList(queueMessage, true, false, true, true);
        } else {
            // The existing card object receives the new JSON, so whatever already holds it sees
            // the new position.
            queueMessage.setContent(CustomMessage.obtain(jsonObject.toJSONString()));
            // When the card is filtered out, the list is refreshed instead of the card being added
            // again.
            if (isFilteredMessage(queueMessage)) {
                refreshMessages(false);
            } else {
                addMessageToList(queueMessage, true, false, true, true);
            }
        }
    }

    /**
     * 重置排队状态
     */
    private void resetQueueState(boolean withLocalMsg) {
        // Removes the card from the list; queueMessage may be null when no card was shown, and
        // withLocalMsg is passed straight to the base removal.
        removeFilteredMessage(queueMessage, true, withLocalMsg);
        // Zeroing the position makes the next INQUEUE result, whatever its number, go through to a
        // new card.
        queuePosition = 0;
        queueMessage = null;
    }

    /**
     * 开启排队状态轮询
     */
    private void startQueueStatusPolling() {
        // A chat already left (its view detached) starts none: a status answer it was still
        // waiting for would otherwise hold the name below from the next service chat.
        if (view == null) {
            return;
        }
        // Only one poller runs at a time: while an executor under this name exists, repeated
        // INQUEUE results leave polling as it is.
        if (ThreadPoolHandler.getInstance().isContainsExecutor("check_session_status")) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // sessionMode is re-read on each pass, and the status callback sets it to ROBOT or
                // INSERVICE, which ends the loop; the first poll runs only after the first
                // five-second sleep.
                while (StringUtils.isEquals("INQUEUE", sessionMode)) {
                    try {
                        Thread.sleep(5000);//每隔5秒取一次结果
                        onAfterConversationChange();
                    } catch (InterruptedException e) {
                        L.exception(e);
                        break;
                    }
                }
            }
        };
        // A single-thread executor registered under the name that the stop paths release.
        ThreadPoolHandler.getInstance().generatorExecutor("check_session_status", 1).execute(runnable);
    }

    @Override
    protected boolean isFilteredMessage(Message message) {
        // NBZ22 system messages are hidden except in B2O and O2B conversations; for a non-null
        // message, currentConversation is read, so a conversation must already be set.
        if (message != null &&
                currentConversation.getDirection() != ConversationDirection.B2O &&
                currentConversation.getDirection() != ConversationDirection.O2B &&
                message.getContent() instanceof CustomSystemMessage &&
                StringUtils.isEqualsIgnoreCase(((CustomSystemMessage) message.getContent()).getAction(), "NBZ22")) {
            return true;
        }

        // All other messages follow the base filtering rules.
        return super.isFilteredMessage(message);
    }

    /**
     * Reloading the members with no callback also refreshes the message list and the conversation
     * title.
     */
    @Override
    public void onConversationSet() {
        //刷新群成员
        loadGroupMembers(null);
    }

    @Override
    protected void onNoMoreMessages() {
        // inQueue blocks re-entry until the history callback returns, and it is cleared on
        // success and failure alike. A failed or null result turns off load-more.
        if (inQueue) {
            return;
        }
        inQueue = true;
        // The inQueue flag is set before branching, so both callbacks below are responsible for
        // clearing it.
        if (ChatConfig.getInstance().isPassthrough(currentConversation.getBizType())) {
            // Passthrough business types load the group history, and all others the plain history.
            IMPlusClient.getService(ConversationApi.class).loadGroupHistoryMessages(currentConversation, new ResultCallBack<Boolean>() {
                @Override
                public void onResult(StatusCode statusCode, Boolean isSuccess, String msg) {
                    if (isSuccess == null || !isSuccess) {
                        if (view != null) {
                            view.setLoadMoreEnabled(false);
                        }
                    }

                    inQueue = false;
                }
            });
        } else {
            IMPlusClient.getService(ConversationApi.class).loadHistoryMessages(currentConversation, new ResultCallBack<Boolean>() {
                @Override
                public void onResult(StatusCode statusCode, Boolean isSuccess, String msg) {
                    if (isSuccess == null || !isSuccess) {
                        if (view != null) {
                            view.setLoadMoreEnabled(false);
                        }
                    }

                    inQueue = false;
                }
            });

        }
    }

    /**
     * With no conversation or an empty session id, the method returns without calling callBack. If
     * the view is gone when the answer arrives, callBack is not called either.
     */
    @Override
    public void checkScoreStatus(final ResultCallBack callBack) {
        if (currentConversation == null) {
            return;
        }
        String sessionId = currentConversation.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        IMPlusClient.getService(ConversationApi.class).getScoreStatus(sessionId, new ResultCallBack<ScoreStatusInfo>() {
            @Override
            public void onResult(StatusCode statusCode, ScoreStatusInfo scoreStatusInfo, String errorMsg) {
                if (view != null) {
                    // A failed request and an already-assessed session are handled alike: the same
                    // already-scored toast, and SUCCESS with null data to callBack so the caller
                    // can carry on.
                    if (statusCode != StatusCode.SUCCESS || scoreStatusInfo == null) {
                        view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_score_already));
                        if (callBack != null) {
                            callBack.onResult(StatusCode.SUCCESS, null, null);
                        }
                    } else {
                        if (scoreStatusInfo.isAssessed()) {
                            view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_score_already));
                            if (callBack != null) {
                                callBack.onResult(StatusCode.SUCCESS, null, null);
                            }
                        } else {
                            // The trigger source records how the check was reached: with a
                            // callback it is "end", and without one it is "button".
                            if (callBack != null) {
                                scoreStatusInfo.setTriggerSource("end");
                            } else {
                                scoreStatusInfo.setTriggerSource("button");
                            }
                            // The score view receives the caller's callback, so the caller is
                            // resumed from there rather than from here.
                            view.showScoreView(scoreStatusInfo, scoreStatusInfo.getAgentUid(), callBack);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void createChatB2B(String serviceType,
                              String groupTag,
                              String targetUid,
                              String orderNo,
                              String pid,
                              String groupId,
                              String extParams) {
        // On success, the conversation is set and the group conversation list synced; any failure
        // or null conversation tells the view that the conversation does not exist.
        IMPlusClient.getService(ConversationService.class).createChatB2B(serviceType, groupTag, targetUid, orderNo, pid, groupId, extParams, new ResultCallBack<Conversation>() {
            @Override
            public void onResult(StatusCode statusCode, Conversation conversation, String errorMsg) {
                if (statusCode == StatusCode.SUCCESS && conversation != null) {
                    ChatQueuePresenter.this.setConversation(conversation);
                    IMPlusClient.getService(ConversationService.class).syncConversations(ConversationType.GROUP, null);
                    /**
                     * 主动发送“FAQ”
                     */
                    if (StringUtils.isEquals("1", conversation.getExtraStr1())) {
                        sendAIMessage("FAQ", null, "", "FAQ", "", "", null);
                    }
                } else {
                    if (view != null) {
                        view.onConversationNotExist();
                    }
                }
            }
        });
    }

    @Override
    public void createChatB2O(String serviceType, String customerUid, String token, String title, String orderNo, String pid, String welcomSentence, String extParams) {
        // The welcome sentence is not passed to the service; it is saved in SharedPreferences
        // under the new conversation id, and only when a view exists to supply the context.
        IMPlusClient.getService(ConversationService.class).createChatB2O(serviceType, customerUid, token, title, orderNo, pid, extParams, new ResultCallBack<Conversation>() {
            @Override
            public void onResult(StatusCode statusCode, Conversation conversation, String errorMsg) {
                if (statusCode == StatusCode.SUCCESS && conversation != null) {
                    if (view != null) {
                        SharedPreferencesUtils.put(view.getAppContext(), conversation.getConversationId(), welcomSentence);
                    }
                    // setConversation runs before sessionMode is seeded below, and the status
                    // query it may start answers asynchronously, so its result can later replace
                    // this seeded value.
                    ChatQueuePresenter.this.setConversation(conversation);
                    IMPlusClient.getService(ConversationService.class).syncConversations(ConversationType.GROUP, null);
                    //初始化最后一次会话模式
                    String sessionMode = conversation.getExtraStr2();
                    // An empty extra string 2 becomes null. A null mode means the first status
                    // result never counts as a change for shouldUpdateAgent in
                    // onAfterConversationChange.
                    ChatQueuePresenter.this.sessionMode = TextUtils.isEmpty(sessionMode) ? null : sessionMode;
                } else {
                    if (view != null) {
                        view.onConversationNotExist();
                    }
                }
            }
        });
    }

    @Override
    public void dropOutManual() {
        // Needs a current conversation; the answer is handed to handleDropOutResult, which moves
        // it to the UI thread.
        IMPlusClient.getService(ConversationApi.class).dropOutManual(currentConversation.getSessionId(), currentConversation.getPartnerId(), (statusCode, result, errorMsg) -> handleDropOutResult(statusCode, result, errorMsg));
    }

    /**
     * Only the status code is used; the result object and error text are ignored. The hop to the
     * UI thread covers both the toast and the list removal.
     */
    private void handleDropOutResult(StatusCode statusCode, Object Object, String errorMsg) {
        ThreadUtils.runOnUiThread(() -> onExitQueueResult(statusCode));
    }

    private void onExitQueueResult(StatusCode statusCode) {
        if (statusCode == StatusCode.SUCCESS) {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_process_exit_queue));
            }
            // The card is removed and the poller released, but sessionMode is left as it was until
            // the next status result sets it.
            resetQueueState(false);
            //停止轮询
            ThreadPoolHandler.getInstance().release("check_session_status");
        } else {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_exit_queue_failed));
            }
        }
    }

    @Override
    public void syncLatestMessages() {
        //没有会话，则直接返回
        if (currentConversation == null) {
            return;
        }

        // Needs a conversation with a business type, which the null check above ensures.
        if (ChatConfig.getInstance().isPassthrough(currentConversation.getBizType())) {
            IMPlusClient.getService(ConversationApi.class).syncGroupMessages(currentConversation, true);
        } else {
            // Passthrough business types sync the group messages, and all others the latest messages.
            IMPlusClient.getService(ConversationApi.class).syncMessages(currentConversation);
        }
    }


    @Override
    public void getConversation(final String conversationId) {
        // The local lookup runs first; only when it fails is the conversation fetched from the
        // server as a GROUP conversation.
        IMPlusClient.getService(ConversationService.class).getConversation(conversationId, new ResultCallBack<Conversation>() {
            @Override
            public void onResult(StatusCode statusCode, Conversation conversation, String errorMsg) {
                if (statusCode == StatusCode.SUCCESS && conversation != null) {
                    setConversation(conversation);
                    return;
                }

                IMPlusClient.getService(ConversationService.class).fetchConversation(ConversationType.GROUP, conversationId, new ResultCallBack<Conversation>() {
                    @Override
                    public void onResult(StatusCode statusCode, Conversation conversation, String errorMsg) {
                        if (statusCode == StatusCode.SUCCESS && conversation != null) {
                            setConversation(conversation);
                            return;
                        }
                        // When both lookups fail, the view is told the conversation is ready with
                        // null, so it can handle the absence.
                        if (view != null) {
                            view.onConversationReady(null);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void inviteOperatorServer(StartChatC2ORequestParam param) {
        // While queued, an invitation is refused with a toast and no service call is made.
        if (StringUtils.isEquals(sessionMode, "INQUEUE")) {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_queuing));
            }
            return;
        }
        IMPlusClient.getService(ConversationService.class).inviteOperator(param, new ResultCallBack<Object>() {
            @Override
            public void onResult(StatusCode statusCode, Object object, String errorMsg) {
                if (view != null) {
                    // The progress dialog is dismissed whatever the outcome, before the result is
                    // checked.
                    view.dismissProgressDialog();
                }
                if (statusCode == StatusCode.SUCCESS) {
                    // After a successful invitation, the status query runs again, so a move into
                    // the queue brings up the card and starts polling.
                    onAfterConversationChange();
                } else {
                    if (view != null) {
                        view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_invite_ctrip_customer_service_failed));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The poller is released before the base teardown. Together with the view check in
        // startQueueStatusPolling, this keeps a closed screen from polling.
        ThreadPoolHandler.getInstance().release("check_session_status");
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(QAMsgAgentClickEvent bizEvent) {
        // An expand click puts the event's message at the index of its equal entry, under the list
        // lock, and goes no further.
        if (bizEvent.isExpandClick) {
            synchronized (messages) {
                int index = messages.indexOf(bizEvent.message);
                messages.remove(index);
                messages.add(index, bizEvent.message);
            }
            return;
        }

        // Finished conversations and INSERVICE mode block the transfer request, each with its own
        // toast.
        if (currentConversation != null && currentConversation.getStatus() == ConversationStatus.FINISH) {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_con_is_finish));
            }
            return;
        }
        if ("INSERVICE".equals(sessionMode)) {
            if (view != null) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_in_agent_mode));
            }
            return;
        }

        // The transfer is an AI message with action "Agent" and a localized text; any final status
        // other than SENT shows a failure toast.
        sendAIMessage("Agent", null, I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_consultation_cs), "Agent", "", "", new MessageSendListener() {
            @Override
            public void notifySendStatus(Message message, MessageSendStatus messageSendStatus, String errorCode) {
                if (messageSendStatus != MessageSendStatus.SENT) {
                    if (view != null) {
                        view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_transfer_artificial_failed));
                    }
                }
            }
        });
    }

    @Override
    public void setConversation(Conversation conversation) {
        super.setConversation(conversation);
        if (conversation != null) {
            // For B2O and B2B, the title is resolved as the remark name, then the nickname, then
            // the encrypted user id, for example a member with no remark name but a nickname gets
            // the nickname.
            if (conversation.getDirection() == ConversationDirection.B2O || conversation.getDirection() == ConversationDirection.B2B) {
                ConversationUtils.getB2B_B2OTitle(conversation, false, new ResultCallBack<GroupMember>() {
                    @Override
                    public void onResult(StatusCode statusCode, GroupMember object, String errorMsg) {
                        if (object != null) {
                            if (!TextUtils.isEmpty(object.getRemarkName())) {
                                currentConversation.setTitle(object.getRemarkName());
                            } else if (!TextUtils.isEmpty(object.getUserNickName())) {
                                currentConversation.setTitle(object.getUserNickName());
                            } else {
                                currentConversation.setTitle(StringUtils.encryptUID(object.getUserId()));
                            }
                            if (view != null) {
                                view.updateTitle(currentConversation);
                            }
                        }
                    }
                });

                // B2B queries the status only in ROBOT status, while B2O always does.
                if (conversation.getDirection() == ConversationDirection.B2B) {
                    if (conversation.getStatus() == ConversationStatus.ROBOT) {
                        onAfterConversationChange();
                    }
                } else {
                    onAfterConversationChange();
                }
            } else if (conversation.getStatus() != ConversationStatus.FINISH) {
                /**
                 * 如果群会话未结束，那么需要轮询获取会话状态
                 */
                onAfterConversationChange();
            }
        }
    }

    @Override
    public void startChatB2C(String serviceType, String groupTags, String targetUid, String orderNo, String pid, String groupId, String groupExtParams,
                             String welcomSentence, String errorMsg, String languageInfo, String extParams) {
        // The call parameters are joined as key=value pairs separated by "&" into one description
        // for the trace log.
        String descr = "serviceType=" + serviceType + "&" +
                "customerUid=" + groupTags + "&" +
                "vendorRefId=" + targetUid + "&" +
                "threadId=" + orderNo + "&" +
                "groupId=" + pid + "&" +
                "sessionId=" + groupId + "&" +
                "helloScript=" + groupExtParams + "&" +
                "role=" + welcomSentence + "&" +
                "orderNo=" + errorMsg + "&" +
                "languageInfo=" + languageInfo + "&" +
                "extParams=" + extParams;
        // The trace record is sent before the service call, so the attempt is logged before any
        // result arrives.
        ImTraceLogger.reportStartB2C("", "", "before startChatB2C", descr);

        IMPlusClient.getService(ConversationService.class).startChatB2C(serviceType, groupTags, targetUid, orderNo, pid, groupId, groupExtParams, welcomSentence, errorMsg, languageInfo, extParams, new ResultCallBack<Conversation>() {
            @Override
            public void onResult(StatusCode statusCode, Conversation conversation, String msg) {
                // Success sets the conversation and so triggers the direction-based status query;
                // failure or a null conversation reports that the conversation does not exist.
                if (statusCode == StatusCode.SUCCESS && conversation != null) {
                    ChatQueuePresenter.this.setConversation(conversation);
                } else {
                    if (view != null) {
                        view.onConversationNotExist();
                    }
                }
            }
        });
    }

    /**
     * Needs a current conversation, because its partner id is read at once. The optional callback
     * gets SUCCESS on the UI thread, and only when the fetch succeeds; on failure it is never
     * called.
     */
    public void loadGroupMembers(final ResultCallBack<Object> callback) {
        IMPlusClient.getService(GroupApi.class).fetchGroupMembers(currentConversation.getPartnerId(), new ResultCallBack<List<GroupMember>>() {
            private void notifySuccess(ResultCallBack callBack) {
                callBack.onResult(StatusCode.SUCCESS, null, null);
            }

            @Override
            public void onResult(StatusCode code, List<GroupMember> object, String msgId) {
                if (code == StatusCode.SUCCESS) {
                    /**
                     * 群成员拉取完成后，需要刷新一次消息列表
                     */
                    ChatQueuePresenter.this.refreshMessageList(false, true);

                    if (callback != null) {
                        ThreadUtils.runOnUiThread(() -> notifySuccess(callback));
                    }

                    /**
                     * 刷新群成员，展示最新名称
                     */
                    ConversationUtils.getB2B_B2OTitle(currentConversation, false, new ResultCallBack<GroupMember>() {
                        @Override
                        public void onResult(StatusCode statusCode, GroupMember object, String errorMsg) {
                            if (object != null) {
                                if (!TextUtils.isEmpty(object.getRemarkName())) {
                                    currentConversation.setTitle(object.getRemarkName());
                                } else if (!TextUtils.isEmpty(object.getUserNickName())) {
                                    currentConversation.setTitle(object.getUserNickName());
                                } else {
                                    currentConversation.setTitle(StringUtils.encryptUID(object.getUserId()));
                                }
                                if (view != null) {
                                    view.onConversationRefresh(currentConversation);
                                }
                            }
                        }
                    });
                } else {
                    // A failed fetch is only logged; neither the list nor the title changes.
                    L.e("requestGroupMembers error");
                }
            }
        });
    }

    @Override
    public void onMessageReceived(Message message) {
        // Null messages are dropped before the base class sees them. The conversation check comes
        // after the base call, so the base still handles the message when no conversation is set.
        if (message == null) {
            return;
        }
        super.onMessageReceived(message);
        if (currentConversation == null) {
            return;
        }
        if (message.getContent() instanceof CustomSystemMessage) {
            /*-------------------自定义消息----------------------------*/
            if (currentConversation.getDirection() == ConversationDirection.B2O || currentConversation.getDirection() == ConversationDirection.B2B) {
                String action = ((CustomSystemMessage) message.getContent()).getAction();
                L.d("onReceive system custom message action = " + action);

                // NBZ11 re-queries the session status after a two-second delay on a background
                // thread.
                if (StringUtils.isEquals("NBZ11", action)) {
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            onAfterConversationChange();
                        }
                    }, 2000);
                } else if (StringUtils.isEquals("NBZ12", action)) {
                    ThreadUtils.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            onAfterConversationChange();
                            IMPlusClient.getService(ConversationService.class).syncConversations(ConversationType.GROUP, null);
                        }
                    }, 1000);
                }
            }
        } else if (message.getContent() instanceof CustomMessage) {
            // Custom message content is parsed as JSON, and only an object with an "action" key is
            // looked at.
            JSONObject jsonObject = JSON.parseObject(((CustomMessage) message.getContent()).getContent());
            if (null != jsonObject && jsonObject.containsKey("action")) {
                String action = jsonObject.getString("action");
                L.d("onReceive custom message action = " + action);

                // CBZ19 is matched ignoring case. In B2O and B2B conversations, after one second
                // it re-queries the status, syncs conversations and reloads the members and title.
                if (StringUtils.isEqualsIgnoreCase("CBZ19", action)) {
                    if (currentConversation.getDirection() == ConversationDirection.B2O || currentConversation.getDirection() == ConversationDirection.B2B) {
                        ThreadUtils.runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                onAfterConversationChange();
                                IMPlusClient.getService(ConversationService.class).syncConversations(ConversationType.GROUP, null);
                                //刷新会话标题
                                onConversationSet();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    public void onAfterConversationChange() {
        String customerUid;
        if (currentConversation.getDirection() == ConversationDirection.B2B) {
            customerUid = currentConversation.getExtraStr2();
        } else {
            customerUid = currentConversation.getCustomerUid();
        }

        if (TextUtils.isEmpty(customerUid)) {
            customerUid = ImUserSession.getInstance().getUserAccount();
        }

        IMPlusClient.getService(ConversationApi.class).getSessionStatus(currentConversation.getPartnerId(), customerUid, new ResultCallBack<SessionStatusInfo>() {
            @Override
            public void onResult(StatusCode statusCode, SessionStatusInfo sessionStatusInfo, String errorMgs) {
                // A failed or empty status answer is ignored, so mode, card and polling all stay
                // as they were.
                if (statusCode != StatusCode.SUCCESS || sessionStatusInfo == null) {
                    return;
                }

                String mode = sessionStatusInfo.getMode();

                boolean shouldUpdateAgent = false;
                // The agent info is refreshed only when a known previous mode changes to ROBOT or
                // INSERVICE. For example, INQUEUE to INSERVICE reloads the members, while null to
                // ROBOT does not.
                if (!TextUtils.isEmpty(sessionMode) && !StringUtils.isEqualsIgnoreCase(mode, sessionMode) &&
                        (StringUtils.isEqualsIgnoreCase(mode, "ROBOT") || StringUtils.isEqualsIgnoreCase(mode, "INSERVICE"))) {
                    shouldUpdateAgent = true;
                }

                // The mode branches compare case-sensitively, so only exact upper-case values
                // change sessionMode; any other value leaves state alone.
                if (StringUtils.isEquals("ROBOT", mode)) { //机器人模式
                    sessionMode = "ROBOT";
                    //将排队卡片去除，并中止轮询
                    resetQueueState(false);
                    ThreadPoolHandler.getInstance().release("check_session_status");
                } else if (StringUtils.isEquals("INQUEUE", mode)) {//排队中
                    sessionMode = "INQUEUE";
                    int queueNum = sessionStatusInfo.getQueueNum();
                    // The card update runs first, and the polling start afterwards returns at once
                    // if a poller already exists. Each poll result can therefore pass through here
                    // without stacking pollers.
                    showQueueCard(queueNum);
                    startQueueStatusPolling();
                } else if (StringUtils.isEquals("INSERVICE", mode)) {//人工服务中
                    sessionMode = "INSERVICE";

                    // Entering human service removes the card and stops polling, the same way as
                    // ROBOT.
                    resetQueueState(false);
                    ThreadPoolHandler.getInstance().release("check_session_status");
                }

                // The member and title reload runs after sessionMode is updated, so it sees the
                // new mode.
                if (shouldUpdateAgent) {
                    onConversationSet();
                }
            }
        });
    }

    @Override
    public List<GroupMember> getGroupMembers() {
        // Returns null without a conversation; otherwise the members are read from GroupApi for
        // the conversation's partner id, with true as the second argument.
        if (currentConversation == null) {
            return null;
        }

        return IMPlusClient.getService(GroupApi.class).getGroupMembers(currentConversation.getPartnerId(), true);
    }

    /**
     * 手动离开事件
     */
    @Subscribe
    public void onEvent(DropOutManualEvent event) {
        // The event only asks the view for the confirmation dialog; the request itself goes out
        // through dropOutManual.
        if (view != null) {
            view.showDropOutDialog();
        }
    }

    /**
     * 评价点击事件
     */
    @Subscribe
    public void onEvent(CommentMessageClickEvent event) {
        // Comment clicks are acted on only in B2O and O2B conversations; other directions return
        // without a toast.
        if (currentConversation == null || (currentConversation.getDirection() != ConversationDirection.B2O && currentConversation.getDirection() != ConversationDirection.O2B)) {
            return;
        }
        if (event.message != null && event.message.getContent() instanceof CustomSystemMessage) {
            String ext = ((CustomSystemMessage) event.message.getContent()).getExt();
            try {
                // The score view is built from the message: the agent is the sender, and the score
                // type, worksheet id and session id come from the ext JSON. It is marked not
                // assessed, with trigger "invite" and the event's score.
                String agentUid = event.message.getMessageFromId();
                JSONObject jsonObject = JSON.parseObject(ext);
                ScoreStatusInfo statusInfo = new ScoreStatusInfo();
                statusInfo.setAgentUid(agentUid);
                statusInfo.setScoreType(jsonObject.getString("scoreType"));
                // The "id" string is turned into a long with StringUtils.toLong to give the
                // worksheet id.
                statusInfo.setWorkSheetId(StringUtils.toLong(jsonObject.getString("id")));
                statusInfo.setSessionId(jsonObject.getString("sessionId"));
                statusInfo.setAssessed(false);
                statusInfo.setTriggerSource("invite");
                statusInfo.setScore(event.score);
                // The avatar is filled only when the agent is a known contact.
                Contact contact = IMPlusClient.getService(GroupApi.class).getContact(agentUid);
                if (contact != null) {
                    statusInfo.setAgentAvatar(contact.getAvatar());
                }
                if (view != null) {
                    view.showScoreView(statusInfo, agentUid, null);
                }
                // This return keeps a successful build from reaching the failure toast below.
                return;
            } catch (Exception e) {
                // Any exception, such as ext not parsing to an object, is logged and falls through
                // to the failure toast.
                L.exception(e);
            }
        }
        // Reached when the message is missing, is not a system message, or its data could not be
        // read.
        if (view != null) {
            view.showToast(I18nStringResolver.getInstance().getI18nString(null, R.string.key_implus_score_failed));
        }
    }

    /**
     * 邀请Agent事件
     */
    @Subscribe
    public void onEvent(InviteAgentEvent event) {
        // The invitation goes through inviteOperatorServer, so the queue guard there applies to
        // events too.
        if (event != null && event.param != null) {
            inviteOperatorServer(event.param);
        }
    }

    @Subscribe
    public void onEvent(SendSumbitScoreEvent event) {
        if (event != null && event.msg != null) {
            // A finished conversation blocks submission with a toast and sends nothing.
            if (currentConversation.getStatus() == ConversationStatus.FINISH) {
                view.showToast(I18nStringResolver.getInstance().getI18nString(view.getAppContext(), R.string.key_implus_con_is_finish));
                return;
            }

            // The submitted text becomes a text message in the current conversation, carrying its
            // thread id.
            Message message = MessageBuilder.createTextMessage(currentConversation.getType(), currentConversation.getPartnerId(), currentConversation.getBizType(), event.msg);
            message.setThreadId(currentConversation.getThreadId());

            // Robot mode hands the built message to sendAIMessage, with every other argument
            // empty; otherwise it goes out as a normal message.
            if (event.isRobotMode) { //机器人模式
                sendAIMessage("", message, "", "", "", "", null);
            } else {
                sendMessage(message);
            }
        }
    }
}
