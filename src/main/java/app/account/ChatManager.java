/*
 * Acts as a process-wide singleton for conversation messaging. It builds server requests for
 * message sync, history paging, read receipts, translation, predictions and robot sends, and folds
 * the responses into MessageStore, the SyncFlagDbManager time markers and ConversationRecord.
 * Messages from the channel (onMessageReceived / onMessagesReceived) and from sync pages
 * (saveSyncedMessages) both end in notifyReceivedMessages. That method updates conversation
 * activity and unread counts, fans out to listenerMap, and may send a broadcast. Paged syncs
 * continue by calling themselves from their result handlers, and each handler saves the page's
 * time markers first, because the next request reads its bounds from them.
 */
package app.account;

import android.common.lib.logcat.L;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.SessionStatusInfo;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.SystemMessage;
import com.ctrip.implus.lib.network.model.CardMessageInfo;
import com.ctrip.implus.lib.network.model.ChatDetailItemInfo;
import com.ctrip.implus.lib.network.model.GetMsgListResp;
import com.ctrip.implus.lib.network.model.MsgLocalId;
import com.ctrip.implus.lib.network.model.MsgLocalIdList;
import com.ctrip.implus.lib.network.model.SendAIChatMsgRespModel;
import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMRevokeMessageNotification;
import ctrip.android.imlib.sdk.msg.IMChatService;

import app.conversation.ConversationRecord;
import app.conversation.MessageStore;
import app.conversation.SyncFlagDbManager;
import app.conversation.AgentRepository;
import app.message.MessageSendListener;

import im.sdk.ConversationApi;
import im.sdk.IMPlusClient;
import listener.ConversationChangeListener;
import listener.MessageListener;
import im.channel.MessageService;
import app.request.BaseRequest;

import im.api.handlers.BatchTranslateByMsgIds;
import im.api.handlers.CheckScoreStatusRequest;
import im.api.handlers.CheckSessionStatus;
import im.api.handlers.GetCardMessageFromUrlRequest;
import im.api.handlers.GetCustomerScript;
import im.api.handlers.GetIqMessagesRequest;
import im.api.handlers.GetLatestMessageInBulk;
import im.api.handlers.GetMessageList;
import im.api.handlers.GetRelativeQuestionsRequest;
import im.api.handlers.DropOutManualRequest;
import im.api.handlers.PutAdviceOfReadByMsgIdRequest;
import im.api.handlers.PutAdviceOfReadIqMessageRequest;
import im.api.handlers.GroupLatestMsgLocalIdHandler;
import im.api.handlers.SendRobotMessageHandler;
import im.api.handlers.HistorySingleChatHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

public class ChatManager implements ConversationApi, ConversationChangeListener {
    /**
     * Created eagerly at class load, so all instance fields below are shared by every caller of
     * getInstance.
     */
    private final static ChatManager instance = new ChatManager();
    /**
     * Static and created lazily by addMessageReceiveListener. unregisterSession sets it to null
     * and reset empties it. Keys are lowercased, and the "default_key" entry receives every
     * delivery regardless of partner.
     */
    private static Map<String, ConversationChangeListener> listenerMap;
    /**
     * Holds the single receipt callback. addMessageListener replaces it and removeMessageListener
     * clears it. chatListener reads it when a receipt arrives.
     */
    private MessageListener chatCallback;
    /**
     * Cached agent profile filled lazily by isSystemNotifyBiz or by onAgentInfoResult. reset
     * clears it so the next lookup reloads it.
     */
    private AgentInfo agentInfo;

    /**
     * 获取单例
     *
     * @return 返回 ChatManager 单例对象
     */
    public static ChatManager getInstance() {
        return instance;
    }

    @Override
    public void sendNotificationReadReceipt(String conversationId, ResultCallBack<?> callBack) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(() -> requestNotificationReadReceipt(conversationId, callBack));
    }

    @Override
    public void getCardMessage(String url, String groupId, ResultCallBack<CardMessageInfo> callback) {
        // Both url and groupId are required. A missing one fails synchronously through callback
        // with no request sent.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "params is empty");
            }
            return;
        }
        BaseRequest request = new GetCardMessageFromUrlRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("groupJid", groupId);
        params.put("url", url);
        request.setParams(params);
        // notifyCardResult turns a null card into FAILED even when the server status is SUCCESS.
        request.setCallback((ResultCallBack<CardMessageInfo>) (statusCode, cardMessageInfo, message) -> notifyCardResult(callback, statusCode, cardMessageInfo, message));
        request.execute();
    }

    @Override
    public void getScoreStatus(final String sessionId, final ResultCallBack<ScoreStatusInfo> callback) {
        BaseRequest request = new CheckScoreStatusRequest();
        request.addParam("sessionId", sessionId);
        request.addParam("ownerUid", ImUserSession.getInstance().getUserAccount());
        request.setCallback((ResultCallBack<ScoreStatusInfo>) (statusCode, scoreStatusInfo, message) -> onScoreStatusResult(sessionId, callback, statusCode, scoreStatusInfo, message));
        request.execute();
    }

    @Override
    public void revokeMessage(Message message, ResultCallBack<Message> callback) {
        // When no channel handler exists, nothing is sent and callback is never invoked.
        MessageService service = ImChannelManager.getInstance().getImChannelHandler();
        if (service != null) {
            service.revokeMessage(message, callback);
        }
    }

    /**
     * Syncs from time 0 through onFirstPageResult. No read request is sent from here.
     */
    @Override
    public void syncSingleChatMessages(final Conversation conv) {
        requestMessagesSince(conv, 0);
    }

    @Override
    public void requestIQMessages(@NonNull Conversation conv, final long beginTime, final ResultCallBack<Boolean> callBack) {
        int categoryId;
        int categorySubId = 0;
        String partnerId = null;
        try {
            partnerId = conv.getPartnerId();
            if (TextUtils.isEmpty(partnerId)) {
                throw new Exception("requestIQMessages: empty partnerId");
            }
            // partnerId is either "category" or "category:sub". For example "12:3" gives
            // categoryId 12 and categorySubId 3, and "12" gives 12 and 0.
            if (partnerId.contains(":")) {
                categoryId = Integer.parseInt(partnerId.substring(0, partnerId.indexOf(":")));
                categorySubId = Integer.parseInt(partnerId.substring(partnerId.indexOf(":") + 1));
            } else {
                categoryId = Integer.parseInt(partnerId);
            }
        } catch (Exception e) {
            // A missing or non-numeric partnerId ends here after an error report. No request is
            // sent and callBack is not called.
            Map<String, String> map = new HashMap<>();
            map.put("Exception", e.getMessage());
            map.put("IQ partnerId", partnerId);
            ImTraceLogger.reportErrorLog(map);
            return;
        }

        BaseRequest<GetMsgListResp> getInfoRequest = new GetIqMessagesRequest(partnerId);
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("categorySubId", categorySubId);
        params.put("lastMsgTime", beginTime);
        params.put("pageSize", 100);
        getInfoRequest.setParams(params);
        getInfoRequest.setCallback(new ResultCallBack<GetMsgListResp>() {
            // Paging continues only when the server reports more, local storage already has a
            // latest time, and this page's first message is newer than it. For example, local
            // latest 1000 and page first 1500 continue; page first 900 stops.
            private boolean isHaveRest(@NonNull GetMsgListResp respModel) {
                long firstTime = respModel.getFirstMessageTime();
                long latestLocalMsgTime = SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId());

                return respModel.isHaveRest() && latestLocalMsgTime != 0L && firstTime > latestLocalMsgTime;
            }

            @Override
            public void onResult(StatusCode code, GetMsgListResp respModel, String message) {
                if (code == StatusCode.SUCCESS && respModel != null) {
                    // Evaluated before saveSyncedMessages, because saving can raise the stored
                    // latest time to this page's last message time and so change the comparison.
                    boolean isHaveRest = isHaveRest(respModel);
                    saveSyncedMessages(conv, respModel);
                    if (callBack != null) {
                        // The callback receives the server's raw isHaveRest flag, not the local
                        // decision about whether another page will be fetched.
                        callBack.onResult(StatusCode.SUCCESS, respModel.isHaveRest(), null);
                    }
                    if (isHaveRest) {
                        // The next page starts from this page's first message time.
                        requestIQMessages(conv, respModel.getFirstMessageTime(), callBack);
                    }
                }
            }
        });
        getInfoRequest.execute();
    }

    @Override
    public void dropOutManual(final String sessionId, final String groupId, final ResultCallBack<?> callback) {
        BaseRequest request = new DropOutManualRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("sessionId", sessionId);
        request.setParams(params);
        request.setCallback((ResultCallBack<Boolean>) (statusCode, aBoolean, s) -> onBooleanResult(callback, statusCode, aBoolean, s));
        request.execute();
    }

    @Override
    public void canRevokeMessage(Message message, ResultCallBack<Boolean> callBack) {
        // Without a server-assigned id the message exists only locally, so it is removed by
        // partner and local id and the server is never contacted.
        if (!MessageUtils.effectiveID(message.getMessageId())) {
            MessageStore.getInstance().deleteMessage(message.getPartnerId(), message.getLocalId(), callBack);
            return;
        }

        // The same callBack goes to both deleteMessages and deleteMessage.
        deleteMessages(Collections.singletonList(message.getMessageId()), callBack);
        // Callers should expect callBack to be invoked by the local delete and, when a channel
        // handler exists, again by the channel delete.
        MessageService service = ImChannelManager.getInstance().getImChannelHandler();
        if (service != null) {
            service.deleteMessage(message, callBack);
        }
    }

    /**
     * Runs a message sync with requestRollback false.
     */
    @Override
    public void syncGroupMessages(Conversation conv) {
        syncGroupMessages(conv, false);
    }

    @Override
    public void deleteMessage(Message message, ResultCallBack<Boolean> callBack) {
        deleteMessages(java.util.Collections.singletonList(message.getMessageId()), callBack);
    }

    /**
     * Passes the ids straight to MessageStore. The store decides how empty or unknown ids are
     * handled.
     */
    public void deleteMessages(List<String> msgIds, ResultCallBack<Boolean> callBack) {
        L.d("enter deleteMessages method; messageIds = " + msgIds);
        MessageStore.getInstance().deleteMessages(msgIds, callBack);
    }

    @Override
    public void getCustomerScript(Conversation conversation, ResultCallBack<List<String>> callback) {
        if (conversation == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "text or conversation is empty");
            }
            return;
        }

        BaseRequest request = new GetCustomerScript();
        Map<String, Object> params = new HashMap<>();
        params.put("bizType", conversation.getBizType());
        request.setParams(params);
        request.setCallback((ResultCallBack<List>) (statusCode, list, message) -> onListResult(callback, statusCode, list, message));
        request.execute();
    }

    @Override
    public void updateMessageContent(Message message) {
        // Only CustomMessage contents are persisted. Any other content type is ignored silently
        // and the store is not touched.
        if (!(message.getContent() instanceof CustomMessage)) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(() -> saveMessageContent(message));
    }

    @Override
    public void loadSingleChatHistoryMessages(Conversation conv, ResultCallBack<Boolean> callBack) {
        BaseRequest request = new HistorySingleChatHandler();
        Map<String, Object> params = new HashMap<>();
        params.put("targetUid", conv.getPartnerId());
        params.put("beginTime", SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId()));
        request.setParams(params);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, getMsgListResp, s) -> onNewerMessagesResult(conv, callBack, statusCode, getMsgListResp, s));
        request.execute();
    }

    @Override
    public void getInputPredictions(final String text, Conversation conversation, ChatDetailItemInfo item, final ResultCallBack<List<InputPrediction>> callback) {
        // Empty text or a missing conversation fails synchronously. No request is sent in that
        // case.
        if (TextUtils.isEmpty(text) || conversation == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "text or conversation is empty");
            }
            return;
        }

        BaseRequest request = new GetRelativeQuestionsRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", conversation.getPartnerId());
        params.put("sessionId", conversation.getSessionId());
        params.put("text", text);
        params.put("platform", 1);
        String ext = conversation.getExt();
        // The ext JSON is optional. If parsing fails, the request still goes out without
        // thirdPartytoken.
        if (!TextUtils.isEmpty(ext)) {
            try {
                org.json.JSONObject extJson = new org.json.JSONObject(ext);
                params.put("thirdPartytoken", extJson.optString("thirdPartytoken"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The number of suggestions requested comes from per-bizType configuration.
        params.put("size", ChatConfig.getInstance().getRelativeQuestionsSize(conversation.getBizType()));
        org.json.JSONObject bu = new org.json.JSONObject();
        try {
            bu.put("bizType", conversation.getBizType());
            bu.put("pageCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("bu", bu);

        // The item is serialized with fastjson and re-parsed into an org.json object so it nests
        // as an object inside the params rather than as a string.
        if (item != null) {
            try {
                String o = JSON.toJSONString(item);
                if (!TextUtils.isEmpty(o)) {
                    org.json.JSONObject extJson = new org.json.JSONObject(o);
                    params.put("item", extJson);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.setParams(params);
        // onPredictionsResult moves the result to the UI thread before callback runs.
        request.setCallback((ResultCallBack<List>) (statusCode, list, message) -> onPredictionsResult(text, callback, statusCode, list, message));
        request.execute();
    }

    @Override
    public void translateMessages(List<String> messageIds, Conversation conversation, String target, boolean isSkipTarget, final ResultCallBack<List<Message>> callback) {
        if (CollectionUtils.isEmpty(messageIds) || conversation == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "param is illegal");
            }
            return;
        }
        BatchTranslateByMsgIds request = new BatchTranslateByMsgIds();
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", conversation.getSessionId());
        params.put("bizType", conversation.getBizType());
        params.put("appId", ChatConfig.getInstance().getBizCode());
        params.put("target", target);
        params.put("source", "AUTO");
        // Group chats also send the group id. Every other conversation type is sent as "chat"
        // without one.
        if (conversation.getType() == ConversationType.GROUP) {
            params.put("groupId", conversation.getPartnerId());
            params.put("chatType", "groupchat");
        } else {
            params.put("chatType", "chat");
        }

        JSONArray ids = new JSONArray();
        // Empty ids are dropped. If every id is empty, an empty array is still sent.
        for (String id : messageIds) {
            if (!TextUtils.isEmpty(id)) {
                ids.put(id);
            }
        }

        params.put("messageIdList", ids);
        request.setParams(params);
        // Passes isSkipTarget to the request handler, which uses it when building the result list.
        request.setSameWithOriginSkipped(isSkipTarget);
        request.setCallback((statusCode, list, message) -> onTranslateResult(callback, statusCode, list, message));
        request.execute();
    }

    @Override
    public void loadGroupHistoryMessages(Conversation conv, final ResultCallBack<Boolean> callBack) {
        if (conv == null || TextUtils.isEmpty(conv.getPartnerId())) {
            return;
        }

        // With no stored oldest time there is nothing to page back from, so a full sync runs
        // instead. callBack immediately gets SUCCESS with true before that sync completes.
        if (SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId()) == 0L) {
            // local cache is empty, roll back to fetch all messages
            syncGroupMessages(conv);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, true, null);
            }
            return;
        }

        BaseRequest request = new GetMessageList();
        request.addParam("serviceType", conv.getBizType());
        request.addParam("groupId", conv.getPartnerId());
        request.addParam("pageSize", 100);
        request.addParam("beginTime", 0);
        request.addParam("conversationType", conv.getDirection().getValue());
        request.addParam("direction", "prev");
        // Fetches up to 100 messages older than the oldest stored message time, moving backward
        // ("prev").
        request.addParam("endTime", SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId()));
        request.addParam("showTargetIsRead", true);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, getMsgListResp, s) -> onPullBackResult(conv, callBack, statusCode, getMsgListResp, s));
        request.execute();
    }

    @Override
    public void loadHistoryMessages(Conversation conv, final ResultCallBack<Boolean> callBack) {
        if (conv == null || TextUtils.isEmpty(conv.getPartnerId())) {
            return;
        }

        // On an empty cache the full sync replaces paging, and callBack is never called on this
        // path.
        if (SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId()) == 0L) {
            // local cache is empty, roll back to fetch all messages
            syncMessages(conv);
            return;
        }

        BaseRequest request = new GetLatestMessageInBulk();
        Map<String, Object> params = new HashMap<>();

        JSONArray msgStatusCriteria = new JSONArray();
        try {
            long oldestMsgTime = SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId());
            org.json.JSONObject msgStatus = new org.json.JSONObject();
            msgStatus.put("pageSize", 100);
            msgStatus.put("chatType", conv.getType() == ConversationType.GROUP ? "groupchat" : "chat");
            msgStatus.put("startMsgId", 0L);
            // endMsgId carries the oldest stored message time, so the bulk request pages backward
            // from there.
            msgStatus.put("endMsgId", oldestMsgTime);
            msgStatus.put("partnerJid", conv.getPartnerId());
            msgStatusCriteria.put(msgStatus);
        } catch (Exception e) {
            L.exception(e);
        }

        params.put("latestMsgCriteria", msgStatusCriteria);
        request.setParams(params);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, respModel, message) -> onMoreHistoryResult(conv, callBack, statusCode, respModel, message));
        request.execute();
    }

    @Override
    public void syncMessages(Conversation conv) {
        if (conv == null || TextUtils.isEmpty(conv.getPartnerId())) {
            return;
        }

        BaseRequest request = new GetLatestMessageInBulk();
        Map<String, Object> params = new HashMap<>();
        boolean hasLocalMessages;
        long startMsgId;
        // A latest time of 0 means nothing has been synced yet. The request then starts from 0,
        // and hasLocalMessages stays false so onLatestMessagesResult fetches only this one page.
        if (SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId()) == 0L) {
            hasLocalMessages = false;
            startMsgId = 0L;
        } else {
            startMsgId = SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId());
            hasLocalMessages = true;
        }

        JSONArray msgStatusCriteria = new JSONArray();
        try {
            org.json.JSONObject msgStatus = new org.json.JSONObject();
            msgStatus.put("pageSize", 100);
            msgStatus.put("chatType", conv.getType() == ConversationType.GROUP ? "groupchat" : "chat");
            msgStatus.put("startMsgId", startMsgId);
            msgStatus.put("endMsgId", 0L);
            msgStatus.put("partnerJid", conv.getPartnerId());
            msgStatusCriteria.put(msgStatus);
        } catch (Exception e) {
            L.exception(e);
        }

        params.put("latestMsgCriteria", msgStatusCriteria);
        request.setParams(params);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, respModel, message) -> onLatestMessagesResult(conv, hasLocalMessages, statusCode, respModel, message));
        request.execute();
    }

    @Override
    public void getHistoryMessages(final String partnerId, final int pageSize, final long referenceTime, final ResultCallBack<List<Message>> callback) {
        L.d("enter getMessages method;");
        ctrip.foundation.util.threadUtils.ThreadUtils.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                loadMessages(partnerId, referenceTime, pageSize, callback);
            }
        });
    }

    @Override
    public void syncGroupMessages(final Conversation conv, final Boolean requestRollback) {
        if (conv == null || TextUtils.isEmpty(conv.getPartnerId())) {
            return;
        }

        BaseRequest request = new GetMessageList();
        Map<String, Object> params = new HashMap<>();
        params.put("serviceType", conv.getBizType());
        params.put("groupId", conv.getPartnerId());
        params.put("pageSize", 100);
        params.put("showTargetIsRead", true);
        if (conv.getDirection() != null) {
            params.put("conversationType", conv.getDirection().getValue());
        }

        boolean direction;
        // A finished conversation with a last message time is skipped when the stored latest time
        // has reached it. For example, lastMsgTime 5000 with a stored latest of 5000 returns here.
        if (conv.getStatus() == ConversationStatus.FINISH) {
            if (conv.getLastMsgTime() > 0L
                    && SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId()) >= conv.getLastMsgTime()) {
                // local cache already reaches the server's last message time
                return;
            }

            direction = false;
            // Otherwise it fetches backward ending at the server's last message time. A
            // lastMsgTime of 0 sends endTime 0.
            long endTime = conv.getLastMsgTime();
            params.put("beginTime", 0);
            params.put("endTime", endTime);
            params.put("direction", "prev");
        } else if (SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId()) == 0L) {
            // local cache is empty, roll back to fetch all messages
            direction = false;
            params.put("beginTime", 0);
            params.put("endTime", 0L);
            params.put("direction", "prev");
        } else {
            // With a stored latest time, it fetches forward ("next") from that time.
            direction = true;
            params.put("beginTime", SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId()));
            params.put("endTime", 0);
            params.put("direction", "next");
        }

        request.setParams(params);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, getMsgListResp, s) -> onSyncMessagesResult(conv, direction, requestRollback, statusCode, getMsgListResp, s));
        request.execute();
    }

    public void unregisterSession() {
        // Registers this instance as the channel's conversation change listener and drops every
        // receive listener. A later addMessageReceiveListener creates a new map.
        ImChannelManager.getInstance().getImChannelHandler().setConversationChangeListener(this);
        listenerMap = null;
    }

    public void reset() {
        // Unlike unregisterSession, this keeps the map instance and only empties it. It also drops
        // the receipt callback and the cached agent info.
        if (listenerMap != null) {
            listenerMap.clear();
        }
        chatCallback = null;
        agentInfo = null;
    }

    @Override
    public void markMessagesAsRead(final String partnerId, final ResultCallBack<Boolean> callback) {
        L.d("enter makeConversationMessageAsRead method;");
        ThreadUtils.runOnBackgroundThread(() -> markMessagesReadByPartner(partnerId));
    }

    @Override
    public void onMessageReceived(Message message) {
        if (message == null) {
            return;
        }

        MessageContent content = message.getContent();
        // Single system contents go through handleSystemMessage so read-sync and ignored system
        // types are filtered. Any other content goes straight to handleReceivedMessages.
        if (content instanceof SystemMessage || content instanceof CustomSystemMessage) {
            handleSystemMessage(message);
        } else {
            handleReceivedMessages(null, message);
        }
    }

    @Override
    public void onMessagesReceived(List<Message> messages) {
        // Batches skip the system-message filtering done by onMessageReceived and go straight to
        // handleReceivedMessages.
        if (CollectionUtils.isEmpty(messages)) {
            return;
        }

        handleReceivedMessages(messages, null);
    }

    @Override
    public void sendRobotMessage(String flag, Conversation currentConversation, Message message, Message targetMessage, Object robotMsgBody, MessageSendListener listener) {
        if (currentConversation == null) {
            return;
        }

        if (StringUtils.isEquals("FAQ", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("Question", flag)
                || StringUtils.isEquals("AI", flag)
                || StringUtils.isEquals("Agent", flag)) {
            // For these flags the message is stored and the conversation's active time bumped
            // before the request, so it appears locally before the server answers.
            MessageStore.getInstance().saveMessage(targetMessage);
            if (!TextUtils.isEmpty(currentConversation.getConversationId())) {
                long updateTime = System.currentTimeMillis();
                currentConversation.setLastActiveTime(updateTime);
                ConversationRecord.getInstance().updateLastActiveTime(updateTime, currentConversation.getPartnerId());
            }
            ConversationManager.getInstance().onChanged(currentConversation);
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("AGENT", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("PICTURE", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("VIDEO", flag)) {

        } else if (StringUtils.isEquals("VOICE", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("FILE", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("LOCATION", flag)) {
            sendRobotMessage(currentConversation, targetMessage, robotMsgBody, listener);
        } else if (StringUtils.isEquals("SPEECH", flag)) {
        } else if (StringUtils.isEquals("EBKCARD", flag)) {
        }
    }

    @Override
    public void sendMessage(final Message message, final MessageSendListener listener) {
        L.d("enter sendMessage method;");
        final MessageService service = ImChannelManager.getInstance().getImChannelHandler();
        if (service != null && message != null) {
            // A missing local id, or the "-1" value, is replaced with a generated one before
            // saving, so the stored row and later status updates share one key.
            if (TextUtils.isEmpty(message.getLocalId()) || StringUtils.isEquals("-1", message.getLocalId())) {
                message.setLocalId(MessageUtils.generateMsgLocalId());
            }
            MessageStore.getInstance().saveMessage(message);
            Conversation currentConversation = ConversationRecord.getInstance().getConversation(message.getPartnerId());
            // The active time is bumped only for a recorded conversation with an id. onChanged is
            // still called even if the lookup returned null.
            if (currentConversation != null && !TextUtils.isEmpty(currentConversation.getConversationId())) {
                long updateTime = System.currentTimeMillis();
                currentConversation.setLastActiveTime(updateTime);
                ConversationRecord.getInstance().updateLastActiveTime(updateTime, currentConversation.getPartnerId());
            }
            ConversationManager.getInstance().onChanged(currentConversation);
            // elapsedRealtime is monotonic, so the cost reported in onMessageSendStatus is not
            // affected by wall-clock changes.
            final long startTime = SystemClock.elapsedRealtime();
            service.sendMessageAsync(message, (msg, sendStatus, desc) -> onMessageSendStatus(startTime, message, listener, msg, sendStatus, desc));
        }
    }

    @Override
    public void sendMsgReadReceipt(final String partnerId, final ConversationType consType, final ResultCallBack<?> callback) {
        if (TextUtils.isEmpty(partnerId)) {
            return;
        }
        ThreadUtils.runOnBackgroundThread(() -> requestMsgReadReceipt(partnerId, consType, callback));
    }

    @Override
    public void removeMessageReceiveListener(String listenerKey, ConversationChangeListener listener) {
        L.d("enter removeOnReceiveMessageListener method, listenerKey = " + listenerKey);

        if (listenerMap == null) {
            return;
        }

        // Keys are normalized exactly as in addMessageReceiveListener. An empty key becomes
        // "default_key", and "ABC" and "abc" name the same entry.
        String realKey = TextUtils.isEmpty(listenerKey) ? "default_key" : listenerKey;
        realKey = realKey.toLowerCase();
        // key存在，并且需要remove的listener和当前的listener是同一个
        if (listenerMap.containsKey(realKey) && (listener == null || listenerMap.get(realKey) == listener)) {
            listenerMap.remove(realKey);
        }
    }

    @Override
    public void addMessageReceiveListener(String listenerKey, ConversationChangeListener listener) {
        L.d("enter addOnReceiveMessageListener method, listenerKey = " + listenerKey + ", listener = " + listener);

        if (listener == null) {
            return;
        }

        if (listenerMap == null) {
            listenerMap = new HashMap<>();
        }

        String realKey = TextUtils.isEmpty(listenerKey) ? "default_key" : listenerKey;
        realKey = realKey.toLowerCase();
        listenerMap.put(realKey, listener);
    }

    @Override
    public void removeMessageListener(final String partnerId) {
        // Clears the single receipt callback regardless of partnerId, then unregisters the SDK
        // listener for that partner.
        chatCallback = null;
        IMSDK.getService(IMChatService.class).removeChatListener(chatListener, partnerId);
    }

    @Override
    public void updatePlayStatus(final Message message) {
        // Persists the message's play status by message id on a background thread.
        ThreadUtils.runOnBackgroundThread(() -> savePlayStatus(message));
    }

    @Override
    public void getSessionStatus(final String groupId, final String customerUid, final ResultCallBack<SessionStatusInfo> callBack) {
        BaseRequest request = new CheckSessionStatus();
        Map<String, Object> params = new HashMap<>();
        params.put("gid", groupId);
        params.put("customerUid", customerUid);
        request.setParams(params);
        request.setCallback((ResultCallBack<SessionStatusInfo>) (statusCode, sessionStatusInfo, desc) -> onSessionStatusResult(callBack, statusCode, sessionStatusInfo, desc));
        request.execute();
    }

    @Override
    public void addMessageListener(final String partnerId, final MessageListener callback) {
        // Only one callback is kept. Registering for a second partner replaces the callback used
        // for the first, even though the SDK listener stays registered for both.
        this.chatCallback = callback;
        IMSDK.getService(IMChatService.class).addChatListener(chatListener, partnerId);
    }

    public void sendRobotMessage(final Conversation conversation, final Message message, final Object object, final MessageSendListener messageSendListener) {
        // Sends a robot item keyed by the message's local id. The resource tag takes the form
        // "ANDROID-<bizCode>-<agentCode>-<version>" from ChatConfig.
        BaseRequest request = new SendRobotMessageHandler();

        Map<String, Object> params = new HashMap<>();
        params.put("localId", message.getLocalId());
        params.put("source", "app");
        params.put("resource", "ANDROID-" + ChatConfig.getInstance().getBizCode() + "-" + ChatConfig.getInstance().getAgentCode() + "-" + ChatConfig.getInstance().getVersion());
        params.put("robotItem", object);

        request.setParams(params);
        request.setCallback((ResultCallBack<SendAIChatMsgRespModel>) (statusCode, sendAIChatMsgRespModel, message1) -> onAiChatSendResult(message, conversation, messageSendListener, statusCode, sendAIChatMsgRespModel, message1));
        request.execute();
    }

    /**
     * Fetches the server's pairs of local id and message id for a group. onMsgLocalIdsResult uses
     * them to reconcile sent messages whose ids differ locally.
     */
    public void requestGroupMsgIds(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }

        // request msg ids from server
        BaseRequest request = new GroupLatestMsgLocalIdHandler();
        Map<String, Object> params = new HashMap<>();
        params.put("gid", groupId);
        request.setParams(params);
        request.setCallback((ResultCallBack<MsgLocalIdList>) (statusCode, msgLocalIdList, message) -> onMsgLocalIdsResult(statusCode, msgLocalIdList, message));
        request.execute();
    }

    public void handleSystemMessage(Message message) {
        if (message == null) {
            return;
        }

        MessageContent messageContent = message.getContent();
        if (!(messageContent instanceof SystemMessage) && !(messageContent instanceof CustomSystemMessage)) {
            return;
        }

        if (messageContent instanceof SystemMessage) {
            SystemMessage systemMessage = (SystemMessage) messageContent;

            // A read-sync notice marks stored messages read up to its message id. The unread count
            // is then recomputed from the store, which is why it must follow the mark.
            if (systemMessage.getType() == SystemMessageType.MAM_READ ||
                    systemMessage.getType() == SystemMessageType.MUC_READ) {
                MessageStore.getInstance().markReadUpTo(message.getPartnerId(), message.getMessageId());

                // get count of unread messages clientside
                long unreadCount = MessageStore.getInstance().getUnreadCount(message.getPartnerId());

                // update unread count of the conversation record
                ConversationRecord.getInstance().setUnreadCount(message.getPartnerId(), (int) unreadCount);

                // notify Conversation Manager that the conversation has changed
                L.d("onReceived will notify conversation");
                Conversation currentConversation = ConversationRecord.getInstance().getConversation(message.getPartnerId());
                ConversationManager.getInstance().onChanged(currentConversation);

                // notify Conversation Manager that the total unread messages count has changed
                L.d("onReceived will notify unread msg count");
                ConversationManager.getInstance().notifyUnreadCountChanged();
                return;
            } else if (systemMessage.getType() == SystemMessageType.MAM_RECEIPTS ||
                    systemMessage.getType() == SystemMessageType.MUC_INVITE ||
                    systemMessage.getType() == SystemMessageType.MUC_KICK ||
                    systemMessage.getType() == SystemMessageType.MUC_QUIT ||
                    systemMessage.getType() == SystemMessageType.MESSAGE_REVOKE ||
                    systemMessage.getType() == SystemMessageType.MUC_DISMISS) {
                // receipts, group changes and revokes are ignored here
                return;
            }
        }

        // System messages of other types, and every CustomSystemMessage, are stored and notified
        // like normal received messages.
        handleReceivedMessages(null, message);
    }

    private void requestMessagesSince(Conversation conv, long beginTime) {
        // Requests single-chat messages from beginTime. onFirstPageResult decides whether to call
        // this again with a later beginTime.
        BaseRequest request = new HistorySingleChatHandler();
        Map<String, Object> params = new HashMap<>();
        params.put("targetUid", conv.getPartnerId());
        params.put("beginTime", beginTime);
        request.setParams(params);
        request.setCallback((ResultCallBack<GetMsgListResp>) (statusCode, getMsgListResp, s) -> onFirstPageResult(conv, statusCode, getMsgListResp, s));
        request.execute();
    }

    private void requestNotificationReadReceipt(final String partnerId, final ResultCallBack<?> callback) {
        // Acknowledges the notify conversation up to its latest stored message. When nothing is
        // stored, no request is sent and callback is not called.
        Message latestMsg = MessageStore.getInstance().getLatestMessage(partnerId);
        if (latestMsg == null) {
            return;
        }

        BaseRequest request = new PutAdviceOfReadIqMessageRequest();
        int categoryId;
        int categorySubId = 0;
        // The same "category:sub" format as requestIQMessages. For example "7:2" gives 7 and 2,
        // and "7" gives 7 and 0.
        if (partnerId.contains(":")) {
            String[] categoryIdInfo = partnerId.split(":");
            categoryId = Integer.parseInt(categoryIdInfo[0]);
            categorySubId = Integer.parseInt(categoryIdInfo[1]);
        } else {
            categoryId = Integer.parseInt(partnerId);
        }
        request.addParam("categoryId", categoryId);
        request.addParam("categorySubId", categorySubId);
        request.addParam("msgId", latestMsg.getMessageId());
        // The wrapper hands callback only the status and description, with a null body.
        request.setCallback(new NullResultCallback(callback));
        request.execute();
    }

    private static void requestMsgReadReceipt(final String partnerId, final ConversationType consType, final ResultCallBack<?> callback) {
        // Marks the conversation read on the server up to the latest stored message id. An empty
        // store returns without calling callback.
        Message latestMsg = MessageStore.getInstance().getLatestMessage(partnerId);
        if (latestMsg == null) {
            return;
        }

        BaseRequest getInfoRequest = new PutAdviceOfReadByMsgIdRequest();
        getInfoRequest.addParam("partnerJid", partnerId);
        getInfoRequest.addParam("msgId", latestMsg.getMessageId());
        getInfoRequest.addParam("type", consType == ConversationType.GROUP ? "groupchat" : "chat");
        getInfoRequest.setCallback((statusCode, respModel, message) -> onCallback(callback, statusCode, respModel, message));
        getInfoRequest.execute();
    }

    /**
     * Non-group conversations are created locally as OPEN, active from the message time; the
     * callback gets the conversation as a group's fetch does.
     */
    private void ensureConversation(final ConversationType conType, final Message message, final ResultCallBack<Conversation> callback) {
        if (conType == ConversationType.GROUP) {
            ConversationManager.getInstance().fetchConversation(ConversationType.GROUP, message.getPartnerId(), callback);
        } else {
            Conversation conversation = new Conversation();
            conversation.setType(conType);
            conversation.setChannel(ConversationChannel.CTRIP_IM);
            conversation.setPartnerId(message.getPartnerId());
            // The title is derived from the partner id through StringUtils.encryptUID.
            String iqName = StringUtils.encryptUID(message.getPartnerId());
            conversation.setTitle(iqName);
            conversation.setStatus(ConversationStatus.OPEN);
            conversation.setLastActiveTime(MessageUtils.getMsgTime(message));
            // The record is inserted before the callback, so updateUnreadState's lookups by
            // partner id can find it.
            ConversationRecord.getInstance().insertConversation(conversation);
            callback.onResult(ResultCallBack.StatusCode.SUCCESS, conversation, "");
        }
    }

    /**
     * Returns a tri-state answer. Null means unknown (a null message, or agent info not available
     * yet); otherwise true means the message belongs to a system-notify business.
     */
    public Boolean isSystemNotifyBiz(Message message) {
        if (message == null) {
            return null;
        }

        if (message.getConversationType() == ConversationType.SYSTEM_NOTIFY) {
            return true;
        }

        // Only single chats are checked against the agent's biz types. Other non-notify types are
        // false.
        if (message.getConversationType() != ConversationType.SINGLE) {
            return false;
        }

        if (agentInfo == null) {
            // The first lookup reads the repository for the current account. If nothing is stored
            // there, an async fetch starts and this call still returns null; a later call can use
            // the cached result.
            if ((agentInfo = AgentRepository.getInstance().queryAgentInfo(ImUserSession.getInstance().getUserAccount())) == null) {
                AgentServiceImpl.getInstance().fetchAgentInfo((code, info, message1) -> onAgentInfoResult(code, info, message1));
            }
        }

        if (agentInfo == null) {
            L.e("buildConIfNeed, agentInfo is null");
            return null;
        }

        if (agentInfo.getSystemNotifyBizTypes() == null) {
            return false;
        }

        // Matches when the message's bizType appears in the agent's system-notify list.
        for (String bizType : agentInfo.getSystemNotifyBizTypes()) {
            if (StringUtils.isEquals(bizType, message.getBizType())) {
                return true;
            }
        }

        return false;
    }

    private void updateConversationActive(Message message, List<Message> messageList, Message dbLatestMsg) {
        // A missing conversation is first created locally, or fetched for groups. The unread
        // update then runs in onConversationFetched, and only if that succeeds.
        if (message == null && CollectionUtils.isEmpty(messageList)) {
            return;
        }

        L.d("onReceived will update last active time");
        final String partnerId = message.getPartnerId();
        // The active time comes from the single message, which notifyReceivedMessages has already
        // swapped for the latest stored message of a batch.
        final long msgTime = MessageUtils.getMsgTime(message);
        boolean isExists = ConversationRecord.getInstance().hasConversation(message.getPartnerId());
        L.d("Conversation isExists = " + isExists);
        if (!isExists) {
            ensureConversation(message.getConversationType(), message, (code, conversation, desc) -> onConversationFetched(msgTime, partnerId, message, messageList, dbLatestMsg, code, conversation, desc));
        } else {
            updateUnreadState(msgTime, partnerId, message, messageList, dbLatestMsg);
        }
    }

    private void notifyReceiveListeners(Message message, List<Message> messageList) {
        // Delivers to the listener keyed by the partner and to the "default_key" listener. A batch
        // goes through onMessagesReceived, a single message through onMessageReceived.
        L.d("onrecive will notify message");
        if (message == null && CollectionUtils.isEmpty(messageList)) {
            return;
        }

        if (listenerMap == null || listenerMap.size() <= 0) {
            return;
        }

        L.d("onReceived receiveMessageMap = " + listenerMap.keySet());
        // The partner comes from the single message if present, else from the first batch item. It
        // is lowercased to match the stored keys.
        String partnerId = message != null ? message.getPartnerId() : messageList.get(0).getPartnerId();
        if (!TextUtils.isEmpty(partnerId)) {
            partnerId = partnerId.toLowerCase();
        }
        if (listenerMap.containsKey(partnerId) && listenerMap.get(partnerId) != null) {
            if (CollectionUtils.isNotEmpty(messageList)) {
                listenerMap.get(partnerId).onMessagesReceived(messageList);
            } else {
                listenerMap.get(partnerId).onMessageReceived(message);
            }
        }

        if (listenerMap.containsKey("default_key") && listenerMap.get("default_key") != null) {
            if (CollectionUtils.isNotEmpty(messageList)) {
                listenerMap.get("default_key").onMessagesReceived(messageList);
            } else {
                listenerMap.get("default_key").onMessageReceived(message);
            }
        }
    }

    private void notifyReceivedMessages(Message dbLatestMsg, Message message, List<Message> messageList) {
        // Decides whether a broadcast is needed, then updates conversation state and listeners
        // whether or not it is. The do/while(false) is a block that each case leaves with break.
        if (message == null && CollectionUtils.isEmpty(messageList)) {
            return;
        }

        String logInfo = "IMPlusChatManager notifyReceiveMsg:";
        boolean needNotify = false;

        do {
            // When nothing was stored before, or the stored latest was our own send, only a
            // received single message counts. A batch with a null message lands here without a
            // notification; saveSyncedMessages always takes this path, so synced pages are never
            // broadcast.
            if (dbLatestMsg == null || dbLatestMsg.getMessageDirection() == MessageDirection.SEND) {
                if (dbLatestMsg != null) {
                    logInfo += "latestMessage.getMessageDirection()=" + dbLatestMsg.getMessageDirection() + "; ";
                } else {
                    logInfo += "latestMessage == null";
                }
                if (message == null || message.getMessageDirection() == MessageDirection.SEND) {
                    logInfo += "message.getMessageDirection() == MessageDirection.SEND";
                } else if (dbLatestMsg == null || !dbLatestMsg.equals(message) && MessageUtils.getMsgTime(dbLatestMsg) < MessageUtils.getMsgTime(message)) {
                    needNotify = true;
                } else {
                    logInfo += "(!latestMessage.equals(message)) && MessageUtils.getMsgTime(latestMessage) < MessageUtils.getMsgTime(message) ; ";
                }
                break;
            }

            // For a batch, notification is needed if any item is newer than the stored latest. For
            // example, stored latest 1000 and batch times 900 and 1200 give true.
            if (CollectionUtils.isNotEmpty(messageList)) {
                if (dbLatestMsg.equals(messageList.get(0))) {
                    break;
                }

                for (Message msg : messageList) {
                    if (MessageUtils.getMsgTime(dbLatestMsg) >= MessageUtils.getMsgTime(msg)) {
                        logInfo += "MessageUtils.getMsgTime(latestMessage) > MessageUtils.getMsgTime(msg) ;";
                        continue;
                    }
                    needNotify = true;
                    break;
                }
                break;
            }

            // For a single message, notification is needed when it differs from the stored latest
            // and is newer. A revoke message then forces it below.
            if (!dbLatestMsg.equals(message) && MessageUtils.getMsgTime(dbLatestMsg) < MessageUtils.getMsgTime(message)) {
                needNotify = true;
            } else {
                logInfo += "MessageUtils.getMsgTime(latestMessage) > MessageUtils.getMsgTime(msg) ;";
            }

            // a revoke message is always notified
            if (!MessageUtils.isRevokeMessage(message)) {
                logInfo += "MessageUtils.isRevokeMessage(message)  = false ;";
            } else {
                needNotify = true;
            }
        } while (false);

        // For a batch, message becomes the newest stored message of that partner, since the batch
        // has already been saved.
        if (CollectionUtils.isNotEmpty(messageList)) {
            Message newLatestInDb = messageList.get(messageList.size() - 1);
            message = MessageStore.getInstance().getLatestMessage(newLatestInDb.getPartnerId());
        }

        updateConversationActive(message, messageList, dbLatestMsg);
        // Listeners see at most the last 20 messages of a batch. For example, 50 messages deliver
        // items 30 through 49.
        if (CollectionUtils.isNotEmpty(messageList) && messageList.size() > 20) {
            notifyReceiveListeners(message, messageList.subList(messageList.size() - 20, messageList.size()));
        } else {
            notifyReceiveListeners(message, messageList);
        }

        logInfo += "needNotify = " + needNotify + "; ";
        if (!needNotify) {
            logNotifySkipped(logInfo);
            return;
        }
        String logInfo2 = "";
        // The broadcast goes out only with the debug config on, and it is restricted to this app's
        // package.
        if (ChatConfig.getInstance().getUseDebugConfig()) {
            Intent intent = new Intent();
            intent.setPackage(ContextHolder.getContext().getPackageName());
            intent.putExtra("message", message);
            intent.setAction("com.ctrip.implus.receiver.message");
            ContextHolder.getContext().sendBroadcast(intent);

            logInfo2 = "will send broadcast ; ";
        } else {
            logInfo2 = "IMPlusSettingManager.getInstance().isEnableMsgNotify() = false";
        }

        // The outcome is logged and traced through logNotifySkipped with whichever reason string
        // was built.
        logNotifySkipped(logInfo2);
    }

    /**
     * Writes the reason to the debug log and sends it as a trace event so skipped notifications
     * can be counted.
     */
    private void logNotifySkipped(String logInfo) {
        L.d(logInfo);
        HashMap<String, String> map = new HashMap<>();
        map.put("reason", logInfo);
        ImTraceSender.getInstance().send("b_implus_unneed_noftify", map);
    }

    /**
     * Bumps the conversation's active time and, when IQ notify is on, its last-message title. It
     * then adds the unread messages newer than the previously stored latest and notifies
     * listeners.
     */
    private void updateUnreadState(final long msgTime, final String partnerId, Message message, List<Message> messageList, Message dbLatestMsg) {
        // update conversation last active time
        ConversationRecord.getInstance().updateLastActiveTime(msgTime, partnerId);

        // 更新conversationrecord
        if (ChatConfig.getInstance().getIqNotify()) {
            String lastMsg = MessageUtils.generateMsgConTitle(message.getContent());
            ConversationRecord.getInstance().updateLastMsg(partnerId, lastMsg);
        }

        int newUnread = 0;
        if (CollectionUtils.isNotEmpty(messageList)) {
            for (Message msg : messageList) {
                if (msg == null) {
                    continue;
                }

                // For example, a stored latest time of 1000 and a batch of UNREAD at 900, UNREAD
                // at 1100 and READ at 1200 add 1.
                if (msg.getReadStatus() == MessageReadStatus.UNREAD && MessageUtils.getMsgTime(dbLatestMsg) < MessageUtils.getMsgTime(msg)) {
                    newUnread++;
                }
            }

            // Unread listeners are notified only when the count actually grew.
            if (newUnread > 0) {
                ConversationRecord.getInstance().addUnreadCount(partnerId, newUnread);
                ConversationManager.getInstance().notifyUnreadListeners(partnerId);
            }
        } else {
            if (message.getReadStatus() == MessageReadStatus.UNREAD && MessageUtils.getMsgTime(dbLatestMsg) < MessageUtils.getMsgTime(message)) {
                newUnread = 1;
                ConversationRecord.getInstance().addUnreadCount(partnerId, newUnread);
                ConversationManager.getInstance().notifyUnreadListeners(partnerId);
            }
        }

        // notify Conversation Manager to change the conversations list
        L.d("onReceived will notify conversation");
        // The conversation list is refreshed whether or not the unread count changed.
        Conversation currentConversation = ConversationRecord.getInstance().getConversation(message.getPartnerId());
        ConversationManager.getInstance().onChanged(currentConversation);
    }

    /**
     * For a batch, it prefers the partner's latest stored message over the last batch item. Both
     * callers run before the batch is saved, so that is the message stored before this delivery,
     * when one exists.
     */
    private Message pickLatestMessage(Message message, List<Message> messageList) {
        if (message == null && CollectionUtils.isEmpty(messageList)) {
            return null;
        }

        Message targetMsg = message;
        if (CollectionUtils.isNotEmpty(messageList)) {
            targetMsg = messageList.get(messageList.size() - 1);
            Message latest = MessageStore.getInstance().getLatestMessage(targetMsg.getPartnerId());
            if (latest != null) {
                targetMsg = latest;
            }
        }
        return targetMsg;
    }

    private String resolvePartnerId(List<Message> messageList, Message message) {
        // The single message wins over the batch. With neither, the result is null, which makes
        // handleReceivedMessages stop.
        return message != null ? message.getPartnerId() : (CollectionUtils.isNotEmpty(messageList) ? messageList.get(0).getPartnerId() : null);
    }

    /**
     * Routes on the picked message's conversation type. Types outside these four are not saved.
     */
    private void saveMessagesByType(Message message, List<Message> messageList) {
        Message msg = pickLatestMessage(message, messageList);
        if (msg == null) {
            return;
        }

        if (msg.getConversationType() == ConversationType.SINGLE) {
            saveReceivedMessages(ConversationType.SINGLE, msg, messageList);
        } else if (msg.getConversationType() == ConversationType.GROUP) {
            saveReceivedMessages(ConversationType.GROUP, msg, messageList);
        } else if (msg.getConversationType() == ConversationType.SYSTEM_NOTIFY) {
            saveReceivedMessages(ConversationType.SYSTEM_NOTIFY, msg, messageList);
        } else if (msg.getConversationType() == ConversationType.IQ_NOTIFY) {
            saveReceivedMessages(ConversationType.IQ_NOTIFY, msg, messageList);
        }
    }

    private void saveMessage(final ConversationType con, Message message) {
        if (message == null || con == null) {
            return;
        }

        // Messages saved into notify conversations are stamped with that type first. SINGLE and
        // GROUP messages keep whatever type they carry.
        if (con == ConversationType.SYSTEM_NOTIFY) {
            message.setConversationType(ConversationType.SYSTEM_NOTIFY);
        } else if (con == ConversationType.IQ_NOTIFY) {
            message.setConversationType(ConversationType.IQ_NOTIFY);
        }

        // 保存
        MessageStore.getInstance().saveMessage(message);
    }

    /**
     * Saves the batch, or the single message when the batch is empty, and traces the ids and
     * elapsed time. An exception stops the loop and reports only the ids saved before it.
     */
    private void saveReceivedMessages(final ConversationType con, @NotNull Message message, List<Message> messageList) {
        if (con == null) {
            return;
        }

        final long startTime = SystemClock.elapsedRealtime();
        List<String> messageIds = new ArrayList<>();
        try {
            if (CollectionUtils.isNotEmpty(messageList)) {
                for (Message msg : messageList) {
                    saveMessage(con, msg);
                    messageIds.add(msg.getMessageId());
                }
            } else {
                saveMessage(con, message);
                messageIds.add(message.getMessageId());
            }

            ImTraceLogger.reportMsgReceiveResult(true, messageIds, SystemClock.elapsedRealtime() - startTime, null);
        } catch (Exception e) {
            ImTraceLogger.reportMsgReceiveResult(false, messageIds, SystemClock.elapsedRealtime() - startTime, e.getMessage());
        }
    }

    private void handleReceivedMessages(List<Message> messageList, Message message) {
        // The order matters: filter notify messages, resolve the partner, snapshot the stored
        // latest message, save, then notify. The snapshot has to come before saving so comparisons
        // see the state before this delivery.
        L.d("IMplusChatManager : onReceivedMessage");

        Boolean isSystemNotify = isSystemNotifyBiz(pickLatestMessage(message, messageList));
        boolean isNewIqSdk = ChatConfig.getInstance().getIqNotify();
        // When the IQ notify flow is on, system-notify messages arriving here are dropped before
        // anything is stored. An unknown (null) result lets them through.
        if (isSystemNotify != null && isSystemNotify && isNewIqSdk) {
            L.d("IMplusChatManager : 使用IQ通知时，拦截历史版本的通知消息推送");
            return;
        }

        // Without a partner id nothing is stored or notified.
        String partnerId = resolvePartnerId(messageList, message);
        if (TextUtils.isEmpty(partnerId)) {
            L.d("IMplusChatManager : partnerId = null");
            return;
        }

        // 2. Determine the latest message in feed
        Message dbLatestMsg = MessageStore.getInstance().getLatestMessage(partnerId);

        // 1. Store incoming message by message type
        saveMessagesByType(message, messageList);

        // 3 . Start notifying
        notifyReceivedMessages(dbLatestMsg, message, messageList);
    }

    /**
     * Failed or empty responses end single-chat paging silently.
     */
    private void onFirstPageResult(Conversation conv, ResultCallBack.StatusCode statusCode, GetMsgListResp respModel, String message) {
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || respModel == null) {
            return;
        }

        long firstTime = respModel.getFirstMessageTime();
        long latestLocalMsgTime = SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId());

        boolean haveRest = respModel.isHaveRest();
        // Paging continues only when the stored latest time is set and older than this page's
        // first message. The check runs before saving, for the reason given in requestIQMessages.
        if (haveRest) {
            if (latestLocalMsgTime == 0L || firstTime <= latestLocalMsgTime) {
                // 本地消息库已有这些消息，无需继续拉取
                haveRest = false;
            } else {
                haveRest = true;
            }
        }

        saveSyncedMessages(conv, respModel);
        // A non-positive first message time also stops paging, since it would restart from 0.
        if (haveRest && respModel.getFirstMessageTime() > 0) {
            requestMessagesSince(conv, respModel.getFirstMessageTime());
        }
    }

    /**
     * Widens the stored window: the oldest time only decreases and the latest only increases. For
     * example, a stored oldest of 500 becomes 300 for a page starting at 300, but stays 500 for
     * one starting at 700.
     */
    private void saveSyncedMessages(Conversation conv, @NonNull GetMsgListResp respModel) {
        long firstTime = respModel.getFirstMessageTime();
        if (firstTime > 0) {
            long oldestLocalMsgTime = SyncFlagDbManager.getInstance().getOldestMsgTime(conv.getPartnerId());
            if (oldestLocalMsgTime == 0L || oldestLocalMsgTime > firstTime) {
                SyncFlagDbManager.getInstance().saveOldestMsgTime(conv.getPartnerId(), firstTime);
            }
        }

        long lastTime = respModel.getLastMessageTime();
        if (lastTime > 0) {
            long latestLocalMsgTime = SyncFlagDbManager.getInstance().getLatestMsgTime(conv.getPartnerId());
            if (latestLocalMsgTime == 0L || latestLocalMsgTime < lastTime) {
                SyncFlagDbManager.getInstance().saveLatestMsgTime(conv.getPartnerId(), lastTime);
            }
        }

        // Each server message is merged into the store. Only new, replaced or changed messages are
        // collected into dbMessageList for notification.
        List<Message> messageList = respModel.getMessageList();

        List<Message> dbMessageList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(messageList)) {
            final long beginTimeStamp = SystemClock.elapsedRealtime();
            List<String> messages = new ArrayList<>();
            List<String> merges = new ArrayList<>();
            try {
                for (Message message : messageList) {
                    if (message == null) {
                        continue;
                    }
                    // The lookup is by server message id alone; the empty local id leaves matching
                    // to the id.
                    Message oldMsg = MessageStore.getInstance().getMessage("", message.getMessageId());
                    if (oldMsg == null) {
                        // 本地没有消息,新增
                        MessageStore.getInstance().saveMessage(message);
                        messages.add(message.getMessageId());

                        // 如果是自动撤回消息，则把消息的发送状态修改为系统自动撤回
                        if (MessageUtils.isSelfSystemRevokeMessage(message)) {
                            MessageStore.getInstance().updateSendStatus(MessageSendStatus.SYSTEM_REVOKE, null, message.getMessageId());
                            message.setSendStatus(MessageSendStatus.SYSTEM_REVOKE);
                        }
                        dbMessageList.add(message);
                    } else if (!TextUtils.equals(message.getPartnerId(), oldMsg.getPartnerId())) {
                        // partnerID不相等,替换本地消息
                        MessageStore.getInstance().replaceMessage(message);
                        messages.add(message.getMessageId());
                        dbMessageList.add(message);
                    } else {
                        // 已读状态以服务端已读为主，本地已经为已读的状态无需处理
                        if (oldMsg.getReadStatus() != MessageReadStatus.READ &&
                                oldMsg.getReadStatus() != MessageReadStatus.SYSTEM_REVOKE &&
                                oldMsg.getReadStatus() != MessageReadStatus.OTHER_REVOKE) {
                            // A local message not already read or revoked becomes READ when the
                            // server copy was sent by us, is a system message, or is itself READ.
                            if (message.getMessageDirection() == MessageDirection.SEND || message
                                    .getContent() instanceof SystemMessage || message.getReadStatus() == MessageReadStatus.READ) {
                                MessageStore.getInstance().updateReadStatus(MessageReadStatus.READ, null, message.getMessageId());
                                merges.add(message.getMessageId());
                                dbMessageList.add(message);
                            }
                        }

                        if (message.getMessageDirection() == MessageDirection.SEND) {
                            // For our own sends, a group read receipt that has turned READ, or a
                            // changed single-chat read status, is stored as well.
                            if (ConversationType.GROUP == message.getConversationType() && message.getReceiptStatus() == MessageReceiptStatus.READ && message
                                    .getReceiptStatus() != oldMsg.getReceiptStatus()) {
                                // 已读回执状态修改
                                MessageStore.getInstance().updateReceiptStatus(message.getReceiptStatus(), null, message.getMessageId());
                                merges.add(message.getMessageId());
                                // Removing first keeps the message from appearing twice when the
                                // read-status branch above already added it, and moves it to the
                                // end of the list.
                                dbMessageList.remove(message);
                                dbMessageList.add(message);
                            } else if (ConversationType.SINGLE == message.getConversationType() && MessageReadStatus.SYSTEM_REVOKE != oldMsg.getReadStatus() && message
                                    .getReadStatus() != oldMsg.getReadStatus()) {
                                // 消息已读状态
                                MessageStore.getInstance().updateReadStatus(message.getReadStatus(), null, message.getMessageId());
                                merges.add(message.getMessageId());
                                dbMessageList.remove(message);
                                dbMessageList.add(message);
                            }
                        }
                    }
                }
                ImTraceLogger.reportMsgSyncToDb(true, messages, merges, SystemClock.elapsedRealtime() - beginTimeStamp, null);
            } catch (Exception e) {
                // A failure stops the merge midway. The trace carries the ids handled so far.
                ImTraceLogger.reportMsgSyncToDb(false, messages, merges, SystemClock.elapsedRealtime() - beginTimeStamp, e.getMessage());
            }
        }

        // Passes a null snapshot and null message. As noted in notifyReceivedMessages, this
        // updates listeners and conversation state but never broadcasts.
        notifyReceivedMessages(null, null, dbMessageList);
    }

    private void onNewerMessagesResult(Conversation conv, ResultCallBack<Boolean> callBack, ResultCallBack.StatusCode statusCode, GetMsgListResp getMsgListResp, String s) {
        // On success callBack gets the server's more-pages flag. On failure it gets the original
        // status with false.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && getMsgListResp != null) {
            saveSyncedMessages(conv, getMsgListResp);
            if (callBack != null) {
                callBack.onResult(statusCode, getMsgListResp.isHaveRest(), "");
            }
        } else {
            if (callBack != null) {
                callBack.onResult(statusCode, false, "");
            }
        }
    }

    /**
     * A forward fetch with more pages re-runs through syncGroupMessages with requestRollback
     * false. Group local ids are therefore requested only when the first response is final or the
     * fetch was backward, and only when the caller passed true.
     */
    private void onSyncMessagesResult(Conversation conv, boolean direction, Boolean requestRollback, ResultCallBack.StatusCode statusCode, GetMsgListResp getMsgListResp, String s) {
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || getMsgListResp == null) {
            return;
        }

        // Saving first raises the stored latest time, and that is the beginTime the recursive
        // syncGroupMessages call reads for the next page.
        saveSyncedMessages(conv, getMsgListResp);
        if (getMsgListResp.isHaveRest() && direction) {
            syncGroupMessages(conv);
        } else if (requestRollback) {
            requestGroupMsgIds(conv.getPartnerId());
        }
    }

    private void onLatestMessagesResult(Conversation conv, boolean hasLocalMessages, ResultCallBack.StatusCode statusCode, GetMsgListResp getMsgListResp, String s) {
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || getMsgListResp == null) {
            return;
        }

        // Saving first moves the stored latest time forward, so the repeated syncMessages starts
        // after this page. With no earlier local messages, only one page is fetched.
        saveSyncedMessages(conv, getMsgListResp);
        if (getMsgListResp.isHaveRest() && hasLocalMessages) {
            syncMessages(conv);
        }
    }

    private void onPullBackResult(Conversation conv, ResultCallBack<Boolean> callBack, ResultCallBack.StatusCode statusCode, GetMsgListResp getMsgListResp, String s) {
        // callBack's boolean tells the caller whether older pages remain. Any failure is reported
        // as FAILED with false.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && getMsgListResp != null) {
            saveSyncedMessages(conv, getMsgListResp);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, getMsgListResp.isHaveRest(), null);
            }
        } else if (callBack != null) {
            callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
        }
    }

    private void onMoreHistoryResult(Conversation conv, ResultCallBack<Boolean> callBack, ResultCallBack.StatusCode statusCode, GetMsgListResp getMsgListResp, String s) {
        // Same contract as onPullBackResult for the bulk history request.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && getMsgListResp != null) {
            saveSyncedMessages(conv, getMsgListResp);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, getMsgListResp.isHaveRest(), null);
            }
        } else if (callBack != null) {
            callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
        }
    }

    private void onAgentInfoResult(ResultCallBack.StatusCode statusCode, AgentInfo agent, String s) {
        // A failed fetch leaves agentInfo null, so the next isSystemNotifyBiz call tries the
        // repository and server again.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && agent != null) {
            agentInfo = agent;
        }
    }

    private void onMsgLocalIdsResult(ResultCallBack.StatusCode statusCode, MsgLocalIdList msgLocalIdList, String s) {
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || msgLocalIdList == null) {
            return;
        }

        // parse request response
        List<MsgLocalId> msgIdList = msgLocalIdList.getMessageLocalInfos();
        Message message;
        List<Message> messages = new ArrayList<>();
        // Each pair is looked up by local id and message id. Only our own sent messages whose
        // stored ids differ adopt the server's ids, are marked SENT and saved again.
        for (MsgLocalId msg : msgIdList) {
            message = MessageStore.getInstance().getMessage(msg.getLocalId(), msg.getMsgId());
            if (message != null && (!message.getLocalId().equals(msg.getLocalId()) || !message.getMessageId()
                    .equals(msg.getMsgId()))) {
                if (message.getMessageDirection() == MessageDirection.SEND) {
                    message.setMessageId(msg.getMsgId());
                    message.setLocalId(msg.getLocalId());
                    message.setSendStatus(MessageSendStatus.SENT);
                    messages.add(message);
                    MessageStore.getInstance().saveMessage(message);
                }
            }
        }
        // Listeners are notified only when at least one message changed. Conversation and unread
        // state are left untouched.
        if (CollectionUtils.isNotEmpty(messages)) {
            notifyReceiveListeners(null, messages);
        }
    }

    private void onConversationFetched(long msgTime, String partnerId, Message message, List<Message> messageList, Message dbLatestMsg, ResultCallBack.StatusCode statusCode, Conversation conversation, String message1) {
        // A failed fetch or creation drops the unread and active-time update for this delivery.
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || conversation == null) {
            return;
        }

        updateUnreadState(msgTime, partnerId, message, messageList, dbLatestMsg);
    }

    private static void notifyCardResult(ResultCallBack<CardMessageInfo> callback, ResultCallBack.StatusCode statusCode, CardMessageInfo cardMessageInfo, String message) {
        // A SUCCESS status with a null card is still reported as FAILED, passing the server
        // message through.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && cardMessageInfo != null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, cardMessageInfo, "");
            }
        } else if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.FAILED, null, message);
        }
    }

    private static void onScoreStatusResult(String sessionId, ResultCallBack<ScoreStatusInfo> callback, ResultCallBack.StatusCode statusCode, ScoreStatusInfo scoreStatusInfo, String message) {
        // The request's sessionId is copied onto the info before it is returned. A null body
        // becomes FAILED.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && scoreStatusInfo != null) {
            scoreStatusInfo.setSessionId(sessionId);
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, scoreStatusInfo, message);
            }
        } else if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.FAILED, null, message);
        }
    }

    private static void onMessageSendStatus(long startTime, Message message, MessageSendListener listener, Message msg, MessageSendStatus sendStatus, String desc) {
        // SENT refreshes the conversation and traces success. ERROR and TIMEOUT trace failure with
        // the description. Every status, including others, is still forwarded to listener.
        long cost = SystemClock.elapsedRealtime() - startTime;
        if (sendStatus == MessageSendStatus.SENT) {
            Conversation currentConversation = ConversationRecord.getInstance().getConversation(msg.getPartnerId());
            ConversationManager.getInstance().onChanged(currentConversation);
            ImTraceLogger.reportSendResult(message, true, cost, null);
        } else if (sendStatus == MessageSendStatus.ERROR || sendStatus == MessageSendStatus.TIMEOUT) {
            ImTraceLogger.reportSendResult(message, false, cost, desc);
        }

        if (listener != null) {
            listener.notifySendStatus(msg, sendStatus, desc);
        }
    }

    private static void onAiChatSendResult(Message message, Conversation conversation, MessageSendListener messageSendListener, ResultCallBack.StatusCode statusCode, SendAIChatMsgRespModel sendAIChatMsgRespModel, String message1) {
        // A non-success status, a missing body or status, or a non-zero status code all count as a
        // failed send. The listener gets ERROR.
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || sendAIChatMsgRespModel == null || sendAIChatMsgRespModel.getStatus() == null || sendAIChatMsgRespModel.getStatus()
                .getCode() != 0) {
            if (messageSendListener != null) {
                messageSendListener.notifySendStatus(message, MessageSendStatus.ERROR, "");
            }
            return;
        }

        // The local row is found by local id because the server id may not be known yet.
        MessageStore.getInstance().updateSendStatus(MessageSendStatus.SENT, message.getLocalId(), null);
        String messageId = sendAIChatMsgRespModel.getMsgId();
        // A server id is adopted unless it is empty or "-1".
        if (!TextUtils.isEmpty(messageId) && !StringUtils.isEquals("-1", messageId)) {
            message.setMessageId(messageId);
            MessageStore.getInstance().updateMessageId(messageId, message.getLocalId());
        }

        // A positive server creation time replaces the local send time and becomes the
        // conversation's active time.
        if (sendAIChatMsgRespModel.getMsgCreateTime() > 0L) {
            MessageStore.getInstance().updateMsgTime(sendAIChatMsgRespModel.getMsgCreateTime(), message.getLocalId());
            message.setSendTime(sendAIChatMsgRespModel.getMsgCreateTime());
            ConversationRecord.getInstance().updateLastActiveTime(sendAIChatMsgRespModel.getMsgCreateTime(), conversation.getPartnerId());
            conversation.setLastActiveTime(sendAIChatMsgRespModel.getMsgCreateTime());
            ConversationManager.getInstance().onChanged(conversation);
        }

        if (messageSendListener != null) {
            boolean isHasAgent = sendAIChatMsgRespModel.isHasAgent();
            String sessionId = sendAIChatMsgRespModel.getSessionId();
            // The SENT description is a JSON object carrying hasAgent and sessionId, for example
            // {"hasAgent":true,"sessionId":"s1"}.
            JSONObject extJson = new JSONObject();
            extJson.put("hasAgent", isHasAgent);
            extJson.put("sessionId", sessionId);
            messageSendListener.notifySendStatus(message, MessageSendStatus.SENT, extJson.toJSONString());
        }
    }

    private static void onPredictionsResult(String o, ResultCallBack<List<InputPrediction>> callback, ResultCallBack.StatusCode statusCode, List list, String s) {
        // Keyword stamping and the callback both run on the UI thread.
        ThreadUtils.runOnUiThread(() -> applyPredictionKeyWord(statusCode, list, o, callback));
    }

    private static void onTranslateResult(ResultCallBack<List<Message>> callback, ResultCallBack.StatusCode statusCode, List list, String s) {
        // The callback is answered before translations are written to the store, so the store may
        // lag the callback briefly.
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || list == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }

        if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.SUCCESS, list, null);
        }
        for (Message message : (List<Message>) list) {
            MessageStore.getInstance().updateTranslation(message.getMessageId(), message.getTranslateContent());
        }
    }

    private static void onListResult(ResultCallBack<List<String>> callback, ResultCallBack.StatusCode statusCode, List list, String s) {
        // A null list becomes FAILED with no description, whatever the status.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && list != null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, list, null);
            }
        } else if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
        }
    }

    private static void onCallback(ResultCallBack<?> callback, ResultCallBack.StatusCode statusCode, Object respModel, String message) {
        // Passes status and server description through and always drops the body.
        if (callback != null) {
            callback.onResult(statusCode, null, message);
        }
    }

    private static void onBooleanResult(ResultCallBack<?> callback, ResultCallBack.StatusCode statusCode, Boolean aBoolean, String s) {
        // Only an explicit true counts as success. False or null maps to FAILED.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && aBoolean != null && aBoolean) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
            }
        } else if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
        }
    }

    private static void onSessionStatusResult(ResultCallBack<SessionStatusInfo> callBack, ResultCallBack.StatusCode statusCode, SessionStatusInfo sessionStatusInfo, String s) {
        // A null status body becomes FAILED regardless of the status code.
        if (statusCode == ResultCallBack.StatusCode.SUCCESS && sessionStatusInfo != null) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, sessionStatusInfo, null);
            }
        } else if (callBack != null) {
            callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
        }
    }

    /**
     * Each non-null prediction records the text that was typed, so the UI can match it. A failed
     * or null result becomes FAILED.
     */
    private static void applyPredictionKeyWord(ResultCallBack.StatusCode statusCode, List list, String keyWord, ResultCallBack<List<InputPrediction>> callback) {
        if (statusCode != ResultCallBack.StatusCode.SUCCESS || list == null) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, "");
            }
            return;
        }

        for (InputPrediction inputPrediction : (List<InputPrediction>) list) {
            if (inputPrediction != null) {
                inputPrediction.setKeyWord(keyWord);
            }
        }

        if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.SUCCESS, list, "");
        }
    }

    private static void loadMessages(String partnerId, long referenceTime, int pageSize, ResultCallBack<List<Message>> callback) {
        List<Message> messages;
        // The page is read relative to referenceTime. The store decides its direction and bounds.
        messages = MessageStore.getInstance().getMessageHistory(partnerId, referenceTime, pageSize);

        // A null result is traced as 0 but still returned as SUCCESS with a null list.
        ImTraceLogger.reportLocalMsgCount(messages != null ? messages.size() : 0);

        if (callback != null) {
            callback.onResult(ResultCallBack.StatusCode.SUCCESS, messages, null);
        }
    }

    private static void savePlayStatus(Message message) {
        // Persists the play status by message id.
        MessageStore.getInstance().updatePlayStatus(message.getMessageId(), message.getPlayStatus());
    }

    private static void saveMessageContent(Message message) {
        // Persists the content by message id.
        MessageStore.getInstance().updateContent(message.getMessageId(), message.getContent());
    }

    /**
     * Clears unread locally first (count, stored flags, listeners), then acknowledges on the
     * server. With no recorded conversation only the local part runs.
     */
    private static void markMessagesReadByPartner(String partnerId) {
        ConversationRecord.getInstance().setUnreadCount(partnerId, 0);
        MessageStore.getInstance().markConversationReadAll(partnerId);
        final Conversation currentConversation = ConversationRecord.getInstance()
                .getConversation(partnerId);
        ConversationManager.getInstance().onChanged(currentConversation);
        ConversationManager.getInstance().notifyUnreadCountChanged();

        if (currentConversation == null) {
            return;
        }
        // IQ notify conversations use the notification receipt, obtained through the client's
        // service lookup. Every other type goes through ConversationManager.
        if (currentConversation.getType() == ConversationType.IQ_NOTIFY) {
            IMPlusClient.getService(ConversationApi.class).sendNotificationReadReceipt(currentConversation.getPartnerId(), null);
        } else {
            ConversationManager.getInstance().sendReadReceipt(currentConversation, null);
        }
    }

    /**
     * Only message receipts are acted on. The other SDK events are received and ignored.
     */
    private final IMChatManagerListener chatListener = new IMChatManagerListener() {
        @Override
        public void onReceiveMessage(List<IMMessage> messages) {

        }

        @Override
        public void onReceiveMessageReceipt(final String partnerId, final String messageId, final long messageTime) {
            // The receipt is posted to the UI thread after a 500 ms delay.
            ThreadUtils.runOnUiThread(() -> notifyReceipt(partnerId, messageId, messageTime), 500);
        }

        @Override
        public void onReceiveTypingMessage(int messageType, String partnerId, String typingWord) {

        }

        @Override
        public void onMessageSyncStatusChange(int status, boolean isStart) {

        }

        @Override
        public void onRecvRevokeMessageNotification(IMRevokeMessageNotification revokeMessageNotification) {

        }

        private void notifyReceipt(String partnerId, String messageId, long messageTime) {
            // chatCallback is read when the delayed task runs, so a callback removed within the
            // delay receives nothing.
            if (chatCallback != null) {
                chatCallback.onMessageReceipt(partnerId, messageId, messageTime);
            }
        }
    };

    /**
     * A finished conversation with no stored messages gets a local notice that it has ended.
     */
    public void insertFinishMessage(Conversation conversation) {
        insertLocalSystemMessage(conversation, "会话已结束");
    }

    /**
     * Like insertFinishMessage, in the words of passthrough services.
     */
    public void insertPassthroughFinishMessage(Conversation conversation) {
        insertLocalSystemMessage(conversation, "服务已结束");
    }

    /**
     * Builds a received, already-read system notice and saves it only to the store. No listener or
     * unread count is touched, and a null conversation or empty partner id is ignored.
     */
    private void insertLocalSystemMessage(Conversation conversation, String text) {
        if (conversation == null || TextUtils.isEmpty(conversation.getPartnerId())) {
            return;
        }
        // The notice is timed at the conversation's last active time when positive, else now. For
        // example, a last active time of 0 uses the current clock.
        long time = conversation.getLastActiveTime() > 0 ? conversation.getLastActiveTime() : System.currentTimeMillis();
        Message message = new Message();
        message.setLocalId(MessageUtils.generateMsgLocalId());
        message.setPartnerId(conversation.getPartnerId());
        message.setConversationType(conversation.getType());
        message.setMessageDirection(MessageDirection.RECEIVE);
        message.setSendStatus(MessageSendStatus.RCV);
        message.setReadStatus(MessageReadStatus.READ);
        message.setSendTime(time);
        message.setReceivedTime(time);
        message.setContent(SystemMessage.obtain(text, SystemMessageType.SYSTEM_DEFAULT));
        MessageStore.getInstance().saveMessage(message);
    }
}
