/*
 * Sends outgoing chat messages through one shared manager, trying the XMPP socket first and
 * falling back to an HTTP post when the connection is missing, fails or throws. Card, image,
 * audio, file and video messages are checked first. When they hold only a local file, that file is
 * uploaded through CosManager, the remote URL is written into the content, and then the message is
 * sent and inserted into the local message store. On the HTTP path, pending messages wait in
 * chatQueue and their callbacks are keyed by local id in chatCallBacks. Each enqueue and each HTTP
 * response polls one more message. File and video uploads are tracked by local id in static
 * collections, so a repeated send reuses an upload that is already running. doOnStart must run
 * before any send or reset, because it creates the queue and the callback map.
 */
package ctrip.android.imlib.nodb.sdk.msg;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import ctrip.android.imlib.nodb.sdk.IMSDK;
import ctrip.android.imlib.nodb.sdk.callback.IMResultCallBack;
import ctrip.android.imlib.nodb.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.nodb.sdk.communication.http.IMHttpClientManager;
import ctrip.android.imlib.nodb.sdk.communication.xmpp.IMXMPPManager;
import ctrip.android.imlib.nodb.sdk.config.IMUrlConfig;
import ctrip.android.imlib.nodb.sdk.constant.ConversationType;
import ctrip.android.imlib.nodb.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.nodb.sdk.constant.MessageStatus;
import ctrip.android.imlib.nodb.sdk.cos.CosManager;
import ctrip.android.imlib.nodb.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.nodb.sdk.db.util.IMLogger;
import ctrip.android.imlib.nodb.sdk.event.IMFileUploadEvent;
import ctrip.android.imlib.nodb.sdk.manager.IMConnectManager;
import ctrip.android.imlib.nodb.sdk.manager.IMManager;
import ctrip.android.imlib.nodb.sdk.model.IMAudioMessage;
import ctrip.android.imlib.nodb.sdk.model.IMCardMessage;
import ctrip.android.imlib.nodb.sdk.model.IMFileMessage;
import ctrip.android.imlib.nodb.sdk.model.IMImageMessage;
import ctrip.android.imlib.nodb.sdk.model.IMMessage;
import ctrip.android.imlib.nodb.sdk.model.IMVideoMessage;
import ctrip.android.imlib.nodb.sdk.socket.IMConnectionService;
import ctrip.android.imlib.nodb.sdk.support.CtripFileUploader;
import ctrip.android.imlib.nodb.sdk.ubt.CTChatLogWriteUtil;
import ctrip.android.imlib.nodb.sdk.ubt.CtripActionLogUtil;
import ctrip.android.imlib.nodb.sdk.utils.FileUtil;
import ctrip.android.imlib.nodb.sdk.utils.ImageUtil;
import ctrip.android.imlib.nodb.sdk.utils.MessageUtil;
import ctrip.android.imlib.nodb.sdk.utils.StringUtil;
import ctrip.android.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息管理类
 *
 */

public class IMSendMessageManager extends IMManager {


    /**
     * Messages waiting for the HTTP path. sendMessageWithHttpPipe adds to it and
     * sendChatMessageQueue polls from it. It stays null until doOnStart runs.
     */
    private ConcurrentLinkedQueue<IMMessage> chatQueue;
    /**
     * Callbacks for HTTP sends, keyed by the message's local id. An entry is removed once the HTTP
     * response has been reported to it.
     */
    private ConcurrentHashMap<String, IMSendMessageCallBack> chatCallBacks;

    /**
     * Created eagerly when the class loads. The collections it uses are still null at that point
     * and only exist after doOnStart.
     */
    private static IMSendMessageManager inst = new IMSendMessageManager();

    /**
     * Returns the shared instance. Any number of callers share the same queue and callback map.
     */
    public static IMSendMessageManager instance() {
        return inst;
    }

    private IMLogger logger = IMLogger.getLogger(IMSendMessageManager.class);

    /**
     * 启动初始化工作
     */
    @Override
    public void doOnStart() {
        // Both collections are concurrent types because messages are added by callers and polled
        // from network and upload callbacks.
        chatQueue = new ConcurrentLinkedQueue<>();
        chatCallBacks = new ConcurrentHashMap<>();
    }

    /**
     * 重置工作
     */
    @Override
    public void reset() {
        // Assumes doOnStart has already created both collections. Messages that are cleared here
        // are never sent, and their callbacks are never called.
        chatQueue.clear();
        chatCallBacks.clear();
    }

    /**
     * 使用Tcp Pipe 发消息
     *
     * @param ctChatMessage
     * @param sendMessageCallBack
     */
    public void sendMessageWithTcpPipe(final IMMessage ctChatMessage, final IMSendMessageCallBack sendMessageCallBack) {
        // On the socket path the callback is not handed to the XMPP manager. The callback is only
        // used here when the send falls back to HTTP. When the connection is not yet set up, a
        // connect is started and the send is retried inside its result. Any exception, whether
        // from the direct send, the connect, or the send after connecting, falls back to HTTP.
        logger.d("sendMessageWithTcpPipe in...");

        try {
            // Passing true asks the connection manager for the XMPP manager, and that request is
            // made before the connection state is checked. If it throws, the outer catch sends
            // over HTTP.
            final IMXMPPManager imxmppManager = IMConnectManager.instance().getXmppManager(true);
            // Uses isConnectionInited. sendTypingMessageToUserId checks isConnected instead.
            if (IMConnectManager.instance().isConnectionInited()) {
                imxmppManager.sendMessage(ctChatMessage);
            } else {
                // connect(false, ...) is asynchronous. Its result decides the path: SUCCESS sends
                // over XMPP, and any other error code falls back to HTTP.
                IMSDK.getService(IMConnectionService.class).connect(false, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, final Object content, Exception exception) {
                        try {
                            if (errorCode == ErrorCode.SUCCESS) {
                                imxmppManager.sendMessage(ctChatMessage);
                            } else {
                                sendMessageWithHttpPipe(ctChatMessage, sendMessageCallBack);
                            }
                        } catch (Exception e1) {
                            // Also catches a failure of the XMPP send made after a successful
                            // connect, so the message still reaches the HTTP queue.
                            sendMessageWithHttpPipe(ctChatMessage, sendMessageCallBack);
                        }
                    }
                });
            }
        } catch (Exception e) {
            sendMessageWithHttpPipe(ctChatMessage, sendMessageCallBack);
        }
    }

    /**
     * 使用http pipe 发消息
     *
     * @param ctChatMessage
     * @param sendChatCallBack
     */
    public void sendMessageWithHttpPipe(IMMessage ctChatMessage, IMSendMessageCallBack sendChatCallBack) {
        // Registers the callback, queues the message unless it is already queued, and then starts
        // one send from the queue. The message sent may be an older queued one and not this one,
        // because the queue is FIFO.
        logger.d("sendMessageWithHttpPipe in...");
        // A null callback is not stored, so the later HTTP response only updates the local store
        // and logs.
        if (sendChatCallBack != null) {
            // A second call with the same local id replaces the stored callback. Only the latest
            // one is removed when a response arrives.
            chatCallBacks.put(ctChatMessage.getLocalId(), sendChatCallBack);
        }
        // contains relies on IMMessage equality. A message that is already waiting is not added
        // twice, and its queue time is not reset.
        if (!chatQueue.contains(ctChatMessage)) {
            // The time the message entered the queue. The response handler subtracts it when it
            // computes tcpTime.
            ctChatMessage.setHttpInQueueTime(System.currentTimeMillis());
            chatQueue.add(ctChatMessage);
        }
        // Each call polls at most one message. Anything left behind is polled when an earlier HTTP
        // response arrives.
        sendChatMessageQueue();
    }

    /**
     * 从队列中取出一条消息，通过http发送给服务器
     */
    private void sendChatMessageQueue() {
        // Polls one message and posts it. It is called once per enqueue and once per HTTP
        // response, success or failure. Several HTTP requests can be in flight at once, because
        // each enqueue starts a send without waiting for the previous one.
        if (!chatQueue.isEmpty()) {
            // poll can still return null if another thread drained the queue after the isEmpty
            // check. The null check covers that case.
            IMMessage chatMessage = chatQueue.poll();
            if (chatMessage != null) {
                sendHttpMessage(chatMessage);
            }
        }
    }

    /**
     * Builds the form fields for the HTTP send endpoint from the message. Values keep their Java
     * types: biztype is an Integer and localTimeStamp is whatever getSentTime returns.
     */
    private HashMap<String, Object> httpRequestWithMessage(IMMessage ctChatMessage) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("localId", ctChatMessage.getLocalId());
        params.put("localTimeStamp", ctChatMessage.getSentTime());
        params.put("partnerJid", ctChatMessage.getPartnerJId());
        params.put("msgType", MessageUtil.getXmppMessageType(ctChatMessage));
        params.put("messageBody", MessageUtil.getXmppMessageBody(ctChatMessage, true));
        // Only CHAT and GROUP_CHAT are mapped. Any other conversation type sends an empty "type"
        // value.
        String messageType = "";
        if (ctChatMessage.getConversationType() == ConversationType.CHAT) {
            messageType = "chat";
        } else if (ctChatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            messageType = "groupchat";
        }
        params.put("type", messageType);
        params.put("biztype", Integer.valueOf(ctChatMessage.getBizType()));
        params.put("subject", "");
        // The same resource name the XMPP connection uses, so the server sees the HTTP send as
        // coming from the same client resource.
        String resource = XMPPTCPConnectionConfiguration.CLIENT_RESOURCE;
        params.put("resource", resource);
        params.put("threadId", ctChatMessage.getThreadId());
        return params;
    }

    /**
     * Builds the string map passed to the monitor logs for an HTTP send. The response handler
     * later overwrites msgId with the server id and may add errorCode and error.
     */
    private Map<String, String> initUBTActionParams(IMMessage ctChatMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("msgId", ctChatMessage.getLocalId());
        // Fixed to "http" because this map is only built for the HTTP path.
        params.put("sendType", "http");
        // The empty-string concatenation turns the numeric biz type into a String, because the map
        // holds only strings.
        params.put("bizType", ctChatMessage.getBizType() + "");
        params.put("msgFrom", ctChatMessage.getSenderJId());
        params.put("msgTo", ctChatMessage.getPartnerJId());
        params.put("type", MessageUtil.getXmppMessageType(ctChatMessage) + "");
        return params;
    }

    /**
     * Created on the first HTTP send. Each send appends the tag returned by asyncPostRequest.
     */
    private List<String> requestTagList;

    /**
     * http 发消息
     *
     * @param ctChatMessage
     */
    private void sendHttpMessage(final IMMessage ctChatMessage) {
        // Posts one message and handles the response. It writes the result to the local store,
        // notifies and removes the registered callback, polls the next queued message, and logs
        // monitor events. The callback is looked up before the request starts and captured, so it
        // does not depend on chatCallBacks at response time.
        logger.d("sendHttpMessage in...");
        // The start time is captured before the request. httpTime is measured from here to the
        // response, and tcpTime is measured relative to it.
        final long httpStartTime = System.currentTimeMillis();
        String urlStr = IMUrlConfig.getSendHttpMessageUrl();
        HashMap<String, Object> params = httpRequestWithMessage(ctChatMessage);

        final IMSendMessageCallBack sendChatCallBack;
        // A message that was never registered through sendMessageWithHttpPipe has no callback.
        // Only the local store and the logs are updated for it.
        if (chatCallBacks != null && chatCallBacks.containsKey(ctChatMessage.getLocalId())) {
            sendChatCallBack = chatCallBacks.get(ctChatMessage.getLocalId());
        } else {
            sendChatCallBack = null;
        }

        // Built once per request and shared with the response handler, which adds the server msgId
        // and any error fields.
        final Map<String, String> userInfo = initUBTActionParams(ctChatMessage);

        // 15000 is passed as the last argument of the request. The response arrives later on the
        // callback, and the method returns right after recording the tag.
        String tag = IMHttpClientManager.instance().asyncPostRequest(urlStr, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject result, Exception exception) {
                long httpEndTime = System.currentTimeMillis();
                // For example, with HTTP queue time 1000, start 1200, end 1700 and
                // getTcpSendTimeTime 300, the result is 1700 - (1200 - 1000) - 300 = 1200, while
                // httpTime is 500. Both values are divided by 1000.00 when logged.
                long tcpTime = httpEndTime - (httpStartTime - ctChatMessage.getHttpInQueueTime()) - ctChatMessage.getTcpSendTimeTime();
                long httpTime = httpEndTime - httpStartTime;
                // A success code with a null body is handled like a network failure in the else
                // branch.
                if (errorCode == ErrorCode.SUCCESS && result != null) {
                    logger.d("sendHttpMessage response");
                    // Defaults for the finally block: ERROR status, no server id, and the local
                    // sent time as the create time. These are what get stored if parsing fails
                    // before they are replaced.
                    MessageStatus sendStatus = MessageStatus.ERROR;
                    String msgId = null;
                    String msgCreateTime = "" + ctChatMessage.getSentTime();
                    int messageSendFlag = 0;
                    String errorMsg = "";
                    int errCode = 0;
                    try {
                        //网络返回相应，进行判断是否发送成功
                        JSONObject jsonStatus = result.optJSONObject("status");
                        String errError;
                        // A response with no "status" object counts as sent.
                        if (jsonStatus == null) {
                            messageSendFlag = 1;
                        } else {
                            // Keeps the server's message and code so that a failed send can attach
                            // them to the monitor log.
                            errError = jsonStatus.optString("msg", "send message error");
                            errorMsg = errError;
                            // A missing code reads as 0, which counts as sent for both chat and
                            // group chat.
                            errCode = jsonStatus.optInt("code", 0);
                            // The accepted codes depend on conversation type: CHAT accepts 0 or 2,
                            // and GROUP_CHAT accepts 0 or 3. Any other conversation type leaves
                            // the flag at 0, so the send counts as failed. For example, code 3 on
                            // a one-to-one chat is reported as ERROR.
                            if (ctChatMessage.getConversationType() == ConversationType.CHAT) {
                                if (errCode == 2 || errCode == 0) {
                                    messageSendFlag = 1;
                                }
                            } else if (ctChatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
                                //　留给群发使用
                                if (errCode == 3 || errCode == 0) {
                                    messageSendFlag = 1;
                                }
                            }
                        }
                        // sendStatus becomes SENT before the two getString calls. If "msgId" or
                        // "msgCreateTime" is missing, the JSONException is caught after that
                        // point. The finally block still reports SENT, with msgId null if the
                        // first lookup failed.
                        if (messageSendFlag != 0) {
                            sendStatus = MessageStatus.SENT;
                            msgId = result.getString("msgId");
                            msgCreateTime = result.getString("msgCreateTime");
                        } else {
                            sendStatus = MessageStatus.ERROR;
                        }
                        // Replaces the local id that initUBTActionParams put under msgId with the
                        // server id, which is null when the send failed.
                        userInfo.put("msgId", msgId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // The store update takes a positional list in the order server id, create
                        // time, status value. The status is stored as a String.
                        List<String> array = new ArrayList<>();
                        array.add(msgId);
                        array.add(msgCreateTime);
                        array.add(sendStatus.getValue() + "");
                        // Runs in finally, so the local record is updated even when parsing
                        // throws.
                        CTChatMessageDbStore.instance().updateRecordForConversationId(ctChatMessage.getPartnerJId(), ctChatMessage.getLocalId(), array);
                        if (sendChatCallBack != null) {
                            if (sendStatus == MessageStatus.SENT) {
                                // The server id is copied onto the in-memory message only on
                                // success. On failure the message keeps its previous id.
                                ctChatMessage.setMessageId(msgId);
                                ctChatMessage.setSendStatus(MessageSendStatus.SENT);
                                sendChatCallBack.onSent(ctChatMessage, MessageSendStatus.SENT, "send message success");
                            } else {
                                ctChatMessage.setSendStatus(MessageSendStatus.ERROR);
                                sendChatCallBack.onSent(ctChatMessage, MessageSendStatus.ERROR, "--request response data error");
                            }
                            // Removal happens after onSent, and only when a callback was captured,
                            // so an unregistered message leaves nothing behind.
                            chatCallBacks.remove(ctChatMessage.getLocalId());
                        }
                        // Polls the next queued message. Without this, messages queued while this
                        // request was in flight would wait for the next enqueue.
                        sendChatMessageQueue();
                        // Code 0 is not logged as an error. Non-zero codes are logged even when
                        // they were accepted as sent, such as 2 for chat.
                        if (errCode != 0) {
                            userInfo.put("errorCode", "" + errCode);
                            userInfo.put("error", errorMsg);
                        }
                        // Asks the XMPP manager to check its connection, since reaching this point
                        // means the HTTP path was used.
                        IMXMPPManager.instance().checkConnection();
                        // Both monitor events carry the time in seconds. They are logged whenever
                        // the server returned a body, whether sendStatus ended as SENT or ERROR.
                        CtripActionLogUtil.logMonitor("o_imtcp_send_success", tcpTime / 1000.00, userInfo);
                        CtripActionLogUtil.logMonitor("o_im_http_send_success_tcpretry", httpTime / 1000.00, userInfo);
                    }

                } else {
                    //网络请求失败，提示网络请求失败。
                    logger.d("sendHttpMessage onFailure");
                    // Only the extended status is set to ERROR. No server id or create time is
                    // written, unlike the response branch.
                    CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(ctChatMessage.getPartnerJId(), ctChatMessage.getLocalId(), MessageStatus.ERROR.getValue());
                    if (sendChatCallBack != null) {
                        ctChatMessage.setSendStatus(MessageSendStatus.ERROR);
                        sendChatCallBack.onSent(ctChatMessage, MessageSendStatus.ERROR, "net error");
                        chatCallBacks.remove(ctChatMessage.getLocalId());
                    }
                    // The queue is drained on failure too, so one failed request does not stall
                    // the messages behind it.
                    sendChatMessageQueue();
                    // A null exception is logged as an empty error string.
                    userInfo.put("error", (exception == null ? "" : exception.toString()));
                    CtripActionLogUtil.logMonitor("o_imtcp_send_fail", tcpTime / 1000.00, userInfo);
                    CtripActionLogUtil.logMonitor("o_im_http_send_fail_tcpretry", httpTime / 1000.00, userInfo);
                }
            }
        }, 15000);

        if (requestTagList == null) {
            requestTagList = new ArrayList<>();
        }

        requestTagList.add(tag);
    }

    /**
     * @param ctChatMessage
     * @param msgId
     * @param sendStartTime
     * @param accEnd
     * @param sendType
     */
    private void writeLogIM(IMMessage ctChatMessage, String msgId, long sendStartTime, long accEnd, String sendType) {
        // Writes one trace entry with user info, message id, type, start time, total time and
        // status. Every exception, including a JSONException from put, is caught and ignored, so
        // logging never affects the caller.
        try {
            JSONObject extra = new JSONObject();
            extra.put("userinfo", CTChatLogWriteUtil.logUserInfo());
            extra.put("msgId", msgId);
            extra.put("msgType", MessageUtil.stringVaueOfMsgType(ctChatMessage));
            extra.put("beginTime", sendStartTime);
            extra.put("totalTime", accEnd);
            extra.put("status", sendType);
            CtripActionLogUtil.logTrace("im_native_sendmassegetime", extra.toString());
        } catch (Exception e) {

        }

    }

    /**
     * 发送输入状态
     *
     * @param targetJId
     * @param inputStatus
     */
    public void sendTypingMessageToUserId(final String targetJId, final int inputStatus) {
        // Sends an input-status notice to another user over XMPP. Unlike message sends, there is
        // no HTTP fallback, and failures are only printed.
        logger.d("sendTypingStatus in... & targetId = " + targetJId + ", inputStatus = " + inputStatus);
        try {
            final IMXMPPManager imxmppManager = IMConnectManager.instance().getXmppManager(true);
            // When not connected, a connect is started. The typing notice is sent in its callback
            // whatever the error code is, and any failure there is only printed.
            if (IMConnectManager.instance().isConnected()) {
                imxmppManager.sendTypingMessageToUserId(targetJId, inputStatus);
            } else {
                IMSDK.getService(IMConnectionService.class).connect(false, new IMResultCallBack() {
                    @Override
                    public void onResult(ErrorCode errorCode, Object content, Exception exception) {
                        try {
                            imxmppManager.sendTypingMessageToUserId(targetJId, inputStatus);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 撤回消息列表请求
     *
     * @param ctChatMessage
     * @param callback
     */
    public void revokeMessage(final IMMessage ctChatMessage, final IMResultCallBack<IMMessage> callback) {
        // A null message, or one whose message id is "-1" (no server id yet), is rejected at once
        // with EXCEPTION. The callback still gets the message, which may be null.
        if (ctChatMessage == null || "-1".equals(ctChatMessage.getMessageId())) {
            if (callback != null) {
                callback.onResult(IMResultCallBack.ErrorCode.EXCEPTION, ctChatMessage, new Exception("message param error"));
            }
            return;
        }
        String url = IMUrlConfig.getRevokeMessageURL();
        HashMap<String, Object> params = new HashMap<>();
        params.put("messageId", ctChatMessage.getMessageId());
        params.put("partnerId", ctChatMessage.getPartnerJId());
        // Defaults to "chat". Only GROUP_CHAT switches to "groupchat", so other conversation types
        // are sent as chat.
        String replyType = "chat";
        if (ctChatMessage.getConversationType() == ConversationType.GROUP_CHAT) {
            replyType = "groupchat";
        }
        params.put("chatType", replyType);
        IMHttpClientManager.instance().asyncPostRequest(url, params, new IMResultCallBack<JSONObject>() {
            @Override
            public void onResult(ErrorCode errorCode, JSONObject result, Exception exception) {
                // Only a SUCCESS result marks the message as revoked by this user, both in the
                // store (MINEREVOKE, found by partner and server id) and in memory (SELF_REVOKE).
                // Other results leave both unchanged.
                if (errorCode == ErrorCode.SUCCESS) {
                    int sendStatus = MessageStatus.MINEREVOKE.getValue();
                    CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndMsgId(ctChatMessage.getPartnerJId(), ctChatMessage.getMessageId(), sendStatus);
                    ctChatMessage.setSendStatus(MessageSendStatus.SELF_REVOKE);
                }
                // The callback always gets the original error code and exception, together with
                // the same message object. On success that object has already been updated.
                if (callback != null) {
                    callback.onResult(errorCode, ctChatMessage, exception);
                }
            }
        }, 15000);

    }

    /**
     * 发送卡片消息
     *
     * @param iMMessage
     */
    public void sendCardMessage(final IMMessage iMMessage, final IMSendMessageCallBack sendMessageCallBack) {
        // Checks that the message and its card content are non-null. If the card has no local
        // image it is sent at once. Otherwise the image is uploaded first and sent afterwards.
        // When a check fails, a non-null callback gets ERROR and the local store is not touched.
        logger.d("sendCardMessage in...");
        if (iMMessage == null) {
            logger.e("sendCardMessage exception with null message");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(iMMessage, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }
        // The cast assumes the content is an IMCardMessage. Other content types throw
        // ClassCastException to the caller.
        IMCardMessage cardMessage = (IMCardMessage) iMMessage.getContent();
        if (cardMessage == null) {
            logger.e("sendCardMessage exception with null message content");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(iMMessage, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        // 如果本地图片为空，不需要上传图片，直接发送
        String localImageUrl = cardMessage.getImageBase64();
        // An empty or null getImageBase64 value means nothing needs to be uploaded.
        if (TextUtils.isEmpty(localImageUrl)) {
            sendMessageWithTcpPipe(iMMessage, sendMessageCallBack);
        } else {
            // 如果本地图片链接是以 file:// 开头，去掉该前缀
            // 需要先将其上传，并记录它的 ServicePath，最后再发送
            if (localImageUrl.startsWith("file://")) {
                localImageUrl = localImageUrl.substring("file://".length());
            }
            uploadAndSendCarMessage(iMMessage, localImageUrl, sendMessageCallBack);
        }
    }

    /**
     * 上传图片并发送卡片消息
     *
     * @param imMessage
     */
    private void uploadAndSendCarMessage(final IMMessage imMessage, final String localImageUrl, IMSendMessageCallBack sendMessageCallBack) {
        logger.d("uploadAndSendCarMessage in...");
        // A list with one entry. fileUploadCount, which is 1, is compared with the result list
        // size to detect an incomplete upload.
        List<String> list = new ArrayList<>();
        list.add(localImageUrl);
        final int fileUploadCount = list.size();
        CosManager.instance().uploadImageFileList(list, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                logger.d("uploadAndSendCarMessage & uploadImage process--uploadResult-" + uploadResultInfo.uploadResult);
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                logger.d("uploadAndSendCarMessage & uploadImage  complete--infoList-" + (infoList == null ? 0 : infoList.size()));
                // Succeeds only when exactly one result came back and its uploadResult is true. A
                // null list or a size mismatch ends in ERROR and a failed status in the local
                // store.
                if (infoList != null && fileUploadCount == infoList.size()) {
                    try {
                        if (infoList.get(0).uploadResult) {
                            ImageUtil.getImageOpts(localImageUrl);
                            ImageUtil.getThumbnailSizeForServer(localImageUrl);
                            // The same remote URL is used as both the card's image URL and its
                            // click URL.
                            String url = infoList.get(0).remoteFilePath;
                            logger.d("uploadPicture complete and servicePath---" + url);
                            IMCardMessage cardMessage = (IMCardMessage) imMessage.getContent();
                            cardMessage.setImageUrl(url);
                            cardMessage.setClickUrl(url);
                            imMessage.setContent(cardMessage);
                            // The send starts before the insert into the store, so the record is
                            // inserted with the remote URL already set.
                            sendMessageWithTcpPipe(imMessage, sendMessageCallBack);
                            CTChatMessageDbStore.instance().insertMessage(imMessage);
                        } else {
                            logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            imMessage.setSendStatus(MessageSendStatus.ERROR);
                            // The callback is called without a null check on every failure branch
                            // of this upload, so these branches expect a non-null callback.
                            sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            doSendMessageFailed(imMessage);
                        }
                    } catch (Exception e) {
                        logger.d("uploadPicture onFailure:--parse image upload exception:");
                        imMessage.setSendStatus(MessageSendStatus.ERROR);
                        sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure:--parse image upload exception:");
                        doSendMessageFailed(imMessage);
                    }
                } else {
                    logger.d("uploadPicture onFailure: image upload return null list");
                    imMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure: image upload return null list");
                    doSendMessageFailed(imMessage);
                }
            }
        });
    }

    /**
     * 发送图片消息
     *
     * @param imageMessage
     */
    public void sendImageMessage(IMMessage imageMessage, IMSendMessageCallBack sendMessageCallBack) {
        logger.d("sendImageMessage in...");
        if (imageMessage == null) {
            logger.e("sendImageMessage exception with null message");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(imageMessage, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }

        // The cast assumes IMImageMessage content. The null checks mirror sendCardMessage and only
        // report when a callback exists.
        IMImageMessage imageMessageContent = (IMImageMessage) imageMessage.getContent();
        if (imageMessageContent == null) {
            logger.e("sendCardMessage exception with null message content");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(imageMessage, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        }

        String thumbnailUrlBody = imageMessageContent.getThumbUrl();
        String imageUrlBody = imageMessageContent.getImageUrl();
        // Needs both the image URL and the thumbnail URL to be non-empty and to pass
        // StringUtil.isUrl. If either fails, the image goes through the upload or local-path
        // branches below.
        if (!TextUtils.isEmpty(imageUrlBody) && StringUtil.isUrl(imageUrlBody)
                && !TextUtils.isEmpty(thumbnailUrlBody) && StringUtil.isUrl(thumbnailUrlBody)) {
            logger.d("valid online image , just send message directly");
            sendMessageWithTcpPipe(imageMessage, sendMessageCallBack);
        } else {
            // 1. 优先判断是否需要重新上传本地的线上图片，然后将其地址组合成标准json发送给服务器
            logger.d("invalid online image , check whether need upload image");
            // 如果本地图片地址不为空，那么就检测本地图片是否有效，有效就进行上传图片后再发送
            String localImageUrl = imageMessageContent.getImageUrl();
            // Reads the same fields as thumbnailUrlBody and imageUrlBody above, now treated as
            // possibly local values.
            String localThumbnailUrl = imageMessageContent.getThumbUrl();
            String localImagePath = imageMessageContent.getImagePath(); // 用户手机上发送的图片
            if (!TextUtils.isEmpty(localImageUrl)) {
                logger.d("imageMessageContent's online imageUrl is not null");
                if (localImageUrl.startsWith("file://")) {
                    logger.d("start upload image");
                    sendMessageCallBack.onSent(imageMessage, MessageSendStatus.SENDING, "sending...");
                    uploadAndSendImageMessage(imageMessage, localImageUrl.substring(7), TextUtils.isEmpty(localThumbnailUrl) ? localImageUrl.substring(7) : localThumbnailUrl.substring(7), sendMessageCallBack);
                } else {
                    try {
                        logger.d("send message directly");
                        sendMessageCallBack.onSent(imageMessage, MessageSendStatus.SENDING, "sending...");
                        // The message is only sent when it has a real local id, meaning not empty
                        // and not "-1". Otherwise SENDING is reported and nothing else happens.
                        if (!TextUtils.isEmpty(imageMessage.getLocalId()) && !"-1".equals(imageMessage.getLocalId())) {
                            sendMessageWithTcpPipe(imageMessage, sendMessageCallBack);
                        }
                    } catch (Exception e) {
                        logger.e("throw exception; message = " + e.getMessage());
                        imageMessage.setSendStatus(MessageSendStatus.ERROR);
                        sendMessageCallBack.onSent(imageMessage, MessageSendStatus.ERROR, "sendMessage onFailure:--exception:" + e.getMessage());
                        doSendMessageFailed(imageMessage);
                    }
                }
            } else if (TextUtils.isEmpty(localImagePath)) {
                // Neither an image URL nor a local path is present, so the send fails and the
                // stored record is marked ERROR.
                logger.d("both online imageUrl and localImagePath is invalid");
                imageMessage.setSendStatus(MessageSendStatus.ERROR);
                sendMessageCallBack.onSent(imageMessage, MessageSendStatus.ERROR, "图片地址为空");
                doSendMessageFailed(imageMessage);
            } else {
                logger.d("imageMessageContent's localImagePath is not null");
                // 获取原始图片
                // 1. 创建临时目录, 用于创建缩略图,上传图片
                String timeStr = String.valueOf(System.currentTimeMillis());
                // For a time string T, this gives FILDER_PATH/im/imgTmpT/, with
                // thumbnail_img_T.jpg and upload_img_T.jpg inside it. Each call gets its own
                // folder and file names.
                String tempFolderPath = ImageUtil.FILDER_PATH + File.separator + "im" + File.separator + "imgTmp" + timeStr + File.separator;
                String thumbnailImagePath = tempFolderPath + "thumbnail_img_" + timeStr + ".jpg";
                String originImgPath = tempFolderPath + "upload_img_" + timeStr + ".jpg";
                // GIFs are detected by the media type string ending in "image/gif". They skip both
                // the thumbnail and the recompression steps, so the original file serves as image
                // and thumbnail.
                String imageMediaType = ImageUtil.getMediaType(localImagePath);
                // 2. 生成缩略图, 并且记录其Path与Size
                if (!imageMediaType.endsWith("image/gif")) {
                    // The returned path replaces the planned one, so later steps use whatever path
                    // createThumbnail produced.
                    thumbnailImagePath = ImageUtil.createThumbnail(localImagePath, thumbnailImagePath);
                } else {
                    thumbnailImagePath = localImagePath;
                }
                // 3. 生成上传图片文件， 默认大小为200k， gif图片不做处理
                if (!imageMediaType.endsWith("image/gif")) {
                    // 200 * 1024 is 204800, passed as the size argument for the upload copy. The
                    // local path now points at the generated file and no longer at the user's
                    // original.
                    localImagePath = ImageUtil.createUploadImage(localImagePath, originImgPath, 200 * 1024);
                }
                // The thumbnail's width and height are read from the file on disk and stored on
                // the content below.
                BitmapFactory.Options opt = ImageUtil.getImageOpts(thumbnailImagePath);
                // 4. 重设本地图片和缩略图的链接
                thumbnailUrlBody = "file://" + thumbnailImagePath;
                imageUrlBody = "file://" + localImagePath;
                imageMessageContent.setThumbUrl(thumbnailUrlBody);
                imageMessageContent.setImageUrl(imageUrlBody);
                imageMessageContent.setImagePath(localImagePath);
                imageMessageContent.setThumbPath(thumbnailImagePath);
                imageMessageContent.setThumbWidth(opt.outWidth);
                imageMessageContent.setThumbHeight(opt.outHeight);
                imageMessage.setContent(imageMessageContent);
                // 5. 将Message存入到本地数据库
                boolean insert = CTChatMessageDbStore.instance().insertMessage(imageMessage);
                // 6. 对于本地数据库出现的问题进行回调
                if (insert) {
                    // The upload starts only after the record is inserted, so the record exists
                    // when the upload callbacks update or reinsert it.
                    logger.d("sending message");
                    sendMessageCallBack.onSent(imageMessage, MessageSendStatus.SENDING, "sending...");
                    // 开始上传并发送
                    uploadAndSendImageMessage(imageMessage, localImagePath, thumbnailImagePath, sendMessageCallBack);
                } else {
                    // If the insert fails, nothing is uploaded, and the message is reported and
                    // marked as ERROR.
                    logger.d("insert message to local db failed");
                    imageMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(imageMessage, MessageSendStatus.ERROR, "insert local db failed");
                    doSendMessageFailed(imageMessage);
                }
            }
        }
    }

    /**
     * 发送图片消息
     *
     * @param imMessage
     */
    private void uploadAndSendImageMessage(final IMMessage imMessage, final String originImageUrl, final String thumbImageUrl, IMSendMessageCallBack sendMessageCallBack) {
        // Uploads only the full image. The thumbnail path is used to read dimensions and a size
        // string for building the remote thumbnail URL. The image and thumbnail URLs are then
        // replaced, the message is sent over the socket path, and it is inserted into the store.
        logger.d("uploadAndSendImageMessage in...");
        List<String> list = new ArrayList<>();
        list.add(originImageUrl);
        // 1 for the single file. complete treats any other result count as a failure.
        final int fileUploadCount = list.size();
        CosManager.instance().uploadImageFileList(list, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                if (uploadResultInfo != null)
                    logger.d("uploadAndSendImageMessage & uploadImage process--uploadResult-" + uploadResultInfo.uploadResult);
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                // A null list or a count mismatch fails the send. All failure branches call the
                // callback without a null check.
                if (infoList != null && fileUploadCount == infoList.size()) {
                    logger.d("uploadAndSendImageMessage & uploadImage  complete--infoList-" + infoList.size());
                    try {
                        if (infoList.get(0).uploadResult) {
                            BitmapFactory.Options opt = ImageUtil.getImageOpts(thumbImageUrl);
                            // The returned string is inserted into the remote URL before its
                            // extension to form the thumbnail URL.
                            String minImageUrl = ImageUtil.getThumbnailSizeForServer(thumbImageUrl);
                            String thumUrl = null;

                            String url = infoList.get(0).remoteFilePath;
                            logger.d("uploadPicture complete and servicePath---" + url);
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url) && url.contains(".")) {
                                int index = url.lastIndexOf(".");
                                thumUrl = url.substring(0, index) +
                                        minImageUrl + url.substring(index, url.length());
                                logger.d("uploadPicture  complete and thumbnailUrlBody---" + thumUrl);
                            }
                            IMImageMessage imageMessageContent = (IMImageMessage) imMessage.getContent();
                            imageMessageContent.setImageUrl(url);
                            imageMessageContent.setThumbUrl(thumUrl);
                            imMessage.setContent(imageMessageContent);
                            // The send starts before the thumbnail width and height are set below.
                            // The insert that follows includes them.
                            sendMessageWithTcpPipe(imMessage, sendMessageCallBack);

                            imageMessageContent.setThumbWidth(opt.outWidth);
                            imageMessageContent.setThumbHeight(opt.outHeight);
                            // Stores the message with its remote URLs. Whether this adds or
                            // replaces a record depends on the store's insertMessage.
                            CTChatMessageDbStore.instance().insertMessage(imMessage);
                        } else {
                            logger.d("uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            imMessage.setSendStatus(MessageSendStatus.ERROR);
                            sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure:--uploadResultInfo.uploadResult: false");
                            doSendMessageFailed(imMessage);
                        }
                    } catch (Exception e) {
                        logger.d("uploadPicture onFailure:--parse image upload exception:");
                        imMessage.setSendStatus(MessageSendStatus.ERROR);
                        sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure:--parse image upload exception:");
                        doSendMessageFailed(imMessage);
                    }
                } else {
                    logger.d("uploadPicture onFailure: image upload return null list");
                    imMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(imMessage, MessageSendStatus.ERROR, "uploadPicture onFailure: image upload return null list");
                    doSendMessageFailed(imMessage);
                }
            }
        });
    }

    /**
     * 发送消息失败
     */
    private void doSendMessageFailed(IMMessage message) {
        logger.d("doSendMessageFailed in ...");
        // Marks the stored record ERROR by partner id and local id. The in-memory status and the
        // callback are handled separately by each caller.
        CTChatMessageDbStore.instance().updateLocalMesssageExtendStatusForConversationAndLocalID(message.getPartnerJId(), message.getLocalId(), MessageStatus.ERROR.getValue());
    }

    /**
     * 发送语音消息
     *
     * @param audioMessage
     */
    public void sendAudioMessage(IMMessage audioMessage, IMSendMessageCallBack sendMessageCallBack) {
        logger.d("sendAudioMessage in...");
        if (audioMessage == null) {
            logger.e("sendAudioMessage exception with null message");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }
        // A null message or null content only reports when a callback exists. A non-positive
        // duration calls the callback without a null check and also marks the stored record ERROR.
        IMAudioMessage audioMessageContent = (IMAudioMessage) audioMessage.getContent();
        if (audioMessageContent == null) {
            logger.e("sendCardMessage exception with null message content");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        } else if (audioMessageContent.getDuration() <= 0) {
            logger.d("音频时间 <= 0");
            sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "音频时间<=0");
            doSendMessageFailed(audioMessage);
            return;
        }
        // An audio URL that is a valid remote URL means the file is already uploaded, so the
        // message is sent directly.
        String audioUrl = audioMessageContent.getUrl();
        if (!TextUtils.isEmpty(audioUrl) && StringUtil.isUrl(audioUrl)) {
            logger.d("valid audio online url and duration, send message directly。");
            sendMessageWithTcpPipe(audioMessage, sendMessageCallBack);
        } else {
            // Without a remote URL, a local path is required. An empty path fails with the same
            // error text used for a non-positive duration.
            String localAudiourl = audioMessageContent.getPath();
            if (TextUtils.isEmpty(localAudiourl)) {
                logger.d("both audio online and local url invalid");
                sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "音频时间<=0");
                doSendMessageFailed(audioMessage);
                return;
            }
            uploadAndSendAudioMessage(audioMessage, sendMessageCallBack);
        }
    }

    /**
     * 发送语音消息
     *
     * @param audioMessage
     */
    private void uploadAndSendAudioMessage(final IMMessage audioMessage, final IMSendMessageCallBack sendMessageCallBack) {
        logger.d("uploadAndSendAudioMessage in...");
        // Uploads the audio's local path as the only file through the voice upload list and
        // finishes in complete.
        final IMAudioMessage audioMessageContent = (IMAudioMessage) audioMessage.getContent();
        List<String> list = new ArrayList<>();
        list.add(audioMessageContent.getPath());
        final int fileUploadCount = list.size();
        CosManager.instance().uploadVoiceFileList(list, new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                if (uploadResultInfo != null) {
                    logger.d("uploadAndSendAudioMessage & uploadVoice process--uploadResult-" + uploadResultInfo.uploadResult);
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {
                if (infoList != null && fileUploadCount == infoList.size()) {
                    logger.d("uploadAndSendAudioMessage & uploadVoice complete--infoList-" + infoList.size());
                    try {
                        CtripFileUploader.UploadResultInfo uploadResultInfo = infoList.get(0);
                        if (uploadResultInfo.uploadResult) {
                            String url = uploadResultInfo.remoteFilePath;
                            IMAudioMessage audioMessageContent = (IMAudioMessage) audioMessage.getContent();
                            audioMessageContent.setUrl(url);
                            // The file name is derived from the remote URL, not from the local
                            // path.
                            audioMessageContent.setFileName(FileUtil.getFileName(url));
                            logger.d("uploadVoice complete and servicePath---" + url);
                            audioMessage.setContent(audioMessageContent);
                            // Sends over the socket path first and then stores the message with
                            // its remote URL.
                            sendMessageWithTcpPipe(audioMessage, sendMessageCallBack);
                            CTChatMessageDbStore.instance().insertMessage(audioMessage);
                        } else {
                            logger.d("uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                            audioMessage.setSendStatus(MessageSendStatus.ERROR);
                            sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "uploadVoice onFailure:--uploadResultInfo.uploadResult: false");
                            doSendMessageFailed(audioMessage);
                        }
                    } catch (Exception e) {
                        logger.d("uploadVoice onFailure:--exception:" + e.getMessage());
                        audioMessage.setSendStatus(MessageSendStatus.ERROR);
                        sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "uploadVoice onFailure:--exception:" + e.getMessage());
                        doSendMessageFailed(audioMessage);
                    }
                } else {
                    logger.d("uploadAudio onFailure: audio upload return null list");
                    audioMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(audioMessage, MessageSendStatus.ERROR, "uploadVoice onFailure");
                    doSendMessageFailed(audioMessage);
                }
            }
        });
    }

    /**
     * 发送文件消息
     *
     * @param fileMessage
     */
    public void sendFileMessage(IMMessage fileMessage, IMSendMessageCallBack sendMessageCallBack) {
        logger.d("sendFileMessage in...");
        if (fileMessage == null) {
            logger.e("sendFileMessage exception with null message");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(fileMessage, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }
        // The size check calls the callback without a null check, like the checks for audio and
        // video.
        IMFileMessage fileMessageContent = (IMFileMessage) fileMessage.getContent();
        if (fileMessageContent == null) {
            logger.e("sendFileMessage exception with null message content");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(fileMessage, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        } else if (fileMessageContent.getFileSize() <= 0) {
            logger.d("文件size <= 0");
            sendMessageCallBack.onSent(fileMessage, MessageSendStatus.ERROR, "文件size <= 0");
            doSendMessageFailed(fileMessage);
            return;
        }
        // A file URL that passes StringUtil.isUrl skips the upload. Otherwise a local file path is
        // required, and its absence fails with the text shared with audio.
        String fileUrl = fileMessageContent.getFileUrl();
        if (!TextUtils.isEmpty(fileUrl) && StringUtil.isUrl(fileUrl)) {
            logger.d("valid file online url and duration, send message directly。");
            sendMessageWithTcpPipe(fileMessage, sendMessageCallBack);
        } else {
            String localFileUrl = fileMessageContent.getFilePath();
            if (TextUtils.isEmpty(localFileUrl)) {
                logger.d("both audio online and local url invalid");
                sendMessageCallBack.onSent(fileMessage, MessageSendStatus.ERROR, "音频时间<=0");
                doSendMessageFailed(fileMessage);
                return;
            }
            uploadAndSendFileMessage(fileMessage, sendMessageCallBack);
        }
    }

    /**
     * 发送文件消息
     *
     * @param fileMessage
     */
    private void uploadAndSendFileMessage(final IMMessage fileMessage, final IMSendMessageCallBack sendMessageCallBack) {
        logger.d("uploadAndSendFileMessage in...");
        // Unlike the image and audio uploads, the result is handled in process, one result at a
        // time. complete is empty, so everything happens per result.
        final IMFileMessage fileMessageContent = (IMFileMessage) fileMessage.getContent();
        List<String> list = new ArrayList<>();
        list.add(fileMessageContent.getFilePath());
        CtripFileUploader.UploadFileListCallBack uploadFileListCallBack = new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                // Clears the uploading mark first, which also posts an event with false, whether
                // the result succeeded or not. A later send for this local id will then start a
                // new upload.
                updateUploadStatus(fileMessage.getLocalId(), false, null);
                // A null result counts as a failure, the same as uploadResult false.
                if (uploadResultInfo != null && uploadResultInfo.uploadResult) {
                    logger.d("uploadAndSendFileMessage & uploadFile process--uploadResult-" + uploadResultInfo.uploadResult);
                    String url = uploadResultInfo.remoteFilePath;
                    IMFileMessage fileMessageContent = (IMFileMessage) fileMessage.getContent();
                    fileMessageContent.setFileUrl(url);
                    logger.d("uploadAndSendFileMessage complete and servicePath---" + url);
                    fileMessage.setContent(fileMessageContent);
                    // The remote URL is set on the content before the socket send, and the message
                    // is stored afterwards.
                    sendMessageWithTcpPipe(fileMessage, sendMessageCallBack);
                    CTChatMessageDbStore.instance().insertMessage(fileMessage);
                } else {
                    logger.d("uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false");
                    fileMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(fileMessage, MessageSendStatus.ERROR, "uploadAndSendFileMessage onFailure:--uploadResultInfo.uploadResult: false");
                    doSendMessageFailed(fileMessage);
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {

            }
        };
        // An upload already running for this local id gets this new callback in place of its old
        // one, and no second upload starts. The mark is only trusted if an uploader object was
        // stored for it.
        if (isUploading(fileMessage.getLocalId())) {
            CtripFileUploader uploader = getCurrentInstance(fileMessage.getLocalId());
            if (uploader != null) {
                logger.d("uploadAndSendFileMessage & updateCallBack");
                uploader.updateCallBack(uploadFileListCallBack);
                return;
            }
        }
        // Starts the upload and then records it as running under the local id, with the uploader
        // kept so a later send can swap its callback.
        CtripFileUploader fileUploader = CosManager.instance().uploadOfficeFileList(list, uploadFileListCallBack);
        updateUploadStatus(fileMessage.getLocalId(), true, fileUploader);
    }

    /**
     * 更新localId对应的文件上传状态，并通知上传状态变化
     */
    public static void updateUploadStatus(String messageLocalId, boolean bool, CtripFileUploader fileUploader) {
        // Empty ids and "-1" are ignored completely: no event is posted and nothing is tracked.
        // For other ids, the event with the new state is posted before the bookkeeping changes.
        if (TextUtils.isEmpty(messageLocalId) || "-1".equals(messageLocalId)) {
            return;
        }

        EventBus.getDefault().post(new IMFileUploadEvent(messageLocalId, bool));

        // Both static collections are created lazily here. isUploading and getCurrentInstance
        // treat null as "no uploads".
        if (fileUploadingList == null) {
            fileUploadingList = new ArrayList<>();
        }

        if (fileUploadingInstance == null) {
            fileUploadingInstance = new HashMap<>();
        }

        if (bool) {
            // The contains check keeps each local id in the list at most once, even if uploads are
            // marked as started repeatedly.
            if (!fileUploadingList.contains(messageLocalId)) {
                fileUploadingList.add(messageLocalId);
            }
            // Replaces any earlier uploader for this id. A null uploader can be stored, and
            // getCurrentInstance then returns null.
            fileUploadingInstance.put(messageLocalId, fileUploader);
        } else {
            if (fileUploadingList.contains(messageLocalId)) {
                fileUploadingList.remove(messageLocalId);
            }
            // The id is removed from both the list and the map, so isUploading and
            // getCurrentInstance both report nothing for it afterwards.
            fileUploadingInstance.remove(messageLocalId);
        }
    }

    /**
     * localId文件上传对应的fileUploader
     */
    public static Map<String, CtripFileUploader> fileUploadingInstance;

    /**
     * 正由于上传文件的localId集合
     */
    public static List<String> fileUploadingList;

    /**
     * Returns the uploader recorded for a local id, or null for an empty id, for "-1", before any
     * tracking, or for an id that is not tracked.
     */
    public static CtripFileUploader getCurrentInstance(String localId) {
        if (TextUtils.isEmpty(localId) || localId.equals("-1")) {
            return null;
        }
        if (fileUploadingInstance != null && fileUploadingInstance.containsKey(localId)) {
            return fileUploadingInstance.get(localId);
        }
        return null;
    }

    /**
     * 当前localId是否正在上传
     *
     * @param localId
     * @return
     */
    public static boolean isUploading(String localId) {
        // Checks only the id list, not the uploader map. The upload methods therefore also check
        // that getCurrentInstance returns an uploader.
        return !TextUtils.isEmpty(localId) && !"-1".equals(localId) && fileUploadingList != null && fileUploadingList.contains(localId);
    }

    /**
     * 发送视频消息
     *
     * @param videoMessage
     */
    public void sendVideoMessage(IMMessage videoMessage, IMSendMessageCallBack sendMessageCallBack) {
        // Follows the same checks as sendFileMessage: a null message or null content reports only
        // when a callback exists, and a non-positive size reports ERROR and marks the stored
        // record.
        logger.d("sendVideoMessage in...");
        if (videoMessage == null) {
            logger.e("sendVideoMessage exception with null message");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(videoMessage, MessageSendStatus.ERROR, "illegal message : message can't be null.");
            }
            return;
        }
        IMVideoMessage videoMessageContent = (IMVideoMessage) videoMessage.getContent();
        if (videoMessageContent == null) {
            logger.e("sendVideoMessage exception with null message content");
            if (sendMessageCallBack != null) {
                sendMessageCallBack.onSent(videoMessage, MessageSendStatus.ERROR, "illegal message content  : message content can't be null.");
            }
            return;
        } else if (videoMessageContent.getSize() <= 0) {
            logger.d("文件size <= 0");
            sendMessageCallBack.onSent(videoMessage, MessageSendStatus.ERROR, "文件size <= 0");
            doSendMessageFailed(videoMessage);
            return;
        }
        // A video URL that passes StringUtil.isUrl is sent directly. Otherwise the local path must
        // be present for the upload.
        String fileUrl = videoMessageContent.getUrl();
        if (!TextUtils.isEmpty(fileUrl) && StringUtil.isUrl(fileUrl)) {
            logger.d("valid file online url and duration, send message directly。");
            sendMessageWithTcpPipe(videoMessage, sendMessageCallBack);
        } else {
            String localFileUrl = videoMessageContent.getPath();
            if (TextUtils.isEmpty(localFileUrl)) {
                logger.d("both audio online and local url invalid");
                sendMessageCallBack.onSent(videoMessage, MessageSendStatus.ERROR, "视频时间<=0");
                doSendMessageFailed(videoMessage);
                return;
            }
            uploadAndSendVideoMessage(videoMessage, sendMessageCallBack);
        }
    }

    /**
     * 发送视频消息
     *
     * @param videoMessage
     */
    private void uploadAndSendVideoMessage(final IMMessage videoMessage, final IMSendMessageCallBack sendMessageCallBack) {
        logger.d("uploadAndSendVideoMessage in...");
        // Like uploadAndSendFileMessage, the result is handled in process and complete is empty.
        final IMVideoMessage videoMessageContent = (IMVideoMessage) videoMessage.getContent();
        List<String> list = new ArrayList<>();
        list.add(videoMessageContent.getPath());
        CtripFileUploader.UploadFileListCallBack uploadFileListCallBack = new CtripFileUploader.UploadFileListCallBack() {
            @Override
            public void process(CtripFileUploader.UploadResultInfo uploadResultInfo) {
                // The uploading mark is cleared before the result is checked, so both success and
                // failure free this local id for a later upload.
                updateUploadStatus(videoMessage.getLocalId(), false, null);
                if (uploadResultInfo != null && uploadResultInfo.uploadResult) {
                    logger.d("uploadAndSendVideoMessage & uploadVideo process--uploadResult-" + uploadResultInfo.uploadResult);
                    String url = uploadResultInfo.remoteFilePath;
                    // The upload result also carries a cover URL, which is stored on the video
                    // content together with the remote video URL.
                    String cover = uploadResultInfo.coverUrl;
                    IMVideoMessage video = (IMVideoMessage) videoMessage.getContent();
                    video.setUrl(url);
                    video.setCover(cover);
                    logger.d("uploadAndSendVideoMessage complete and servicePath---" + url);
                    videoMessage.setContent(video);
                    // Sends after the URL and cover are set, then stores the message with both.
                    sendMessageWithTcpPipe(videoMessage, sendMessageCallBack);
                    CTChatMessageDbStore.instance().insertMessage(videoMessage);
                } else {
                    logger.d("uploadAndSendVideoMessage onFailure:--uploadResultInfo.uploadResult: false");
                    videoMessage.setSendStatus(MessageSendStatus.ERROR);
                    sendMessageCallBack.onSent(videoMessage, MessageSendStatus.ERROR, "uploadAndSendVideoMessage onFailure:--uploadResultInfo.uploadResult: false");
                    doSendMessageFailed(videoMessage);
                }
            }

            @Override
            public void complete(ArrayList<CtripFileUploader.UploadResultInfo> infoList) {

            }
        };
        // When this localId already has an upload in progress, its callback is replaced so the
        // result reaches this caller, and no second upload starts.
        if (isUploading(videoMessage.getLocalId())) {
            CtripFileUploader uploader = getCurrentInstance(videoMessage.getLocalId());
            if (uploader != null) {
                logger.d("uploadAndSendVideoMessage & updateCallBack");
                uploader.updateCallBack(uploadFileListCallBack);
                return;
            }
        }
        // uploadOfficeFileList is also used for files. The returned uploader is recorded so a
        // repeated send for the same local id can reuse it.
        CtripFileUploader fileUploader = CosManager.instance().uploadOfficeFileList(list, uploadFileListCallBack);
        updateUploadStatus(videoMessage.getLocalId(), true, fileUploader);
    }
}
