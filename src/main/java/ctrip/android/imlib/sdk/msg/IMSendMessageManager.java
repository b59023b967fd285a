/*
 * Sends chat messages over the XMPP (TCP) connection or through an HTTP post queue, records each
 * outcome in the local message store and reports it to a per-message callback, and tracks which
 * files are uploading. sendMessageWithTcpPipe uses TCP when connected and otherwise falls back to
 * sendMessageWithHttpPipe. That method stores the callback by localId, enqueues the message and
 * polls one message to post; each HTTP response polls the next one. sendFailCount is shared across
 * responses and selects the HTTP timeout. doOnStart must run before the pipe methods, because it
 * creates the queue and callback map they read; reset empties them.
 */
package ctrip.android.imlib.sdk.msg;

import android.text.TextUtils;

import ctrip.android.imlib.sdk.config.IMXmppConfig;
import ctrip.android.imlib.sdk.IMSDK;
import ctrip.android.imlib.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.sdk.config.IMUrlConfig;
import ctrip.android.imlib.sdk.constant.ConversationType;
import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.constant.MessageStatus;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.db.util.IMLogger;
import ctrip.android.imlib.sdk.event.IMFileUploadEvent;
import ctrip.android.imlib.sdk.implus.ai.RobotMessageAPI;
import ctrip.android.imlib.sdk.manager.EventBusManager;
import ctrip.android.imlib.sdk.manager.IMConnectManager;
import ctrip.android.imlib.sdk.manager.IMManager;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.socket.IMConnectionService;
import ctrip.business.pic.picupload.CtripFileUploader;
import ctrip.android.imlib.sdk.ubt.IMActionLogUtil;
import ctrip.android.imlib.sdk.utils.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 消息发送管理类 --1. 负责发送消息 1.1消息的发送包括有tcp和http两个通道，tcp不可用或发送异常时改走http通道。
 * http的请求会排队执行。
 * 2. 负责记录图片，语音，视频等文件的上传状态
 */
public class IMSendMessageManager extends IMManager {

    /**
     * Eagerly created singleton, handed out by instance().
     */
    private static IMSendMessageManager inst = new IMSendMessageManager();
    private IMLogger logger = IMLogger.getLogger(IMSendMessageManager.class);
    /**
     * Number of HTTP send failures since the last successful HTTP response; doOnStart and reset
     * also set it to 0. getSendMsgTimeout compares it with HTTP_FAIL_TIME_SWITCH.
     */
    private int sendFailCount = 0;
    /**
     * 5-10s, http超时时间
     */
    private static final int HTTP_SEND_MSG_TIMEOUT_MS
            = (new Random().nextInt(6) + 5) * 1000;

    /**
     * 3-5s, 发送失败后使用的http超时时间
     */
    private static final int HTTP_SEND_MSG_TIMEOUT_SHORT_MS
            = (new Random().nextInt(3) + 3) * 1000;

    /**
     * 发送消息失败达到指定次数时，切换超时时间 1-3次
     */
    private static final int HTTP_FAIL_TIME_SWITCH = new Random().nextInt(3)
            + 1;

    /**
     * Messages waiting for an HTTP post; the duplicate check in sendMessageWithHttpPipe relies on
     * IMMessage equality through contains.
     */
    private ConcurrentLinkedQueue<IMMessage> chatQueue;
    /**
     * Callbacks keyed by localId; sendHttpMessage removes an entry when it posts that message, so
     * each callback receives at most one result.
     */
    private ConcurrentHashMap<String, IMSendMessageCallBack> chatCallBacks;
    /**
     * Created lazily by sendHttpMessage, which appends one request tag per HTTP post.
     */
    private List<String> requestTagList;
    /**
     * Both upload registries are static and stay null until the first updateUploadStatus call with
     * a usable localId, so readers must handle null.
     */
    public static Map<String, CtripFileUploader> fileUploadingInstance;
    public static List<String> fileUploadingList;


    /**
     * Returns the uploader registered for localID, or null when the id is empty, "-1", not
     * registered, or no upload has been recorded yet.
     */
    public static CtripFileUploader getCurrentInstance(String localID) {
        if (TextUtils.isEmpty(localID) || localID.equals("-1"))
            return null;
        if (fileUploadingInstance != null) {
            if (fileUploadingInstance.containsKey(localID))
                return fileUploadingInstance.get(localID);
        }
        return null;
    }

    /**
     * Example: with HTTP_FAIL_TIME_SWITCH of 2, the first two attempts (count 0 and 1) use the
     * 5-10 s value. From the second failure on, the 3-5 s value applies until a successful
     * response resets the count.
     */
    private int getSendMsgTimeout() {
        int httpTimeout;
        if (sendFailCount >= HTTP_FAIL_TIME_SWITCH) {
            httpTimeout = HTTP_SEND_MSG_TIMEOUT_SHORT_MS;
        } else {
            httpTimeout = HTTP_SEND_MSG_TIMEOUT_MS;
        }
        if (httpTimeout <= 0) {
            httpTimeout = 5000;
        }

        return httpTimeout;
    }

    /**
     * Builds the HTTP form for one message; conversation types other than CHAT and GROUP_CHAT send
     * an empty type, and subject is always empty.
     */
    private HashMap<String, Object> httpRequestWithMessage(IMMessage message) {

        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("localId", message.getLocalId());
        paramsMap.put("localTimeStamp", message.getSentTime());
        paramsMap.put("partnerJid", message.getPartnerJId());
        paramsMap.put("messageBody", MessageUtil.getXmppMessageBody(message, true));
        paramsMap.put("type", (message.getConversationType() == ConversationType.CHAT) ? "chat"
                : ((message.getConversationType() == ConversationType.GROUP_CHAT) ? "groupchat" : ""));
        paramsMap.put("subject", "");
        paramsMap.put("resource", IMXmppConfig.CLIENT_RESOURCE);
        paramsMap.put("source", message.getSource());
        paramsMap.put("sourceGid", message.getSourceGid());
        paramsMap.put("threadId", message.getThreadId());
        paramsMap.put("citeMsgId", message.getCiteMsgId());
        // If either value is not numeric the exception is swallowed. A bad biztype still leaves
        // msgType in the map, while a bad msgType leaves both out.
        try {
            paramsMap.put("msgType", Integer.valueOf(MessageUtil.getXmppMessageType(message)));
            paramsMap.put("biztype", Integer.valueOf(message.getBizType()));
        } catch (NumberFormatException localNumberFormatException) {
        }

        return paramsMap;
    }

    /**
     * Tracking fields for the action logs; sendType is fixed to "http", and the response handler
     * later adds chatType, msgId and the error fields.
     */
    private Map<String, String> initUBTActionParams(IMMessage message) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("localId", message.getLocalId());
        headerMap.put("sendType", "http");
        headerMap.put("bizType", message.getBizType());
        headerMap.put("msgFrom", message.getSenderJId());
        headerMap.put("msgTo", message.getPartnerJId());
        headerMap.put("type", MessageUtil.getXmppMessageType(message));
        return headerMap;
    }

    public static IMSendMessageManager instance() {
        return inst;
    }


    /**
     * True only when localID is a usable id and currently sits in the uploading list.
     */
    public static boolean isUploading(String localID) {
        if (TextUtils.isEmpty(localID) || "-1".equals(localID))
            return false;
        if (fileUploadingList != null) {
            if (fileUploadingList.contains(localID)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Each call sends at most one message. Callers invoke it once per enqueue and once per HTTP
     * response, so queued messages keep moving as responses arrive.
     */
    private void sendChatMessageQueue(boolean checkConnect) {
        if (chatQueue.isEmpty()) {
            return;
        }
        // poll can still return null if another thread emptied the queue after the isEmpty check.
        IMMessage ctChatMessage = chatQueue.poll();
        if (ctChatMessage != null) {
            sendHttpMessage(ctChatMessage, checkConnect);
        }
    }

    /**
     * 走http通道发送消息
     *
     * @param ctChatMessage
     */
    private void sendHttpMessage(final IMMessage ctChatMessage, final boolean checkConnect) {
        logger.d("sendHttpMessage in...");
        final long httpStartTime = System.currentTimeMillis();
        String url = IMUrlConfig.getSendHttpMessageUrl();
        HashMap<String, Object> params = httpRequestWithMessage(ctChatMessage);
        final String localMessageId = ctChatMessage.getLocalId();
        // The callback is taken out of the map before the post, so a later send of the same
        // localId must register its own callback. Without a stored callback, the result only
        // reaches the database.
        IMSendMessageCallBack callBack = null;
        if (chatCallBacks != null && chatCallBacks.containsKey(localMessageId)) {
            callBack = chatCallBacks.get(localMessageId);
            chatCallBacks.remove(localMessageId);
        }
        final Map<String, String> userInfo = initUBTActionParams(ctChatMessage);
        final IMSendMessageCallBack finalCallBack = callBack;
        String requestTag = IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(IMResultCallBack.ErrorCode errorCode, JSONObject object, Exception e) {
                long endTime = System.currentTimeMillis();
                // Example: queued at 1000, posted at 1200, answered at 1700, with tcpSendTime 400,
                // gives 1700 - 200 - 400 = 1100. With tcpSendTime 0 the next branch uses 1700 -
                // 1000 = 700.
                long duration = endTime - (httpStartTime - ctChatMessage.getHttpInQueueTime()) - ctChatMessage.getTcpSendTimeTime();
                if (ctChatMessage.getTcpSendTimeTime() == 0) {
                    duration = endTime - ctChatMessage.getHttpInQueueTime();
                }

                // Pure request time: 500 in the example above.
                long httpDuration = endTime - httpStartTime;
                if (errorCode == ErrorCode.SUCCESS && object != null) {
                    logger.d("sendHttpMessage response");
                    sendFailCount = 0;
                    int result = 0;
                    String status_msg = "";
                    // A response without a status object keeps result 0 and is therefore treated
                    // as sent.
                    JSONObject status = object.optJSONObject("status");
                    if (status != null) {
                        status_msg = status.optString("msg", "send message error");
                        result = status.optInt("code", 0);
                    }
                    MessageStatus messageStatus = MessageStatus.ERROR;
                    // Only codes 0 and 3 count as sent. Any other code is stored as ERROR and
                    // reported through the callback as a response error.
                    if (result == 3 || result == 0) {
                        userInfo.put("chatType", ctChatMessage.getConversationType() == ConversationType.CHAT ? "chat" : "groupchat");
                        messageStatus = MessageStatus.SENT;
                    }
                    String msgId = object.optString("msgId");
                    ctChatMessage.setSendResultCode(result);
                    ctChatMessage.setSendResultReason(status_msg);
                    String msgCreateTime = object.optString("msgCreateTime");
                    userInfo.put("msgId", msgId);
                    userInfo.put("localId", ctChatMessage.getLocalId());
                    // The database row and callback are updated before the next queued message is
                    // polled.
                    updateMessageSuccess(ctChatMessage, msgId, msgCreateTime, messageStatus, finalCallBack);
                    sendChatMessageQueue(checkConnect);
                    // checkConnect is true only on the path where TCP sending threw, so the
                    // connection is checked once this post completes.
                    if (checkConnect)
                        IMXMPPManager.instance().checkConnection("http_send");
                    userInfo.put("err_code", result + "");
                    userInfo.put("err_msg", status_msg);
                    // Any non-zero code, including the accepted code 3, is also logged as a send
                    // exception.
                    if (result != 0) {
                        IMActionLogUtil.logMetrics("o_imtcp_send_exception", duration / 1000d, userInfo);
                    }
                    IMActionLogUtil.logMonitor("o_imtcp_send_success", duration / 1000d, userInfo);
                    IMActionLogUtil.logMetrics("o_im_http_send_success_tcpretry", (httpDuration) / 1000d, userInfo);
                } else {
                    logger.d("sendHttpMessage onFailure");
                    // Raising the count can switch later posts to the shorter timeout.
                    sendFailCount++;
                    updateMessageFailed(ctChatMessage, finalCallBack);
                    // The failed message is not queued again; the queue just moves on to the next
                    // one.
                    sendChatMessageQueue(checkConnect);
                    userInfo.put("error", e != null ? e.toString() : "");
                    IMActionLogUtil.logMonitor("o_imtcp_send_fail", duration / 1000d, userInfo);
                    IMActionLogUtil.logMetrics("o_im_http_send_fail_tcpretry", (httpDuration) / 1000d, userInfo);
                }
            }
        }, getSendMsgTimeout());
        if (requestTagList == null) {
            requestTagList = new ArrayList<>();
        }
        requestTagList.add(requestTag);
    }

    /**
     * Always marks the stored message as ERROR. The in-memory status and the callback, with the
     * fixed reason "net error", are updated only when a callback exists.
     */
    private void updateMessageFailed(IMMessage ctChatMessage, IMSendMessageCallBack callBack) {
        CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(ctChatMessage.getPartnerJId(), ctChatMessage.getLocalId(), MessageStatus.ERROR.getValue());
        if (callBack != null) {
            ctChatMessage.setSendStatus(MessageSendStatus.ERROR);
            callBack.onSent(ctChatMessage, MessageSendStatus.ERROR, "net error");
        }
    }

    /**
     * The store receives msgId, msgCreateTime and the status, in that order, for the row matched
     * by partner and localId. The message object's id and status are set only when a callback is
     * present.
     */
    private void updateMessageSuccess(IMMessage ctChatMessage, String msgId, String msgCreateTime, MessageStatus messageStatus, IMSendMessageCallBack callBack) {
        List<String> values = new ArrayList<String>();
        values.add(msgId);
        values.add(msgCreateTime);
        values.add(messageStatus.getValue() + "");
        CTChatMessageDbStore.instance().updateRecordForConversationId(ctChatMessage.getPartnerJId(), ctChatMessage.getLocalId(), values);

        if (callBack != null) {
            if (messageStatus == MessageStatus.SENT) {
                ctChatMessage.setMessageId(msgId);
                ctChatMessage.setSendStatus(MessageSendStatus.SENT);
                callBack.onSent(ctChatMessage, MessageSendStatus.SENT, "send message success");
            } else {
                ctChatMessage.setSendStatus(MessageSendStatus.ERROR);
                callBack.onSent(ctChatMessage, MessageSendStatus.ERROR, "--request response data error");
            }
        }
    }

    /**
     * 1.记录上传文件状态 2.管理上传文件的插件实例
     *
     * @param localId
     * @param isUploading
     * @param object
     */
    public static void updateUploadStatus(String localId, boolean isUploading, CtripFileUploader object) {
        // Empty or "-1" ids are ignored. Otherwise an event is posted for both start and end, and
        // the list is kept free of duplicates.
        if (!TextUtils.isEmpty(localId) && !"-1".equals(localId)) {
            EventBusManager.postOnUiThread(new IMFileUploadEvent(localId, isUploading));
            if (fileUploadingList == null)
                fileUploadingList = new ArrayList<String>();
            if (fileUploadingInstance == null)
                fileUploadingInstance = new HashMap<String, CtripFileUploader>();
            if (isUploading) {
                if (!fileUploadingList.contains(localId))
                    fileUploadingList.add(localId);
                fileUploadingInstance.put(localId, object);
            } else {
                if (fileUploadingList.contains(localId))
                    fileUploadingList.remove(localId);
                fileUploadingInstance.remove(localId);
            }
        }
    }


    @Override
    public void doOnStart() {
        // Replaces the queue and callback map, so anything pending from before is dropped.
        sendFailCount = 0;
        chatQueue = new ConcurrentLinkedQueue<IMMessage>();
        chatCallBacks = new ConcurrentHashMap<String, IMSendMessageCallBack>();
    }

    /**
     * Only the stored status changes; no callback is told.
     */
    public void doSendMessageFailed(IMMessage message) {
        if (message == null) {
            return;
        }
        logger.d("doSendMessageFailed in ...");
        CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(message.getPartnerJId(), message.getLocalId(), MessageStatus.ERROR.getValue());
    }

    @Override
    public void reset() {
        // Clears the queue and callbacks in place; the request tags and the static upload
        // registries are left as they are.
        sendFailCount = 0;
        if (chatQueue != null) {
            chatQueue.clear();
        }
        if (chatCallBacks != null) {
            chatCallBacks.clear();
        }
    }

    public void revokeMessage(final IMMessage message, final IMResultCallBack<IMMessage> callBack) {
        // A null message or a messageId of "-1" is reported as EXCEPTION without sending a
        // request.
        if (message == null || "-1".equals(message.getMessageId())) {
            if (callBack != null)
                callBack.onResult(IMResultCallBack.ErrorCode.EXCEPTION, message, new Exception("message param error"));
            return;
        }
        String url = IMUrlConfig.getRevokeMessageURL();
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("messageId", message.getMessageId());
        paramsMap.put("partnerId", message.getPartnerJId());
        // GROUP_CHAT maps to "groupchat"; every other type is sent as "chat".
        int conversationType = message.getConversationType() == ConversationType.GROUP_CHAT ? 1 : 0;
        paramsMap.put("chatType", conversationType != 0 ? "groupchat" : "chat");
        // Revoke asks for 15 s rather than the send timeout; being over 10 s, it is replaced by
        // the configured http_timeout.
        IMHttpClientManager.instance().asyncPostRequest(url, paramsMap, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject object, Exception exception) {
                // On success the stored message, found by messageId, is marked MINEREVOKE. The
                // callback gets the original error code in every case.
                if (errorCode == ErrorCode.SUCCESS) {
                    CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndMsgId(message.getPartnerJId(), message.getMessageId(), MessageStatus.MINEREVOKE.getValue());
                    message.setSendStatus(MessageSendStatus.SELF_REVOKE);
                }
                if (callBack != null) {
                    callBack.onResult(errorCode, message, exception);
                }
            }
        }, 15 * 1000);
    }

    /**
     * Posts a robot request directly, bypassing the queue, and leaves sendFailCount untouched.
     */
    public void sendMediaMsgWithHttp(final IMMessage ctChatMessage, RobotMessageAPI.RobotMessageRequest request, final IMSendMessageCallBack callBack) {
        IMHttpClientManager.instance().sendRequest(request, RobotMessageAPI.RobotMessageResponse.class, new IMResultCallBack<RobotMessageAPI.RobotMessageResponse>() {
            @Override
            public void onResult(ErrorCode errorCode, RobotMessageAPI.RobotMessageResponse response, Exception e) {
                if (errorCode == ErrorCode.SUCCESS) {
                    // A missing response or status, or a code other than 0 or 3, counts as a
                    // failed send.
                    if (response != null && response.status != null && (response.status.code == 0 || response.status.code == 3)) {
                        String msgId = response.msgId;
                        String msgCreateTime = String.valueOf(response.msgCreateTime);
                        updateMessageSuccess(ctChatMessage, msgId, msgCreateTime, MessageStatus.SENT, callBack);
                    } else {
                        updateMessageFailed(ctChatMessage, callBack);
                    }
                    // The session id is passed on after any successful response, even when the
                    // status code marked the send as failed.
                    if (callBack != null && response != null) {
                        callBack.sessionID(response.sessionId);
                    }
                } else {
                    updateMessageFailed(ctChatMessage, callBack);
                }
            }
        });
    }

    /**
     * http, http pipe
     *
     * @param message
     * @param checkConnect
     * @param callBack
     */
    public void sendMessageWithHttpPipe(IMMessage message, boolean checkConnect, IMSendMessageCallBack callBack) {
        logger.d("sendMessageWithHttpPipe in...");
        // A callback replaces any callback already stored for the same localId, even when the message
        // itself is already queued.
        if (callBack != null) {
            chatCallBacks.put(message.getLocalId(), callBack);
        }
        // A message already waiting is not added twice, and its queue time stays at the first
        // enqueue.
        if (!chatQueue.contains(message)) {
            message.setHttpInQueueTime(System.currentTimeMillis());//记录httpqueue时间
            chatQueue.add(message);
        }
        // Tries a post right away instead of waiting for an earlier response.
        sendChatMessageQueue(checkConnect);
    }

    /**
     * 发送消息
     *
     * @param message
     */
    public void sendMessageWithTcpPipe(IMMessage message, IMSendMessageCallBack callBack) {
        logger.d("sendMessageWithTcpPipe in...");
        try {
            IMXMPPManager xmppManager = IMConnectManager.instance()
                    .getXmppManager(true);
            // TCP is used only when connected and the user check passes; on that path the callback
            // is not stored here.
            if (IMConnectManager.instance().isConnected()
                    && xmppManager.checkUser()) {
                xmppManager.sendMessage(message);
            } else {
                // checkConnect is false because a reconnect check is triggered right after
                // instead.
                sendMessageWithHttpPipe(message, false, callBack);
                //触发一次重连
                IMXMPPManager.instance().checkConnection("httpSend");
            }
        } catch (Exception e) {
            // Any exception from getting the manager or sending over TCP routes the message to
            // HTTP and checks the connection once the response arrives.
            sendMessageWithHttpPipe(message, true, callBack);
        }
    }

    /**
     * 发送正在输入的状态消息
     *
     * @param targetId
     * @param inputStatus
     * @param type
     */
    public void sendTypingMessageToUserId(String targetId, int inputStatus, ConversationType type) {
        logger.d("sendTypingStatus in... & targetId = " + targetId + ", inputStatus = " + inputStatus);
        try {
            IMXMPPManager xmppManager = IMConnectManager.instance()
                    .getXmppManager(true);
            // Typing status is sent only while connected; otherwise it is dropped without an HTTP
            // fallback, and exceptions are just printed.
            if (IMSDK.getService(IMConnectionService.class).isConnected()) {
                xmppManager.sendTypingMessageToUserId(targetId, inputStatus, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
