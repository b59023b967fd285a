/*
 * Builds tracing payloads for the chat SDK. Each public report or trace method fills a fresh
 * string map with event fields and hands it, under a fixed or derived event key, to one sink. Most
 * methods first call addCommonFields, so their payloads carry the channel, SDK version and agent
 * code read from ChatConfig; they then add conversation, login, request, error or user fields
 * through the shared add helpers. The sinks are ImTraceSender's logTrace, logDevTrace, logMetric,
 * logNumberMetric and logCustomTrace, plus direct UBTLogUtil.logDevTrace calls in a few methods.
 * No state is kept between calls, and three methods move their work to a background thread through
 * ThreadUtils.
 */
package com.ctrip.implus.lib.logtrace;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.LoginInfo;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.OSUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import app.account.ChatConfig;
import app.account.ImUserSession;

import app.request.BaseRequest;

import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.business.videoupload.bean.VideoUploadTaskInfo;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class declares no fields, so each report is built only from its
 * arguments and from the ChatConfig and ImUserSession singletons as they stand at that moment.
 */
public class ImTraceLogger {

    /**
     * Sends the caller's status text under statusStr as a dev trace rather than a normal trace;
     * the text is stored exactly as given, including null.
     */
    public static void reportCheckThreadStatus(String checkStr) {
        Map<String, String> ubtData = new HashMap<>();
        ubtData.put("statusStr", checkStr);
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_check_thread", ubtData);
    }

    public static void reportMessageUserInfo(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // bizType and the current user account are added only when message is non-null; a null
        // message still sends the event, carrying just the common fields.
        if (message != null) {
            ubtData.put("bizType", message.getBizType());
            ubtData.put("user", ImUserSession.getInstance().getUserAccount());
        }
        ImTraceSender.getInstance().logTrace("188510", ubtData);
    }

    /**
     * Both ids are stored as given, with no null check, so a missing id simply appears as a null
     * value in the map.
     */
    public static void reportSessionMessageId(String sessionId, String messageId) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("sessionid", sessionId);
        ubtData.put("messageId", messageId);
        ImTraceSender.getInstance().logTrace("113339", ubtData);
    }

    public static void reportGroupQuoteMessage(Message uploadMessage, Conversation conversation) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // Only uploadMessage is null-checked, but conversation is read inside this block, so
        // callers must pass a non-null conversation whenever uploadMessage is non-null.
        if (uploadMessage != null) {
            ubtData.put("bizType", uploadMessage.getBizType());
            ubtData.put("partnerJid", uploadMessage.getPartnerId());
            ubtData.put("sessionId", conversation.getSessionId());
            ubtData.put("msgid", uploadMessage.getMessageId());
            ubtData.put("user", ImUserSession.getInstance().getUserAccount());
        }
        ImTraceSender.getInstance().logTrace("im_groupchat_quote", ubtData);
    }

    /**
     * Entry here and exit in reportConversationExit send the same conversation fields under
     * different keys, so the two events can be matched by partnerId and bizType.
     */
    public static void reportConversationEntry(Conversation conversation) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ImTraceSender.getInstance().logTrace("103728", ubtData);
    }

    /**
     * 本地消息存储结果
     */
    public static void reportMsgSyncToDb(boolean isSuccess, List<String> insertList, List<String> updateList,
                                         long timeCost, String msg) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // toString gives the bracketed list form, so ids a and b are stored as "[a, b]"; both
        // lists must be non-null because they are dereferenced without a check.
        ubtData.put("insertList", insertList.toString());
        ubtData.put("updateList", updateList.toString());
        // reason is added only for a non-empty msg, so a successful sync usually carries no reason
        // key at all.
        if (!TextUtils.isEmpty(msg))
            ubtData.put("reason", msg);

        // The flag only picks the metric key; the value is timeCost divided by 1000 as a double,
        // so 1500 is reported as 1.5 and fractions are kept rather than cut off.
        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_implus_msg_sync_dbw_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_implus_msg_sync_dbw_fail", timeCost / 1000D, ubtData);
        }
    }

    public static void reportConversationExit(Conversation conversation) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ImTraceSender.getInstance().logTrace("103729", ubtData);
    }

    /**
     * 消息接收结果
     */
    public static void reportMsgReceiveResult(boolean isSuccess, List<String> msgIdList, long timeCost, String msg) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // Same list rendering as the sync report: ids x and y become "[x, y]", and the list must
        // not be null.
        ubtData.put("msgIdList", msgIdList.toString());
        if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }

        // Success and failure share one payload shape and differ only in the metric key, with
        // timeCost scaled by 1000 exactly as in reportMsgSyncToDb.
        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_implus_msg_receive_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_implus_msg_receive_fail", timeCost / 1000D, ubtData);
        }
    }

    public static void reportConversationStar(Conversation conversation, String type) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        // The star value is added only for a non-null conversation, while page is always added,
        // even when type is null.
        if (conversation != null) {
            ubtData.put("star", String.valueOf(conversation.getStar()));
        }
        ubtData.put("page", type);
        ImTraceSender.getInstance().logTrace("103733", ubtData);
    }

    public static void reportWrongMessageClick(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // content here is the title from MessageUtils.generateMsgConTitle, not the serialized
        // message body that reportMessageStatusUpdate records.
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            String msgTitle = MessageUtils.generateMsgConTitle(message);
            ubtData.put("content", msgTitle);
        }
        ImTraceSender.getInstance().logDevTrace("b_implus_msg_wrong_click", ubtData);
    }

    public static void reportTabClick(String tab) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("tab", tab);
        ImTraceSender.getInstance().logTrace("103727", ubtData);
    }

    public static void reportDefaultView() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103741", ubtData);
    }

    public static void reportConnectCompensate(boolean isCheckComFirst, boolean isConnect, String action,
                                               boolean isFinish, String compensateStatusStr, String msgStr) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // addUserInfo adds a userInfo string built from the session's account and account type.
        addUserInfo(ubtData);

        // Each boolean is stored as "true" or "false"; isFinish goes under hasCallBack and
        // compensateStatusStr under errorMsg.
        ubtData.put("isCheckFirst", String.valueOf(isCheckComFirst));
        ubtData.put("isConnect", String.valueOf(isConnect));
        ubtData.put("status", action);
        ubtData.put("hasCallBack", String.valueOf(isFinish));
        ubtData.put("errorMsg", compensateStatusStr);
        ubtData.put("exceptionMsg", msgStr);
        // Sent straight through UBTLogUtil rather than ImTraceSender.
        UBTLogUtil.logDevTrace("b_implus_connect_compensate", ubtData);
    }

    public static void reportScreenView() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103726", ubtData);
    }

    public static void reportFilterClick() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("b_implus_filter_click", ubtData);
    }

    public static void reportConversationType(String type, String id) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);

        // The first argument is stored under conversation and the second under conversationType,
        // in that order.
        ubtData.put("conversation", type);
        ubtData.put("conversationType", id);
        ImTraceSender.getInstance().logTrace("104183", ubtData);
    }

    public static void reportFilterDone(Map<String, String> map) {
        // Adds the common fields into the caller's own map, so the caller sees them afterwards; a
        // null map skips them and null is passed on to logTrace.
        addCommonFields(map);
        ImTraceSender.getInstance().logTrace("b_implus_filter_done", map);
    }

    public static void reportSessionOpen() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("104182", ubtData);
    }

    public static void reportConversationInfo(String title, Conversation conversation) {
        Map<String, String> logData = new HashMap<>();
        addCommonFields(logData);

        logData.put("from", title);
        if (conversation != null) {
            // The whole conversation is stored as its toString output, so what appears depends on
            // Conversation's toString.
            logData.put("conversation", conversation.toString());

        }
        ImTraceSender.getInstance().logDevTrace("b_implus_conv_info", logData);
    }

    public static void reportTopTabIndex(int index) {
        Map<String, String> logData = new HashMap<>();
        // index is written before the common fields, which would replace it only if they shared a
        // key, and they do not.
        logData.put("index", String.valueOf(index));
        addCommonFields(logData);
        ImTraceSender.getInstance().logDevTrace("b_implus_dev_top_tab", logData);
    }

    public static void reportConversationOwner(Conversation conversation, boolean isAssign, String mode) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        // The boolean becomes the string "true" or "false"; mode goes under page.
        ubtData.put("isOwner", isAssign ? "true" : "false");
        ubtData.put("page", mode);
        ImTraceSender.getInstance().logTrace("103736", ubtData);
    }

    /**
     * Same fields as reportConversationOwner but a different event key.
     */
    public static void reportConversationOwnerExit(Conversation conversation, boolean isAssign, String mode) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ubtData.put("isOwner", isAssign ? "true" : "false");
        ubtData.put("page", mode);
        ImTraceSender.getInstance().logTrace("103734", ubtData);
    }

    public static void reportTranslateRequest(String id, boolean isFromMenu) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("messageId", id);
        // The isFromMenu flag is stored under isFromTranslate.
        ubtData.put("isFromTranslate", isFromMenu ? "true" : "false");
        ImTraceSender.getInstance().logTrace("131355", ubtData);
    }

    public static void reportTranslateSuccess(Message message, String isSuccess, String msgStr) {
        // A null message drops the event entirely rather than sending a partial one.
        if (message == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // The partner id is stored as sessionid; the locale is read from OSUtils when the report
        // is built, not when the translation was made.
        ubtData.put("sessionid", message.getPartnerId());
        ubtData.put("messageId", message.getMessageId());
        ubtData.put("translateResult", isSuccess);
        ubtData.put("source", msgStr);
        ubtData.put("locale", OSUtils.getCurrentLocale());
        ImTraceSender.getInstance().logTrace("104158", ubtData);
    }

    public static void reportFileDownloadFail(Number duration, Map<String, ?> map) {
        // Passes duration and map through unchanged; no common fields are added here.
        ImTraceSender.getInstance().logNumberMetric("o_im_file_download_fail", duration, map);
    }

    /**
     * Same null guard and fields as reportTranslateSuccess; only the event key differs.
     */
    public static void reportTranslateResult(Message message, String isSuccess, String msgStr) {
        if (message == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("sessionid", message.getPartnerId());
        ubtData.put("messageId", message.getMessageId());
        ubtData.put("translateResult", isSuccess);
        ubtData.put("source", msgStr);
        ubtData.put("locale", OSUtils.getCurrentLocale());
        ImTraceSender.getInstance().logTrace("104157", ubtData);
    }

    public static void reportFileDownloadSuccess(Number duration, Map<String, ?> map) {
        // Counterpart of reportFileDownloadFail with the success key and the same pass-through.
        ImTraceSender.getInstance().logNumberMetric("o_im_file_download_success", duration, map);
    }

    public static void reportMessageSourceResult(String sessionId, String messageId, String translation,
                                                 String locale, boolean isSuccess) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("sessionid", sessionId);
        ubtData.put("messageId", messageId);
        // The translation is recorded only on success, so a failed result carries issuccessful
        // "false" with no source.
        if (isSuccess) {
            ubtData.put("source", translation);
        }
        ubtData.put("issuccessful", isSuccess ? "true" : "false");
        ubtData.put("locale", locale);
        ImTraceSender.getInstance().logTrace("113340", ubtData);
    }

    public static void reportAgentAction() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103738", ubtData);
    }

    /**
     * Nothing here is null-checked: message, its content and its send status must all be non-null.
     */
    public static void reportMessageStatusUpdate(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("bizType", message.getBizType());
        String msgContent = message.getContent().serialMessageContent();
        ubtData.put("content", msgContent);
        ubtData.put("localId", message.getLocalId());
        ubtData.put("msgId", message.getMessageId());
        ubtData.put("gid", message.getPartnerId());
        ubtData.put("updatedSendStatus", message.getSendStatus().toString());
        // Sent straight through UBTLogUtil as a dev trace, bypassing ImTraceSender.
        UBTLogUtil.logDevTrace("b_implus_msg_status_update", ubtData);
    }

    public static void reportSettingsOpen() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103740", ubtData);
    }

    /**
     * 记录消息发送结果
     */
    public static void reportMessageSendResult(Message message, boolean isSuccess,
                                               long timeCost, String msg, String type) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // The message-derived fields, including both the generated title and the serialized
        // content, are added only for a non-null message.
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("messageId", message.getMessageId());
            ubtData.put("partnerJid", message.getPartnerId());

            String msgTitle = MessageUtils.generateMsgConTitle(message);
            ubtData.put("title", msgTitle);

            String msgContent = message.getContent().serialMessageContent();
            ubtData.put("content", msgContent);
        }
        if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }

        // The key is built from type, so type "image" gives b_implus_msg_image_success or
        // b_implus_msg_image_fail, with timeCost scaled by 1000.
        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_implus_msg_" + type + "_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_implus_msg_" + type + "_fail", timeCost / 1000D, ubtData);
        }
    }

    public static void reportBackgroundBizType(String value) {
        // Returns at once; the report runs later on a background thread, so the user account is
        // read when the task runs, not when this is called.
        ThreadUtils.runOnBackgroundThread(() -> {
            reportBizTypeAgent(value);
        });
    }

    /**
     * All three values are stored before the common fields are added.
     */
    public static void reportVdrOption(String bizType, String key, String value) {
        Map<String, String> logData = new HashMap<>();
        logData.put("bizType", bizType);
        logData.put("key", key);
        logData.put("option", value);
        addCommonFields(logData);
        ImTraceSender.getInstance().logDevTrace("b_implus_vdr_option", logData);
    }

    public static void reportBizContent(String title, String content, String agentId) {
        // Defers to reportQuickReplyShortcut on a background thread, with the same timing as
        // reportBackgroundBizType.
        ThreadUtils.runOnBackgroundThread(() -> {
            reportQuickReplyShortcut(title, content, agentId);
        });
    }

    public static void reportVideoUpload(Message message, boolean isSuccess, VideoUploadTaskInfo info) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);

        if (message != null) {
            // The cast assumes the message content is a VideoMessage.
            VideoMessage videoMessage = (VideoMessage) message.getContent();

            String fromValue = null;
            try {
                // Reads from out of the ext JSON, removes it and writes the ext back into the
                // message, so the caller's message loses that key. If ext has no from value or is
                // not valid JSON, the exception is caught before any change, ext stays as it was
                // and video_source is null.
                JSONObject json = new JSONObject(videoMessage.getExt());
                fromValue = json.getString("from");
                json.remove("from");
                videoMessage.setExt(json.toString());
                message.setContent(videoMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ubtData.put("bizType", message.getBizType());
            ubtData.put("agent", ImUserSession.getInstance().getUserAccount());
            ubtData.put("video_source", fromValue);
            // The size is divided by 1024 and suffixed with KB; the duration gets an s suffix.
            ubtData.put("video_size", videoMessage.getSize() / 1024L + "KB");

            ubtData.put("video_length", videoMessage.getDuration() + "s");
            // A null info is reported as "0s"; any failure is recorded as the string "false", not
            // "fail".
            ubtData.put("uploading_time", (info != null ? info.getTaskDuration() : 0L) + "s");
            ubtData.put("uploading_result", isSuccess ? "success" : "false");
        }
        ImTraceSender.getInstance().logTrace("188505", ubtData);
    }

    public static void reportBizContentAgent(String title, String content) {
        // Defers to reportBizContentAgentTask on a background thread.
        ThreadUtils.runOnBackgroundThread(() -> {
            reportBizContentAgentTask(title, content);
        });
    }

    public static void reportCloseSession() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103737", ubtData);
    }

    public static void reportLeaveSession() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103745", ubtData);
    }

    /**
     * message and its content are read without a null check, so both must be non-null.
     */
    public static void reportFilteredMessage(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("bizType", message.getBizType());
        String msgContent = message.getContent().serialMessageContent();
        ubtData.put("content", msgContent);
        ubtData.put("msgId", message.getMessageId());
        ubtData.put("gid", message.getPartnerId());
        // Goes straight to UBTLogUtil, like reportMessageStatusUpdate.
        UBTLogUtil.logDevTrace("b_implus_filtered_message", ubtData);
    }

    public static void reportConversationPage(Conversation conversation, String type) {
        HashMap<String, String> ubtData = new HashMap<>();
        // page is written before the common and conversation fields, none of which use that key.
        ubtData.put("page", type);
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ImTraceSender.getInstance().logTrace("103731", ubtData);
    }

    public static void reportLocalMsgCount(int size) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // Concatenating with an empty string turns the count into text, so 7 becomes "7".
        ubtData.put("count", size + "");
        ImTraceSender.getInstance().logDevTrace("b_implus_get_local_msg_count", ubtData);
    }

    public static void reportConversationDetail(Conversation conversation) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ImTraceSender.getInstance().logTrace("103735", ubtData);
    }

    public static void reportRequestSuccess(BaseRequest<?> request, ResultCallBack.StatusCode code,
                                            com.alibaba.fastjson.JSONObject message) {
        // A null request drops the report. The event key comes from request.getExtraInfo(), so
        // each request picks its own key.
        if (request == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addRequestFields(ubtData, request, code, message);
        // Success goes through logTrace, while reportRequestFailure sends the same fields through
        // logDevTrace under the same key.
        ImTraceSender.getInstance().logTrace(request.getExtraInfo(), ubtData);
    }

    public static void reportRequestFailure(BaseRequest<?> request, ResultCallBack.StatusCode code,
                                            com.alibaba.fastjson.JSONObject message) {
        if (request == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addRequestFields(ubtData, request, code, message);
        ImTraceSender.getInstance().logDevTrace(request.getExtraInfo(), ubtData);
    }

    /**
     * @param result 返回的错误结果，只取ResponseStatus段数据，其他不取
     */
    public static void reportHttpCall(String url, boolean isSuccess, long timeCost,
                                      com.alibaba.fastjson.JSONObject result) {
        // Passes an empty msg, so a null result never gets a reason field through this path.
        reportHttpCallDetail(url, isSuccess, timeCost, result, "");
    }

    public static void reportHttpCallDetail(String url, boolean isSuccess, long timeCost,
                                            @Nullable com.alibaba.fastjson.JSONObject result, String msg) {
        HashMap<String, String> ubtData = new HashMap<>();
        String responseStatus = "";
        // When result is present, msg is ignored; only the ResponseStatus object is kept, both as
        // a whole JSON string and as split-out error fields.
        if (result != null) {
            com.alibaba.fastjson.JSONObject status = result.getJSONObject("ResponseStatus");
            if (status != null) {
                responseStatus = status.toJSONString();
                //上报业务的错误码和体验结果的错误码
                addErrorFields(ubtData, status);
            }
        } else if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }

        // Common fields go in after the error fields; their keys differ, so neither overwrites the
        // other.
        addCommonFields(ubtData);
        ubtData.put("method", url);
        ubtData.put("success", String.valueOf(isSuccess));
        //包含错误码和错误信息等
        ubtData.put("ResponseStatus", responseStatus);

        // Metric key follows the success flag, and timeCost is divided by 1000 as elsewhere: 800
        // becomes 0.8.
        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_im_http_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_im_http_fail", timeCost / 1000D, ubtData);
        }
    }

    public static void reportTransferResult(ResultCallBack.StatusCode result) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // Only SUCCESS maps to "SUCCESS"; every other code, including null, is reported as
        // "FAILED".
        ubtData.put("result", (result == ResultCallBack.StatusCode.SUCCESS) ? "SUCCESS" : "FAILED");
        ImTraceSender.getInstance().logTrace("103966", ubtData);
    }

    /**
     * A null map is skipped without error. These keys overwrite any same-named entries already in
     * the map, and appVersion holds the agent code, not the SDK version.
     */
    public static void addCommonFields(Map<String, String> ubtData) {
        if (ubtData == null) {
            return;
        }
        ubtData.put("channel", ChatConfig.getInstance().getChannelCode());
        ubtData.put("SDKVersion", ChatConfig.getInstance().getVersion());
        ubtData.put("appVersion", ChatConfig.getInstance().getAgentCode());
    }

    public static void reportResult(ResultCallBack.StatusCode result) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("result", (result == ResultCallBack.StatusCode.SUCCESS) ? "SUCCESS" : "FAILED");
        // Same mapping as reportTransferResult but sent under a different event key.
        ImTraceSender.getInstance().logTrace("103967", ubtData);
    }

    public static void addConversationFields(HashMap<String, String> ubtData, Conversation conversation) {
        if (ubtData == null) {
            return;
        }
        if (conversation != null) {
            // A null conversation type is recorded as NORMAL's value, so the type key is always
            // filled for a non-null conversation.
            ubtData.put("type", (conversation.getType() == null) ?
                    String.valueOf(ConversationType.NORMAL.getValue()) :
                    String.valueOf(conversation.getType().getValue()));
            ubtData.put("partnerId", conversation.getPartnerId());
            ubtData.put("bizType", conversation.getBizType());
            // The work sheet id, session id and thread id are added only for GROUP conversations;
            // a null type compares unequal and skips them.
            if (conversation.getType() == ConversationType.GROUP) {
                ubtData.put("workSheetId", String.valueOf(conversation.getId()));
                ubtData.put("sessionId", conversation.getSessionId());
                ubtData.put("threadId", conversation.getThreadId());
            }
        }
    }

    public static void reportErrorLog(Map<String, String> ubtData) {
        // A null map is replaced with a fresh one, so an error event with only the common fields
        // is still sent.
        ubtData = ubtData == null ? new HashMap<>() : ubtData;
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_error", ubtData);
    }

    public static void addErrorFields(HashMap<String, String> ubtData, com.alibaba.fastjson.JSONObject errorObj) {
        if ((ubtData == null || errorObj == null))
            return;
        // Only the first entry of Errors and of its ErrorFields is used. For
        // {Errors:[{ErrorCode:"E1",Message:"m",ErrorFields:[{ErrorCode:"S1",Message:"s"}]}]} this
        // yields errorCode E1, reason m, subErrorCode S1 and subReason s.
        JSONArray errors = errorObj.getJSONArray("Errors");
        com.alibaba.fastjson.JSONObject error = errors != null && errors.size() > 0
                ? (com.alibaba.fastjson.JSONObject) errors.get(0) : null;
        // A missing or empty Errors array adds nothing, so the map keeps any reason put there
        // earlier.
        if (error == null) {
            return;
        }
        String errorCode = error.getString("ErrorCode");
        String message = error.getString("Message");
        ubtData.put("errorCode", errorCode);
        ubtData.put("reason", message);

        JSONArray errorFields = error.getJSONArray("ErrorFields");
        com.alibaba.fastjson.JSONObject subError = errorFields != null && errorFields.size() > 0
                ? (com.alibaba.fastjson.JSONObject) errorFields.get(0) : null;
        // Without ErrorFields the top-level code and reason stay, but no sub fields are added.
        if (subError == null) {
            return;
        }

        String subErrorCode = subError.getString("ErrorCode");
        String subErrorMessage = subError.getString("Message");
        ubtData.put("subErrorCode", subErrorCode);
        ubtData.put("subReason", subErrorMessage);
    }

    public static void reportConnectionStatus(ConnectionStatus connectionStatus) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // A null status is recorded as the literal "none" so the field is never empty.
        if (connectionStatus != null) {
            ubtData.put("status", connectionStatus.getMessage());
        } else {
            ubtData.put("status", "none");
        }
        ImTraceSender.getInstance().logTrace("103970", ubtData);
    }

    public static void addRequestFields(HashMap<String, String> ubtData, BaseRequest<?> request,
                                        ResultCallBack.StatusCode code, com.alibaba.fastjson.JSONObject message) {
        if (ubtData == null || request == null) {
            return;
        }

        // Renders the params as {key:value, ...}, skipping null entries and the head entry. For
        // params head, a=1 and b=x this gives "{a:1, b:x}" in the map's iteration order; if head
        // is the only entry the result is "{}".
        Map<String, Object> requestData = request.getParams();
        if (CollectionUtils.isNotEmpty(requestData)) {
            Set<Map.Entry<String, Object>> entries = requestData.entrySet();
            if (entries != null && entries.size() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                for (Map.Entry<String, Object> entry : entries) {
                    if (entry == null) {
                        continue;
                    }
                    if (StringUtils.isEquals("head", entry.getKey())) {
                        continue;
                    }
                    // A separator is added only once something follows the opening brace, so the
                    // first kept entry gets no leading comma even when head came first.
                    if (sb.length() > 1) {
                        sb.append(", ");
                    }
                    sb.append(entry.getKey());
                    sb.append(":");
                    sb.append(entry.getValue());
                }
                sb.append("}");

                ubtData.put("request", sb.toString());
            }
        }

        // method and code are added even when the params were empty; code follows the same
        // SUCCESS-or-FAILED mapping as reportTransferResult.
        ubtData.put("method", request.getMethodName());
        ubtData.put("code", (code == ResultCallBack.StatusCode.SUCCESS) ? "SUCCESS" : "FAILED");

        // The whole response is stored as JSON, and its ResponseStatus errors are split out; a
        // missing ResponseStatus passes null, which addErrorFields ignores.
        if (message != null) {
            ubtData.put("response", message.toJSONString());
            com.alibaba.fastjson.JSONObject status = message.getJSONObject("ResponseStatus");
            addErrorFields(ubtData, status);
        }
    }

    public static void reportBusEvent(String name, Object[] objects) {
        Map<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addUserInfo(ubtData);
        ubtData.put("bizName", name);
        // Each non-null argument is stored under param plus its index, and nulls are skipped
        // without renumbering: ["a", null, 3] gives param0 a and param2 3.
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != null) {
                    ubtData.put("param" + i, objects[i].toString());
                }
            }
        }
        UBTLogUtil.logDevTrace("b_implus_bus", ubtData);
    }

    public static void addLoginFields(HashMap<String, String> ubtData, LoginInfo loginInfo) {
        if (ubtData == null) {
            return;
        }
        // A login counts as present only with a non-null info, a non-empty uid and a non-empty
        // token. The token is checked but never recorded, and getAccountType must be non-null in
        // that case because name() is called on it.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getUid())
                || TextUtils.isEmpty(loginInfo.getToken())) {
            ubtData.put("hasLoginInfo", "false");
        } else {
            ubtData.put("hasLoginInfo", "true");
            ubtData.put("uid", loginInfo.getUid());
            ubtData.put("accountType", loginInfo.getAccountType().name());
        }
    }

    public static void reportStartB2C(String isInit, final String type, final String status, final String paramStr) {
        // Writes a local debug line before building the dev trace sent through UBTLogUtil.
        LogUtil.d("IMPlusStartB2C",
                "isInit" + isInit + "status:" + status + ",type:" + type + ",paramStr:" + paramStr);
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addUserInfo(ubtData);
        ubtData.put("status", status);
        ubtData.put("type", type);
        ubtData.put("paramContent", paramStr);
        ubtData.put("isInit", isInit);
        UBTLogUtil.logDevTrace("b_implus_startB2C", ubtData);
    }

    public static void addUserInfo(Map<String, String> ubtData) {
        Map<String, String> tmpUbtData = ubtData == null ? new HashMap<>() : ubtData;
        // Combines the session's account and account type into one string, for example
        // {UID:u1;accountType:T}, under the userInfo key.
        String userInfo = "{UID:" + ImUserSession.getInstance().getUserAccount()
                + ";accountType:" + ImUserSession.getInstance().getAccountType() + "}";
        tmpUbtData.put("userInfo", userInfo);
    }

    public static void reportRevokeMessages(Message revoke, List<Message> targets, boolean isFromPush) {
        // Passes a null report point, so revokeType is left out of these events.
        reportMessageRevoke(revoke, targets, isFromPush, null);
    }

    /**
     * Called only from the background task started by reportBackgroundBizType.
     */
    private static void reportBizTypeAgent(String value) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("biztype", value);
        ubtData.put("vendoragent", ImUserSession.getInstance().getUserAccount());
        ImTraceSender.getInstance().logTrace("106196", ubtData);
    }

    /**
     * 消息撤回触发
     */
    public static void reportMessageRevoke(Message revokeMessage, List<Message> targetMessages, boolean isFromPush,
                                           String reportPoint) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // Revoke details are added only for a non-null revoke message; revokeType is added only
        // when reportPoint is non-null.
        if (revokeMessage != null) {
            ubtData.put("messageId", revokeMessage.getMessageId());
            String msgTitle = MessageUtils.generateMsgConTitle(revokeMessage);
            ubtData.put("content", msgTitle);
            ubtData.put("isFromTcp", isFromPush ? "true" : "false");
            if (reportPoint != null)
                ubtData.put("revokeType", reportPoint);
        }
        // Each target becomes an object with messageId and a generated title, and the array is
        // stored as one JSON string, for example [{"messageId":"m1","content":"..."}].
        if (targetMessages != null && targetMessages.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < targetMessages.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("messageId", targetMessages.get(i).getMessageId());
                jsonObject.put("content", (MessageUtils.generateMsgConTitle(targetMessages.get(i))));
                array.add(jsonObject);
            }
            ubtData.put("messages", array.toJSONString());
        }
        ImTraceSender.getInstance().logTrace("103969", ubtData);
    }

    /**
     * Called only from reportBizContent's background task; title goes under biztype and agentId
     * under shortcutorder.
     */
    private static void reportQuickReplyShortcut(String title, String content, String agentId) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("biztype", title);
        ubtData.put("vendoragent", ImUserSession.getInstance().getUserAccount());
        ubtData.put("content", content);
        ubtData.put("shortcutorder", agentId);
        ImTraceSender.getInstance().logTrace("183803", ubtData);
    }

    public static void reportAiMessageResult(Message message, boolean isSuccess,
                                             long timeCost, String msg, String type) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // The AI type is stored only when message is non-null; unlike reportMessageSendResult,
        // type does not change the metric key.
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("messageId", message.getMessageId());
            ubtData.put("partnerJid", message.getPartnerId());

            String msgTitle = MessageUtils.generateMsgConTitle(message);
            ubtData.put("title", msgTitle);

            String msgContent = message.getContent().serialMessageContent();
            ubtData.put("content", msgContent);
            ubtData.put("aitype", type);
        }
        if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }

        // Fixed success and fail keys, with timeCost scaled by 1000 like the other metrics.
        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_implus_msg_ai_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_implus_msg_ai_fail", timeCost / 1000D, ubtData);
        }
    }

    /**
     * Called only from reportBizContentAgent's background task.
     */
    private static void reportBizContentAgentTask(String title, String content) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("biztype", title);
        ubtData.put("vendoragent", ImUserSession.getInstance().getUserAccount());
        ubtData.put("content", content);
        ImTraceSender.getInstance().logTrace("184534", ubtData);
    }

    /**
     * Only the local id and generated title are recorded, and only for a non-null message.
     */
    public static void reportMessageLocal(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("content", MessageUtils.generateMsgConTitle(message));
        }
        ImTraceSender.getInstance().logTrace("103968", ubtData);
    }

    public static void reportQuestionOrder(String title, String content, String vendorId, int pos) {
        // No common fields are added to this event.
        Map<String, String> ubtData = new HashMap<>();
        ubtData.put("biztype", title);
        ubtData.put("inputcontent", content);
        ubtData.put("verdoragent", ImUserSession.getInstance().getUserAccount());
        ubtData.put("question", vendorId);
        // pos is zero-based and stored one-based, so pos 0 becomes "1".
        ubtData.put("questionorder", "" + (pos + 1));
        ImTraceSender.getInstance().logTrace("174026", ubtData);
    }

    public static void reportMessageFailReason(Message message, String msg) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // gid holds the partner id; reason is added only when msg is non-empty.
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("content", MessageUtils.generateMsgConTitle(message));
            ubtData.put("gid", message.getPartnerId());
        }
        if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }
        ImTraceSender.getInstance().logTrace("129311", ubtData);
    }

    public static void reportAgentState(AgentState state) {
        // A null state drops the event; otherwise its numeric type is stored as a string.
        if (state == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("state", String.valueOf(state.getType()));
        ImTraceSender.getInstance().logTrace("103723", ubtData);
    }

    /**
     * 记录消息发送结果
     */
    public static void reportSendResult(Message message, boolean isSuccess, long timeCost, String msg) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("messageId", message.getMessageId());
            ubtData.put("partnerJid", message.getPartnerId());

            String msgTitle = MessageUtils.generateMsgConTitle(message);
            ubtData.put("title", msgTitle);

            String msgContent = message.getContent().serialMessageContent();
            ubtData.put("content", msgContent);
        }
        if (!TextUtils.isEmpty(msg)) {
            ubtData.put("reason", msg);
        }

        if (isSuccess) {
            ImTraceSender.getInstance().logMetric("b_implus_msg_send_success", timeCost / 1000D, ubtData);
        } else {
            ImTraceSender.getInstance().logMetric("b_implus_msg_send_fail", timeCost / 1000D, ubtData);
        }
    }

    public static void reportAgentStateChange(AgentState fromState, AgentState toState) {
        // Both states are needed; if either is null nothing is sent.
        if (fromState == null || toState == null) {
            return;
        }
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("state", String.valueOf(fromState.getType()));
        ubtData.put("newState", String.valueOf(toState.getType()));
        ImTraceSender.getInstance().logTrace("103724", ubtData);
    }

    /**
     * Sends an empty map with no common fields, unlike most events here.
     */
    public static void reportSyncStart() {
        HashMap<String, String> ubtData = new HashMap<>();
        ImTraceSender.getInstance().logTrace("103742", ubtData);
    }

    /**
     * Dev trace recording the local id and generated title of a message that was resent.
     */
    public static void reportAutoResend(Message message) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        if (message != null) {
            ubtData.put("localId", message.getLocalId());
            ubtData.put("content", MessageUtils.generateMsgConTitle(message));
        }
        ImTraceSender.getInstance().logDevTrace("b_implus_auto_resend_msg", ubtData);
    }

    /**
     * Same conversation fields as reportConversationPage, with page added last and a different
     * event key.
     */
    public static void reportConversationPageView(Conversation conversation, String type) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        ubtData.put("page", type);
        ImTraceSender.getInstance().logTrace("103730", ubtData);
    }

    public static void reportFirstScreen() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103778", ubtData);
    }

    public static void reportLoadHistory() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103739", ubtData);
    }

    public static void reportSecondScreen() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103779", ubtData);
    }

    /**
     * Only the common fields are sent, as a dev trace.
     */
    public static void reportLoadMsgBefore() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_load_msg_before", ubtData);
    }

    /**
     * extra is copied after the common fields, so its keys can replace them; a non-empty type is
     * then written last and wins over any path key in extra.
     */
    public static void reportPathEvent(String type, Map<String, String> extra) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        if (extra != null) {
            ubtData.putAll(extra);
        }
        if (!TextUtils.isEmpty(type)) {
            ubtData.put("path", type);
        }
        ImTraceSender.getInstance().logTrace("103777", ubtData);
    }

    /**
     * Stores the exception text before the common fields, which use other keys.
     */
    public static void reportLoadMsgException(String msgStr) {
        Map<String, String> logData = new HashMap<>();
        logData.put("msgStr", msgStr);
        addCommonFields(logData);
        ImTraceSender.getInstance().logDevTrace("b_implus_load_msg_exception", logData);
    }

    public static void reportHomeShown() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103776", ubtData);
    }

    public static void reportBackAction() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103744", ubtData);
    }

    /**
     * Login start and login success send the same login fields under different keys.
     */
    public static void reportLoginStart(LoginInfo loginInfo) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addLoginFields(ubtData, loginInfo);
        ImTraceSender.getInstance().logTrace("103773", ubtData);
    }

    public static void reportNewMsgBroadcast(Intent intent) {
        // A raw Map is used so the content object, received status and received time can be stored
        // as they are, without turning them into strings.
        Map ubtData = new HashMap<>();
        if (intent == null) {
            ubtData.put("intent", "null");
        } else {
            ubtData.put("action", intent.getAction());
            // A missing extra is recorded as the text "null" under intent extra rather than
            // leaving the key out.
            IMMessage msg = (IMMessage) intent.getParcelableExtra("message");
            if (msg == null) {
                ubtData.put("intent extra", "null");
            } else {
                ubtData.put("msg type", msg.getContent());
                ubtData.put("partnerId", msg.getPartnerJId());
                ubtData.put("messageId", msg.getMessageId());
                ubtData.put("senderJid", msg.getSenderJId());
                ubtData.put("receive status", msg.getReceivedStatus());
                ubtData.put("receive time", msg.getReceivedTime());

                IMMessageContent content = msg.getContent();
                // The plain text is added only for text messages; other content types record only
                // the object under msg type.
                if (content instanceof IMTextMessage) {
                    ubtData.put("message", ((IMTextMessage) content).getText());
                }
            }
        }

        UBTLogUtil.logDevTrace("b_implus_new_msg_broadcast", ubtData);
    }

    public static void reportLoginSuccess(LoginInfo loginInfo) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addLoginFields(ubtData, loginInfo);
        ImTraceSender.getInstance().logTrace("103774", ubtData);
    }

    /**
     * 打开链接相关的统计
     *
     * @param fullUrl  完整url
     * @param title    页面标题
     * @param openType 打开方式
     */
    public static void reportUrlOpen(String fullUrl, String title, String openType) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("url", fullUrl);
        ubtData.put("title", title);
        ubtData.put("executor", openType);
        ImTraceSender.getInstance().logTrace("104501", ubtData);
    }

    public static void reportLogout() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logTrace("103775", ubtData);
    }

    /**
     * 自定义埋点事件
     *
     * @param eventCode 事件name
     * @param ubtData   自定义事件字段
     */
    public static void reportCustomEvent(String eventCode, Map<String, Object> ubtData) {
        // A null or empty event code drops the event; the map is passed through with no common
        // fields added.
        if (TextUtils.isEmpty(eventCode)) {
            return;
        }
        ImTraceSender.getInstance().logCustomTrace(eventCode, ubtData);
    }

    /**
     * 上报动作事件
     *
     * @param action 动作名称
     */
    public static void reportActionEvent(String action) {
        // Stores the action name with the common fields under one shared event key.
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("action", action);
        ImTraceSender.getInstance().logTrace("103781", ubtData);
    }

    /**
     * 关联消息上报
     */
    public static void reportQuickReplyAssociate(String biztype, String content, String agentId) {
        // The arguments are stored in this order: content under vendorid and agentId under
        // content, with the session account as agentuid.
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("biztype", biztype);
        ubtData.put("vendorid", content);
        ubtData.put("agentuid", ImUserSession.getInstance().getUserAccount());
        ubtData.put("content", agentId);
        ImTraceSender.getInstance().logTrace("b_implus_btn_associate_quickreply", ubtData);
    }

    /**
     * Like reportSyncStart, sends an empty map with no common fields.
     */
    public static void reportExitEvent() {
        HashMap<String, String> ubtData = new HashMap<>();
        ImTraceSender.getInstance().logTrace("103743", ubtData);
    }

    public static void reportRecommendButton(Conversation conversation, String action, String doAction, boolean isClick) {
        HashMap<String, String> ubtData = new HashMap<>();
        // The session account and the two labels are written first, then the common and
        // conversation fields.
        ubtData.put("buid", ImUserSession.getInstance().getUserAccount());
        ubtData.put("url", action);
        ubtData.put("name", doAction);
        addCommonFields(ubtData);
        addConversationFields(ubtData, conversation);
        // The flag picks between the click and the exposure key; the payload is the same.
        if (isClick) {
            ImTraceSender.getInstance().logTrace("b_implus_btn_recommend_click", ubtData);
        } else {
            ImTraceSender.getInstance().logTrace("b_implus_btn_recommend_exposure", ubtData);
        }
    }

    public static void reportChatFinished(Conversation conversation) {
        // A null conversation drops the event; the raw map lets the status be stored as
        // Conversation returns it.
        if (conversation == null)
            return;
        Map ubtData = new HashMap<>();
        ubtData.put("partnerId", conversation.getPartnerId());
        ubtData.put("status", conversation.getStatus());
        UBTLogUtil.logDevTrace("b_implus_on_chat_finished", ubtData);
    }

    public static void reportQuickReplyClick(String biztype, String content, String agentId) {
        // Same argument placement as reportQuickReplyAssociate, under the click key.
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("biztype", biztype);
        ubtData.put("vendorid", content);
        ubtData.put("agentuid", ImUserSession.getInstance().getUserAccount());
        ubtData.put("content", agentId);
        ImTraceSender.getInstance().logTrace("b_implus_btn_click_quickreply", ubtData);
    }
    /**
     * Dev-trace form of the login report, with the same login fields as reportLoginStart.
     */
    public static void traceLogin(LoginInfo loginInfo) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        addLoginFields(ubtData, loginInfo);
        ImTraceSender.getInstance().logDevTrace("b_implus_bus_login", ubtData);
    }

    public static void traceLogout() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_bus_logout", ubtData);
    }

    /**
     * Only the common fields are sent, under the connect key.
     */
    public static void traceConnect() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_bus_connect", ubtData);
    }

    /**
     * An implus URL handled by the bus: its path (null before the path is read) and its query.
     */
    public static void traceProtocol(String path, Map<String, String> params) {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        if (params != null) {
            // Query values are copied after the common fields and can replace them; path is
            // written last, so it replaces any path in params, and a null path is stored as an
            // empty string.
            ubtData.putAll(params);
        }
        ubtData.put("path", path == null ? "" : path);
        ImTraceSender.getInstance().logDevTrace("b_implus_bus_protocol", ubtData);
    }

    public static void traceIndex() {
        HashMap<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ImTraceSender.getInstance().logDevTrace("b_implus_bus_index", ubtData);
    }

    /**
     * Good and bad feedback share traceTranslateFeedback and differ only in the event key.
     */
    public static void traceTranslateGoodFeedback(Message message, String translation, String source) {
        traceTranslateFeedback("b_implus_translate_good", message, translation, source);
    }

    public static void traceTranslateBadFeedback(Message message, String translation, String source) {
        traceTranslateFeedback("b_implus_translate_bad", message, translation, source);
    }

    private static void traceTranslateFeedback(String key, Message message, String translation, String source) {
        Map<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        // The message id and partner id are added only for a non-null message; translation and
        // source are always added, even when null.
        if (message != null) {
            ubtData.put("msgId", message.getMessageId());
            ubtData.put("partnerId", message.getPartnerId());
        }
        ubtData.put("translation", translation);
        ubtData.put("source", source);
        ImTraceSender.getInstance().logDevTrace(key, ubtData);
    }

    public static void reportDriverQuickReplyClick(String bizType, String content, String index) {
        Map<String, String> ubtData = new HashMap<>();
        addCommonFields(ubtData);
        ubtData.put("bizType", bizType);
        ubtData.put("content", content);
        // index arrives as a string and is stored as is.
        ubtData.put("index", index);
        ImTraceSender.getInstance().logDevTrace("b_implus_driver_quick_reply", ubtData);
    }
}
