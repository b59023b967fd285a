/*
 * Singleton that implements the conversation service. It turns caller arguments into parameter
 * maps for request handlers, runs them, and on each response writes conversations and messages
 * into the local record and message store before calling back. Changes are pushed through its own
 * onChanged methods to listeners keyed by lower-cased partner id, and a default key sees every
 * change. Unread totals go to a separate listener list after most sync steps. Sync methods page by
 * calling themselves again while a response reports more rows, using sync times kept per user
 * account. Local reads run on a background thread, and the latest-group sync lets only one chain
 * run at a time.
 */
package app.account;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.callback.ResultCallBack.StatusCode;
import com.ctrip.implus.lib.logtrace.ImTraceSender;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GetConsInfoByGidsResp;
import com.ctrip.implus.lib.model.GetConsInfoByGidsRespDetail;
import com.ctrip.implus.lib.model.LanguageInfo;
import com.ctrip.implus.lib.model.SearchInfo;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.network.model.GetIQMsgResp;
import com.ctrip.implus.lib.network.model.StartChatResponse;
import com.ctrip.implus.lib.network.model.VoIPInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;
import com.ctrip.implus.lib.sdkenum.ConversationChannel;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.ConversationService;

import app.conversation.ConversationRecord;
import app.conversation.ContactRepository;
import app.conversation.MessageStore;
import app.conversation.SyncFlagDbManager;

import listener.ConversationListener;
import app.listener.UnreadCountListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.request.BaseRequest;

import im.api.handlers.ReadAdviceRequest;
import im.api.handlers.LatestConversationRequest;
import im.api.handlers.SetWorkSheetStarRequest;
import im.api.handlers.LatestConversationListRequest;
import im.api.handlers.StartChatB2C;
import im.api.handlers.StartChatB2MC;
import im.api.handlers.GetLatestSingleChat;
import im.api.handlers.StartChatC2O;
import im.api.handlers.CreateChatB2B;
import im.api.handlers.CreateChatB2BReverse;
import im.api.handlers.TransferVenMaster;
import im.api.handlers.CreateChatB2O;
import im.api.handlers.GetSystemNoticeRequest;
import im.api.handlers.FinishConversationRequest;
import im.api.handlers.ConvInfoByGidsHandler;
import im.api.handlers.VerifyOrderIdHandler;
import im.api.handlers.ConversationListHandler;
import im.api.handlers.SearchConversationHandler;
import im.api.handlers.IQConversationsHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话管理
 */
public class ConversationManager implements ConversationService, ConversationListener {
    /**
     * Created eagerly at class load; every caller shares the listener map, the unread list and the
     * sync flag held here.
     */
    private static final ConversationManager instance = new ConversationManager();
    /**
     * Keyed by lower-cased partner id or "default_key" and created lazily on first add. It holds
     * one listener per key, so a second add for the same key replaces the first. Its methods are
     * not synchronized, unlike those for the unread list.
     */
    private Map<String, ConversationListener> conversationListeners;
    /**
     * Created lazily and guarded by the synchronized add, remove and notify methods. release sets
     * it to null, and the next add creates a fresh list.
     */
    private List<UnreadCountListener> unreadListeners;

    /**
     * 正在拉取 latest conversation list，防止重复请求
     */
    private AtomicBoolean latestSyncing = new AtomicBoolean(false);

    /**
     * Returns the shared instance created at class load.
     */
    public static ConversationManager getInstance() {
        return instance;
    }

    /**
     * Asks the server to check an order id against the vendor reference. deliverBooleanResult
     * drops the Boolean the server returns, so the caller learns the outcome only from the status
     * code.
     */
    @Override
    public void checkOrder(String orderId, final String vendorRole, final String refId, final ResultCallBack<?> back) {
        BaseRequest<Boolean> request = new VerifyOrderIdHandler();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("orderId", orderId);
        bizParams.put("customerUid", vendorRole);
        bizParams.put("vendorRefId", refId);
        request.setParams(bizParams);
        request.setCallback((ResultCallBack<Boolean>) (code, result, message) -> deliverBooleanResult(back, code, result, message));
        request.execute();
    }

    /**
     * Creates a B2O group chat. source is always "app"; every other argument is sent only when
     * non-empty. If dynamicInfo does not parse as a JSON object, the error is logged, extParams is
     * left out and the request still goes ahead. On success onConversationReady fills in local
     * fields, stores the conversation and calls back.
     */
    @Override
    public void createChatB2O(String vendorRefId, String serviceType, final String threadId, final String orderId, final String title, final String pageCode, final String dynamicInfo, final ResultCallBack<Conversation> back) {
        BaseRequest<Conversation> request = new CreateChatB2O();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("source", "app");
        if (!TextUtils.isEmpty(vendorRefId)) {
            bizParams.put("vendorRefId", vendorRefId);
        }
        if (!TextUtils.isEmpty(title)) {
            bizParams.put("groupTitle", title);
        }
        if (!TextUtils.isEmpty(serviceType)) {
            bizParams.put("serviceType", serviceType);
        }
        if (!TextUtils.isEmpty(pageCode)) {
            bizParams.put("pageCode", pageCode);
        }
        if (!TextUtils.isEmpty(threadId)) {
            bizParams.put("threadId", threadId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bizParams.put("orderNo", orderId);
        }
        if (!TextUtils.isEmpty(dynamicInfo)) {
            try {
                // currentConversationRole is removed before sending because the response handler
                // sets it locally. Example: dynamicInfo {"k":"v","currentConversationRole":2} is
                // sent as extParams {"k":"v"}.
                JSONObject extParams = new JSONObject(dynamicInfo);
                extParams.remove("currentConversationRole");
                bizParams.put("extParams", extParams);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        request.setParams(bizParams);
        // The lambda captures the caller's arguments so the handler can stamp them onto the
        // conversation the server returns.
        request.setCallback((ResultCallBack<Conversation>) (code, result, message) -> onConversationReady(serviceType, threadId, vendorRefId, title, back, code, result, message));
        request.execute();
    }

    /**
     * Creates a B2B group chat. Unlike createChatB2O, serviceType, vendorRefId and threadId are
     * put even when null or empty; title, pageCode, role and ext are optional. The response goes
     * to onGroupConversationCreated, which fetches the group again before calling back.
     */
    @Override
    public void createChatB2B(String refId, String serviceType, final String threadId, final String vendor, final String title, final String pageCode, final String dynamicInfo, final ResultCallBack<Conversation> back) {
        BaseRequest<Conversation> request = new CreateChatB2B();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("source", "app");
        if (!TextUtils.isEmpty(title)) {
            bizParams.put("groupTitle", title);
        }
        if (!TextUtils.isEmpty(pageCode)) {
            bizParams.put("pageCode", pageCode);
        }
        bizParams.put("serviceType", serviceType);
        bizParams.put("vendorRefId", refId);
        bizParams.put("threadId", threadId);
        if (!TextUtils.isEmpty(vendor)) {
            bizParams.put("role", vendor);
        }
        if (!TextUtils.isEmpty(dynamicInfo)) {
            try {
                // Same removal as in createChatB2O; a parse failure only drops extParams and does
                // not stop the request.
                JSONObject extParams = new JSONObject(dynamicInfo);
                extParams.remove("currentConversationRole");
                bizParams.put("extParams", extParams);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        request.setParams(bizParams);
        request.setCallback((ResultCallBack<Conversation>) (code, result, message) -> onGroupConversationCreated(serviceType, threadId, refId, back, code, result, message));
        request.execute();
    }

    /**
     * Starts a B2C chat with a customer. serviceType, customerUid and vendorRefId are always sent,
     * the rest only when non-empty. languageInfoStr is sent as a parsed JSON object, not as the
     * raw string. A string that fails to parse is logged and skipped without failing the call.
     */
    @Override
    public void startChatB2C(String serviceType, final String customerUid, String refId, final String threadId, String chatGroupId, String sessionId, String helloScript, final String vendor, String orderId, String languageInfoStr, String extInfoStr, final ResultCallBack<Conversation> back) {
        BaseRequest<StartChatResponse> request = new StartChatB2C();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("serviceType", serviceType);
        bizParams.put("customerUid", customerUid);
        if (!TextUtils.isEmpty(threadId)) {
            bizParams.put("threadId", threadId);
        }
        bizParams.put("vendorRefId", refId);
        if (!TextUtils.isEmpty(chatGroupId)) {
            bizParams.put("groupId", chatGroupId);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            bizParams.put("sessionId", sessionId);
        }
        if (!TextUtils.isEmpty(helloScript)) {
            bizParams.put("helloScript", helloScript);
        }
        if (!TextUtils.isEmpty(vendor)) {
            bizParams.put("role", vendor);
        }
        if (!TextUtils.isEmpty(orderId)) {
            bizParams.put("orderNo", orderId);
        }
        if (!TextUtils.isEmpty(languageInfoStr)) {
            try {
                JSONObject languageInfoObj = new JSONObject(languageInfoStr);
                bizParams.put("languageInfo", languageInfoObj);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        if (!TextUtils.isEmpty(extInfoStr)) {
            try {
                JSONObject extParams = new JSONObject(extInfoStr);
                extParams.remove("currentConversationRole");
                bizParams.put("extParams", extParams);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        request.setParams(bizParams);
        // The server returns a StartChatResponse rather than a conversation, so onNewChatStarted
        // builds the Conversation locally from these captured arguments.
        request.setCallback((ResultCallBack<StartChatResponse>) (code, result, message) -> onNewChatStarted(serviceType, customerUid, refId, threadId, back, code, result, message));
        request.execute();
    }

    /**
     * Fetches one group conversation from the server and merges it into the local record in
     * onGroupConversationFetched. Only GROUP is handled: for any other type nothing is sent and
     * the callback is never invoked.
     */
    @Override
    public void fetchConversation(ConversationType conType, String groupId, ResultCallBack<Conversation> callBack) {
        L.d("enter getConversation method");
        if (conType == ConversationType.GROUP) {
            BaseRequest<Conversation> request = new LatestConversationRequest();
            Map<String, Object> bizParams = new HashMap<>();
            bizParams.put("gid", groupId);
            request.setParams(bizParams);
            request.setCallback((ResultCallBack<Conversation>) (code, result, message) -> onGroupConversationFetched(callBack, code, result, message));
            request.execute();
        }
    }

    /**
     * Reads a stored conversation on a background thread, so the callback runs on that thread, not
     * the caller's.
     */
    @Override
    public void getConversation(final String partnerId, final ResultCallBack<Conversation> callBack) {
        L.d("enter getConversation method");
        ThreadUtils.runOnBackgroundThread(() -> fetchLocalConversation(partnerId, callBack));
    }

    /**
     * Loads a page of stored conversations on a background thread; the callback also runs there.
     */
    @Override
    public void loadConversations(final long lastActiveTime, final int count, final ConversationType type, final ConversationStatus status, final int order, final ResultCallBack<List<Conversation>> callBack) {
        L.d("enter loadConversations method");
        ThreadUtils.runOnBackgroundThread(() -> fetchConversationsFromDb(type, lastActiveTime, count, status, order, callBack));
    }

    /**
     * Unlike loadConversations, this reads the record on the calling thread and calls back with
     * SUCCESS before returning.
     */
    @Override
    public void getShareConversations(final long lastActiveTime, final int count, final ConversationStatus status, final ResultCallBack<List<Conversation>> callBack) {
        L.d("enter getShareConversations method");
        List<Conversation> conversations = ConversationRecord.getInstance().listChatConversations(lastActiveTime, count, status);
        if (callBack != null) {
            callBack.onResult(ResultCallBack.StatusCode.SUCCESS, conversations, null);
        }
    }

    /**
     * Re-opens an existing group conversation according to its direction. B2O sends CreateChatB2O
     * built from the conversation's own fields. B2B goes through createChatB2B or
     * createSessionConversation, depending on the current service role. C2B and B2C send
     * StartChatB2C. A null or non-group conversation fails at once, and any other direction sends
     * nothing and never calls back.
     */
    @Override
    public void startChat(Conversation conversation, LanguageInfo languageInfo, ResultCallBack<Conversation> callBack) {
        if (conversation == null || conversation.getType() != ConversationType.GROUP) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        if (conversation.getDirection() == ConversationDirection.B2O) {
            BaseRequest<Conversation> request = new CreateChatB2O();
            Map<String, Object> bizParams = new HashMap<>();
            bizParams.put("serviceType", conversation.getBizType());
            if (!TextUtils.isEmpty(conversation.getThreadId())) {
                bizParams.put("threadId", conversation.getThreadId());
            }
            bizParams.put("vendorRefId", conversation.getRefId());
            if (!TextUtils.isEmpty(conversation.getVendorRole())) {
                bizParams.put("role", conversation.getVendorRole());
            }
            request.setParams(bizParams);
            // The original conversation is captured so that its bizType, threadId, refId and ext
            // can be copied onto the server result.
            request.setCallback((ResultCallBack<Conversation>) (code, result, message) -> onConversationDetailFetched(callBack, conversation, code, result, message));
            request.execute();
        } else if (conversation.getDirection() == ConversationDirection.B2B) {
            // Role 1 creates the chat again with createChatB2B. Role 2 uses the reverse request,
            // passing extraStr2 as the customer uid and partnerId as the group id. Any other value
            // fails. For role 1, title and pageCode are passed as empty strings, which
            // createChatB2B leaves out of the request.
            int role = conversation.getCurrentServiceRole();
            if (role == 1) {
               createChatB2B(conversation.getRefId(), conversation.getBizType(), conversation.getThreadId(),
                        conversation.getVendorRole(),  "", "",  conversation.getExt(), callBack);
            } else if (role == 2) {
               createSessionConversation(conversation.getRefId(), conversation.getBizType(), conversation.getThreadId(),
                        conversation.getSessionId(),  conversation.getVendorRole(), conversation.getExtraStr2(),
                        conversation.getPartnerId(), conversation.getExt(), callBack);
            } else if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        } else if (conversation.getDirection() == ConversationDirection.C2B || conversation.getDirection() == ConversationDirection.B2C) {
            BaseRequest<StartChatResponse> request = new StartChatB2C();
            Map<String, Object> bizParams = new HashMap<>();
            bizParams.put("serviceType", conversation.getBizType());
            bizParams.put("customerUid", conversation.getCustomerUid());
            if (!TextUtils.isEmpty(conversation.getThreadId())) {
                bizParams.put("threadId", conversation.getThreadId());
            }
            bizParams.put("vendorRefId", conversation.getRefId());
            bizParams.put("groupId", conversation.getPartnerId());
            if (!TextUtils.isEmpty(conversation.getVendorRole())) {
                bizParams.put("role", conversation.getVendorRole());
            }
            // trigger is fixed at 1 on this path; startChatB2C never sends it.
            bizParams.put("trigger", 1);
            request.setParams(bizParams);
            // onChatStarted writes the response onto the passed conversation object itself and
            // stores that same object.
            request.setCallback((ResultCallBack<StartChatResponse>) (code, result, message) -> onChatStarted(conversation, callBack, code, result, message));
            request.execute();
        }
    }

    /**
     * Starts a multi-party chat for an order. conversation, orderId and sessionId must all be
     * present; otherwise the callback fails with a fixed message and nothing is sent.
     */
    @Override
    public void startChatB2mc(final String sessionId, final Conversation conversation, final String orderId, final List<String> vendorRolesUids, final ResultCallBack<String> callBack) {
        if (conversation == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(sessionId)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, "conversion or orderID is null");
            }
            return;
        }
        BaseRequest<String> request = new StartChatB2MC();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("serviceType", sessionId);
        bizParams.put("customerUid", conversation.getCustomerUid());
        bizParams.put("vendorRefId", conversation.getRefId());
        bizParams.put("role", conversation.getVendorRole());
        bizParams.put("threadId", conversation.getThreadId());
        bizParams.put("orderNo", orderId);
        // The customer's own uid is removed from the agent list, compared ignoring case. Example:
        // customer "u1" with list ["U1","a2"] sends ["a2"]. If every uid matches, an empty array
        // is still sent; a null or empty list leaves the key out.
        if (CollectionUtils.isNotEmpty(vendorRolesUids)) {
            JSONArray vendorAgentUids = new JSONArray();
            for (String uid : vendorRolesUids) {
                if (!StringUtils.isEqualsIgnoreCase(uid, conversation.getCustomerUid())) {
                    vendorAgentUids.put(uid);
                }
            }
            bizParams.put("vendorAgentUids", vendorAgentUids);
        }
        request.setParams(bizParams);
        request.setCallback((ResultCallBack<String>) (statusCode, result, errorMessage) -> deliverStringResult(callBack, statusCode, result, errorMessage));
        request.execute();
    }

    /**
     * Invites an operator into a conversation; a null parameter object fails at once. The
     * handler's result and message are dropped, and only the status code reaches the caller,
     * posted to the UI thread.
     */
    @Override
    public void inviteOperator(StartChatC2ORequestParam requestParam, final ResultCallBack<?> callBack) {
        if (requestParam == null) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest<Object> request = new StartChatC2O();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("customerUid", requestParam.getCustomerUid());
        bizParams.put("serviceType", requestParam.getServiceType());
        bizParams.put("groupId", requestParam.getGroupId());
        bizParams.put("threadId", requestParam.getThreadId());
        bizParams.put("sessionId", requestParam.getSessionId());
        bizParams.put("initiator", requestParam.getInitiator());
        request.setParams(bizParams);
        request.setCallback((statusCode, result, errorMessage) -> deliverStatusFromCallback(callBack, statusCode, result, errorMessage));
        request.execute();
    }

    /**
     * Runs one server sync chosen by type. Each branch pages on its own and may call back once per
     * page. Types other than GROUP, SINGLE and SYSTEM_NOTIFY start nothing and never call back.
     */
    @Override
    public void syncConversations(ConversationType conType, ResultCallBack<GetConListResp> callBack) {
        if (conType == ConversationType.GROUP) {
            fetchGroupConversationList(callBack);
        }
        if (conType == ConversationType.SINGLE) {
            fetchSingleConversations(callBack);
        }
        if (conType == ConversationType.SYSTEM_NOTIFY) {
            fetchSystemNotifyConversations(callBack);
        }
    }

    /**
     * Ends a conversation on the server. sessionId falls back to the conversation's own value when
     * empty. conversation must not be null, because its fields are read before any check.
     */
    @Override
    public void finishConversation(Conversation conversation, String sessionId, List<String> venAgentUids, ResultCallBack<?> callBack) {
        BaseRequest<Object> request = new FinishConversationRequest();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("conversationKey", conversation.getConversationKey());
        bizParams.put("conversationType", conversation.getDirection().getValue());
        if (!TextUtils.isEmpty(conversation.getConversationId())) {
            bizParams.put("workSheetId", conversation.getConversationId());
        }
        if (!TextUtils.isEmpty(sessionId)) {
            bizParams.put("sessionId", sessionId);
        } else {
            bizParams.put("sessionId", conversation.getSessionId());
        }
        // Empty uids are left out of the array. When agent uids are given, onConversationEnded
        // leaves the local status unchanged; only a call without agents marks the stored
        // conversation FINISH.
        if (venAgentUids != null && venAgentUids.size() > 0) {
            JSONArray targetVenUids = new JSONArray();
            for (String venUid : venAgentUids) {
                if (!TextUtils.isEmpty(venUid)) {
                    targetVenUids.put(venUid);
                }
            }
            bizParams.put("venAgentUids", targetVenUids);
        }
        request.setParams(bizParams);
        request.setCallback((code, result, message) -> onConversationEnded(venAgentUids, conversation, callBack, code, result, message));
        request.execute();
    }

    /**
     * Reports the latest stored message of the conversation as read. The request needs that
     * message id, so the call fails at once when there is no conversation or no stored message.
     */
    public void sendReadReceipt(Conversation conversation, ResultCallBack<?> callBack) {
        if (conversation == null) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        Message message = MessageStore.getInstance().getLatestMessage(conversation.getPartnerId());
        if (message == null) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest<Object> request = new ReadAdviceRequest();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("partnerJid", conversation.getPartnerId());
        bizParams.put("msgId", message.getMessageId());
        // GROUP conversations report "groupchat"; every other type reports "chat".
        if (conversation.getType() == ConversationType.GROUP){
            bizParams.put("type", "groupchat");
        } else {
            bizParams.put("type", "chat");
        }
        request.setParams(bizParams);
        request.setCallback((code, result, message1) -> deliverObjectResult(callBack, code, result, message1));
        request.execute();
    }

    /**
     * Sets the star action for a group work sheet. A null or non-group conversation fails without
     * a request. The local record and the passed object change only after the server reports
     * success.
     */
    @Override
    public void setConversationStar(final Conversation conversation, final int starLevel, final ResultCallBack<?> callBack) {
        if (conversation == null || conversation.getType() != ConversationType.GROUP) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest<Object> request = new SetWorkSheetStarRequest();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("sessionId", conversation.getSessionId());
        bizParams.put("groupId", conversation.getPartnerId());
        bizParams.put("worksheetId", conversation.getConversationId());
        bizParams.put("action", starLevel);
        request.setParams(bizParams);
        request.setCallback((code, result, message) -> onStarUpdated(starLevel, conversation, callBack, code, result, message));
        request.execute();
    }

    /**
     * Delegates to the refresher to refresh every list.
     */
    @Override
    public void requestRefresh() {
        GroupConListRefresher.getInstance().refreshAll();
    }

    /**
     * Maps a type to a refresher call. GROUP loads the group list, SINGLE loads all lists, and
     * SYSTEM_NOTIFY and IQ_NOTIFY load IQ messages. Any other type, null included, refreshes
     * everything.
     */
    @Override
    public void refreshConversations(ConversationType conType) {
        if (conType == ConversationType.GROUP) {
            GroupConListRefresher.getInstance().loadConList(true);
        } else if (conType == ConversationType.SINGLE) {
            GroupConListRefresher.getInstance().loadConListAll();
        } else if (conType == ConversationType.SYSTEM_NOTIFY || conType == ConversationType.IQ_NOTIFY) {
            GroupConListRefresher.getInstance().loadIqMessages();
        } else {
            GroupConListRefresher.getInstance().refreshAll();
        }

    }

    /**
     * Delegates to the refresher to stop refreshing.
     */
    @Override
    public void cancelRefresh() {
        GroupConListRefresher.getInstance().cancelRefresh();

    }

    /**
     * Hands group ownership to another vendor agent. Only group conversations are accepted. The
     * server message is passed back with the status so a failure can be shown.
     */
    @Override
    public void transferOwner(Conversation conversation, String targetAgentId, final ResultCallBack<?> callBack) {
        if (conversation == null || conversation.getType() != ConversationType.GROUP) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest<Object> request = new TransferVenMaster();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("sessionId", conversation.getSessionId());
        bizParams.put("groupId", conversation.getPartnerId());
        bizParams.put("targetVenAgentUid", targetAgentId);
        request.setParams(bizParams);
        request.setCallback((code, result, message) -> deliverMessageResult(callBack, code, result, message));
        request.execute();
    }

    /**
     * Searches conversations on the server with paging. For searchType 4, fromTime and toTime must
     * both be non-zero or the call fails without a request. Other types send the times as given,
     * zero included.
     */
    @Override
    public void searchConversations(int searchType, String content, int currentPage, int pageSize, long fromTime, long toTime, ResultCallBack<SearchInfo> callback) {
        if (searchType == 4 && (fromTime == 0 || toTime == 0)) {
            if (callback != null) {
                callback.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest<SearchInfo> request = new SearchConversationHandler();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("searchType", searchType);
        bizParams.put("searchValue", content);
        bizParams.put("pageNo", currentPage);
        bizParams.put("pageSize", pageSize);
        bizParams.put("startTime", fromTime);
        bizParams.put("endTime", toTime);
        request.setParams(bizParams);
        // onSearchResult passes the status and the result, but always null as the message.
        request.setCallback((code, result, message) -> onSearchResult(callback, code, result, message));
        request.execute();
    }

    /**
     * Registers one listener per key. The key is lower-cased so lookups in onChanged ignore case,
     * and an empty key becomes "default_key", whose listener receives every change. A null
     * listener is ignored. Example: "GID_A" and "gid_a" share one slot, and the later listener
     * replaces the earlier one.
     */
    @Override
    public void addConversationChangedListener(String partnerId, ConversationListener listener) {
        L.d("enter addOnConversationChangedListener method; listenerKey = " + partnerId + ", listener = " + listener);
        if (listener == null) {
            return;
        }
        if (conversationListeners == null) {
            conversationListeners = new HashMap<>();
        }
        if (TextUtils.isEmpty(partnerId)) {
            partnerId = "default_key";
        }
        partnerId = partnerId.toLowerCase();   //allow the paramater listener key ignore case
        conversationListeners.put(partnerId, listener);
    }

    /**
     * 移除监听器
     * <p>
     * 1. key 为空时使用默认 key
     * 2. listener 为空，判断 conversation changed listener key 是否包含当前 key，包含则做删除操作
     * 3. listener 不为空，判断 conversation changed listener key 是否包含当前 key，再基于 listener obj 引用是否相同做删除操作
     *
     * @param partnerId listener key
     * @param listener  listener object
     */
    @Override
    public void removeConversationChangedListener(String partnerId, ConversationListener listener) {
        L.d("enter removeOnConversationChangedListener method; listenerKey = " + partnerId);
        if (conversationListeners == null) {
            return;
        }
        if (TextUtils.isEmpty(partnerId)) {
            partnerId = "default_key";
        }
        partnerId = partnerId.toLowerCase(); //allow the paramater listener key ignore case
        if (!conversationListeners.containsKey(partnerId)) {
            return;
        }
        // Example: after add("G1", a), remove("g1", b) keeps a, while remove("g1", null) removes
        // it.
        if (listener != null && conversationListeners.get(partnerId) != listener) {
            return;
        }
        conversationListeners.remove(partnerId);
    }

    /**
     * Delivers one changed conversation to the listener for its lower-cased partner id, then to
     * the default listener. A null partner id looks up a null key, which never matches because add
     * never stores one.
     */
    @Override
    public void onChanged(Conversation conversation) {
        if (conversationListeners == null || conversationListeners.size() <= 0 || conversation == null) {
            return;
        }
        String listenerKey = conversation.getPartnerId() == null ? null : conversation.getPartnerId().toLowerCase();
        if (conversationListeners.containsKey(listenerKey) && conversationListeners.get(listenerKey) != null) {
            conversationListeners.get(listenerKey).onChanged(conversation);
        }
        if (conversationListeners.containsKey("default_key") && conversationListeners.get("default_key") != null) {
            conversationListeners.get("default_key").onChanged(conversation);
        }
    }

    /**
     * Batch form: each conversation goes singly to its own partner listener, and the default
     * listener receives the whole list once, after the loop. Null entries are skipped, and a
     * missing partner listener is only logged.
     */
    @Override
    public void onChanged(List<Conversation> conversations) {
        L.d("enter IMPlusConManager onChanged method");
        if (CollectionUtils.isEmpty(conversations) || CollectionUtils.isEmpty(conversationListeners)) {
            return;
        }
        for (Conversation conversation : conversations) {
            if (conversation == null) {
                continue;
            }
            String listenerKey = conversation.getPartnerId() == null ? null : conversation.getPartnerId().toLowerCase();
            if (conversationListeners.containsKey(listenerKey)) {
                if (conversationListeners.get(listenerKey) != null) {
                    conversationListeners.get(listenerKey).onChanged(conversation);
                }
            } else {
                L.d("onversationChangedMap.containsKey(conversation.getPartnerId()) false");
            }
        }
        if (conversationListeners.containsKey("default_key") && conversationListeners.get("default_key") != null) {
            conversationListeners.get("default_key").onChanged(conversations);
        }
    }

    /**
     * Total unread across all types, read from the record on each call; notifyUnreadListeners uses
     * this value.
     */
    @Override
    public long getUnReadMsgCount() {
        long unreadCount = ConversationRecord.getInstance().getUnReadMsgCount(null);
        L.d("enter getUnReadMsgCount method, unreadCount = " + unreadCount);
        return unreadCount;
    }

    /**
     * Unread count for one type; the type is passed to the record as given.
     */
    @Override
    public long getUnreadCount(ConversationType conType) {
        long unreadCount = ConversationRecord.getInstance().getUnReadMsgCount(conType);
        L.d("enter getUnreadCount method, type = + " + conType + " unreadCount = " + unreadCount);
        return unreadCount;
    }

    /**
     * Adds a listener once, checked with contains, so with equals. A trace event is sent on every
     * call, even for a null listener.
     */
    @Override
    public synchronized void addUnreadMsgCountListener(UnreadCountListener listener) {
        L.d("will notify addUnreadMsgCountListenerd ***** ");
        ImTraceSender.getInstance().trace("b_implus_regist_unread_msgcount_listener", null);
        if (listener == null) {
            return;
        }
        if (unreadListeners == null) {
            unreadListeners = new ArrayList<>();
        }
        if (!unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    /**
     * Removes a listener. It does nothing when the list was never created or was dropped by
     * release.
     */
    @Override
    public synchronized void removeUnreadMsgCountListener(UnreadCountListener listener) {
        if (listener == null || unreadListeners == null) {
            return;
        }
        unreadListeners.remove(listener);
    }

    /**
     * Notifies with a null change tag; most sync handlers call this after onChanged.
     */
    public synchronized void notifyUnreadCountChanged() {
        notifyUnreadListeners(null);
    }

    /**
     * Computes the total unread once and hands the same number and tag to every listener, so all
     * of them see one value. It runs while holding this object's lock, so a listener that blocks
     * delays add and remove calls. With no listeners, a trace is still sent with notify "false"
     * and a count of 0.
     */
    public synchronized void notifyUnreadListeners(String notifyChange) {
        if (unreadListeners == null) {
            L.d("will notify unread msg count changed ***** unreadMsgCountListeners == null");
        } else {
            L.d("will notify unread msg count changed ***** " + unreadListeners.size());
        }
        if (unreadListeners != null && unreadListeners.size() > 0) {
            long unreadMsgCount = getUnReadMsgCount();
            L.d("will notify unread msg count changed = " + unreadMsgCount);
            logUnreadCountChange("true", unreadMsgCount);
            for (UnreadCountListener listener : unreadListeners) {
                if (listener != null) {
                    listener.onUnreadCountChanged(unreadMsgCount, notifyChange);
                }
            }
        } else {
            logUnreadCountChange("false", 0);
        }
    }

    /**
     * Sends the flag and count as strings, for example notify "true" with unreadCount "12".
     */
    private void logUnreadCountChange(String notifyChange, long unreadMsgCount) {
        Map<String, String> params = new HashMap<>();
        params.put("notify", notifyChange);
        params.put("unreadCount", String.valueOf(unreadMsgCount));
        ImTraceSender.getInstance().trace("b_implus_allunread_msgcount_change", params);
    }

    /**
     * Empties both listener collections but keeps them allocated. Unlike release, it removes
     * conversation listeners too.
     */
    public synchronized void clearListeners() {
        if (conversationListeners != null) {
            conversationListeners.clear();
        }
        if (unreadListeners != null) {
            unreadListeners.clear();
        }
    }

    /**
     * Registers this manager as the channel handler's conversation listener, so channel events
     * arrive through the onChanged methods here.
     */
    public void release() {
        ImChannelManager.getInstance().getImChannelHandler().setConversationListener(this);

        // Only unread listeners are dropped here; conversation listeners stay registered. A later
        // addUnreadMsgCountListener creates a new list.
        if (unreadListeners != null) {
            unreadListeners = null;
        }
    }

    /********* fetch conversation list APIs **********/

    public void fetchGroupConversationList(final ResultCallBack<GetConListResp> callBack) {
        // Requests one page of up to 50 group conversations changed since the stored latest
        // message time of the current account. onConversationListPage saves the new time and calls
        // this again while more rows remain, so each page starts where the previous one ended.
        BaseRequest<GetConListResp> request = new ConversationListHandler();
        request.addParam("paging", true);
        request.addParam("startTime", SyncFlagDbManager.getInstance().getLatestMsgTime(ImUserSession.getInstance().getUserAccount()));
        request.addParam("pageSize", 50);
        request.setCallback((ResultCallBack<GetConListResp>) (code, result, message) -> onConversationListPage(callBack, code, result, message));
        request.execute();
    }

    /**
     * Same paging scheme for single chats, with its own sync time; no page size is sent.
     */
    public void fetchSingleConversations(final ResultCallBack<GetConListResp> callBack) {
        BaseRequest<GetConListResp> request = new GetLatestSingleChat();
        request.addParam("paging", true);
        request.addParam("lastMessageTime", SyncFlagDbManager.getInstance().getSingleConsSyncTime(ImUserSession.getInstance().getUserAccount()));
        request.setCallback((ResultCallBack<GetConListResp>) (code, result, message) -> onSingleConversationsPage(callBack, code, result, message));
        request.execute();
    }

    /**
     * Fetches system notices in one request; its handler neither pages nor stores a sync time.
     */
    public void fetchSystemNotifyConversations(final ResultCallBack<GetConListResp> callBack) {
        BaseRequest<GetConListResp> request = new GetSystemNoticeRequest();
        request.setCallback((ResultCallBack<GetConListResp>) (code, result, message) -> onConversationsSynced(callBack, code, result, message));
        request.execute();
    }

    /**
     * Fetches IQ notice conversations newer than startTime, stores each one and notifies
     * listeners. It then pages by calling itself with the response's latest message time, and the
     * callback runs once per page.
     */
    public void fetchIqConversations(long startTime, final ResultCallBack<GetIQMsgResp> callBack) {
        BaseRequest<GetIQMsgResp> request = new IQConversationsHandler();
        request.addParam("lastMsgTime", startTime);
        request.setCallback(new ResultCallBack<GetIQMsgResp>() {
            @Override
            public void onResult(StatusCode statusCode, GetIQMsgResp result, String errorMessage) {
                if (statusCode == StatusCode.SUCCESS && result != null) {
                    List<Conversation> conversationList = result.getConversations();
                    if (conversationList == null) {
                        conversationList = new ArrayList<>();
                    }
                    //补一个固定会话记录：语音通话
                    VoIPInfo voIPInfos = result.getVoIPInfos();
                    // When VoIP info is present, a fixed conversation with partner id
                    // "voip_header" is put first, so it is stored and reported like any other IQ
                    // entry. Its title, icon and unread count come from the VoIP info.
                    if (voIPInfos != null) {
                        Conversation voipConversation = new Conversation();
                        voipConversation.setPartnerId("voip_header");
                        voipConversation.setType(ConversationType.IQ_NOTIFY);
                        voipConversation.setStatus(ConversationStatus.OPEN);
                        voipConversation.setTitle(voIPInfos.getEntryTitle());
                        voipConversation.setAvatarUrl(voIPInfos.getIconUrl());
                        voipConversation.setUnReadCount(voIPInfos.getUnreadCnt());
                        conversationList.add(0, voipConversation);
                    }

                    // An empty page stores and notifies nothing, but the callback still runs.
                    if (!CollectionUtils.isEmpty(conversationList)) {
                        for (Conversation conversation : conversationList) {
                            ConversationRecord.getInstance().insertConversation(conversation);
                        }
                        onChanged(conversationList);
                        notifyUnreadCountChanged();
                    }

                    if (callBack != null) {
                        callBack.onResult(statusCode, result, errorMessage);
                    }
                    // Paging continues only when haveRest is set and latestMsgTime is positive;
                    // otherwise this page ends the chain.
                    if (result.isHaveRest()) {
                        if (result.getLatestMsgTime() > 0) {
                            fetchIqConversations(result.getLatestMsgTime(), callBack);
                        }
                    }
                } else {
                    //onFailed
                    if (callBack != null) {
                        callBack.onResult(statusCode, result, errorMessage);
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * Compensating sync of group messages. compareAndSet lets only one chain run: a call made
     * while one is active returns at once. onLatestGroupConversations clears the flag when its
     * chain ends.
     */
    public void requestLatestGroupConversations() {
        // 防止重复请求：如果已有请求在进行中，直接跳过
        if (!latestSyncing.compareAndSet(false, true)) {
            L.d("requestLatestGroupCons is already in progress, skipping duplicate call");
            return;
        }

        BaseRequest<GetConListResp> request = new LatestConversationListRequest();
        final String userAccount = ImUserSession.getInstance().getUserAccount();
        long lastTime = SyncFlagDbManager.getInstance().getGroupConsCompenSyncTime(userAccount);
        // With no stored time, the current time is stored and used, so the first run starts from
        // now.
        if (lastTime <= 0) {
            lastTime = System.currentTimeMillis();
            SyncFlagDbManager.getInstance().saveGroupConsCompenSyncTime(userAccount, lastTime);
        }
        request.addParam("lastMessageTime", lastTime);
        request.addParam("type", "groupchat");
        request.setCallback((ResultCallBack<GetConListResp>) (code, result, message) -> onLatestGroupConversations(userAccount, code, result, message));
        request.execute();
    }

    /********* Http Callback **********/

    private void onConversationListPage(final ResultCallBack<GetConListResp> callBack, StatusCode status, GetConListResp result, String message) {
        // A failure passes null as the result and stops paging; nothing is stored.
        if (status != StatusCode.SUCCESS || result == null) {
            if (callBack != null) {
                callBack.onResult(status, null, message);
            }
            return;
        }
        if (CollectionUtils.isNotEmpty(result.getConversations())) {
            List<String> partnerIds = new ArrayList<>();
            List<Conversation> updatedList = new ArrayList<>();

            //遍历会话更新DB，插入消息（结束会话），判断哪些会话消息或者状态发生变化
            for (Conversation con : result.getConversations()) {
                if (con == null || TextUtils.isEmpty(con.getPartnerId())) {
                    continue;
                }
                partnerIds.add(con.getPartnerId());
                boolean isConExists = false;
                boolean isStarLevelChanged = false;
                boolean isStatusChanged = false;
                boolean isCtripAgentChanged = false;
                // The stored copy must be read before insertConversation below overwrites it.
                // Otherwise changes to star, status and agent id could not be detected.
                isConExists = ConversationRecord.getInstance().hasConversation(con.getPartnerId());
                if (isConExists) {
                    Conversation origCon = ConversationRecord.getInstance().getConversation(con.getPartnerId());
                    isStarLevelChanged = origCon.getStar() != con.getStar();
                    isStatusChanged = origCon.getStatus() != con.getStatus();
                    isCtripAgentChanged = !StringUtils.isEqualsIgnoreCase(origCon.getCtripAgentId(), con.getCtripAgentId());
                }
                L.d("request starChange=" + isStarLevelChanged + ";statusChange=" + isStatusChanged + ";isExists=" + isConExists + ";isCtripChanged=" + isCtripAgentChanged);

                ConversationRecord.getInstance().insertConversation(con);
                // For a finished conversation, the server's last message is saved if it is new and
                // handled. Without one, a local finish message is inserted, but only when the
                // conversation has no stored messages, so repeated syncs add it once. The
                // passthrough check decides which finish message is built.
                if (con.getStatus() == ConversationStatus.FINISH) {
                    //有结束会话则插入一条当前结束的消息
                    Message endMsg = con.getLastMsg();
                    if (endMsg != null) {
                        if (!MessageUtils.notHandleMsg(endMsg) && !MessageStore.getInstance().hasMessage("", endMsg.getMessageId())) {
                            MessageStore.getInstance().saveMessage(endMsg);
                        }
                    } else if (!MessageStore.getInstance().hasMessages(con.getPartnerId())) {
                        if (ChatConfig.getInstance().isPassthrough(con.getBizType())) {
                            ChatManager.getInstance().insertPassthroughFinishMessage(con);
                        } else {
                            ChatManager.getInstance().insertFinishMessage(con);
                        }

                    }
                }
                boolean needUpdateUI = false;
                // Only new conversations, or ones whose star, status or agent id changed, are
                // reported; other rows are stored silently. Example: a stored OPEN row returned as
                // FINISH sets isStatusChanged and is reported.
                if (!isConExists || isStarLevelChanged || isStatusChanged || isCtripAgentChanged) {
                    needUpdateUI = true;
                }
                L.d("needUpdateUI=" + needUpdateUI);
                if (needUpdateUI) {
                    Conversation updatedCon = ConversationRecord.getInstance().getConversation(con.getPartnerId());
                    // When the status changed, the re-read copy gets the server's status value.
                    if (isStatusChanged) {
                        updatedCon.setStatus(con.getStatus());
                    }
                    updatedList.add(updatedCon);
                }
            }
            if (CollectionUtils.isNotEmpty(updatedList)) {
                onChanged(updatedList);
                notifyUnreadCountChanged();
            }
            // Every valid partner id of the page, changed or not, goes to fetchGroupInfos to
            // refresh unread counts and latest messages.
            fetchGroupInfos(partnerIds);
        }
        // A current status of -1 is skipped; any other value is converted with AgentState.fromType
        // and applied.
        if (result.getCurrentStatus() != -1) {
            AgentServiceImpl.getInstance().updateAgentState(AgentState.fromType(result.getCurrentStatus()), true);
        }
        // A zero update time leaves the stored time as it was, so the next page request starts
        // from the previous time.
        if (result.getLastUpdateTime() != 0) {
            SyncFlagDbManager.getInstance().saveLatestMsgTime(ImUserSession.getInstance().getUserAccount(), result.getLastUpdateTime());
        }
        //回调接口
        if (callBack != null) {
            callBack.onResult(status, result, message);
        }
        //是否分页拉取
        if (result.isHaveRest()) {
            // The callback has already run for this page, and the next page reuses it, so callers
            // may receive several results.
            fetchGroupConversationList(callBack);
        }
    }

    /**
     * Stores each single-chat conversation with its last message and contact, then reports every
     * one of them as changed, unlike the group handler, which reports only changes. Paging uses
     * the single-chat sync time.
     */
    private void onSingleConversationsPage(final ResultCallBack<GetConListResp> callBack, StatusCode status, GetConListResp result, String message) {
        if (status != StatusCode.SUCCESS || result == null) {
            if (callBack != null) {
                callBack.onResult(status, null, message);
            }
            return;
        }
        if (CollectionUtils.isNotEmpty(result.getConversations())) {
            List<Conversation> updatedList = new ArrayList<>();
            for (Conversation con : result.getConversations()) {
                if (con == null) {
                    continue;
                }
                Message lastMsg = con.getLastMsg();
                if (lastMsg != null && !MessageUtils.notHandleMsg(lastMsg) && !MessageStore.getInstance().hasMessage("", lastMsg.getMessageId())) {
                    MessageStore.getInstance().saveMessage(lastMsg);
                }
                ContactRepository.getInstance().insertContactFromConversation(con);
                ConversationRecord.getInstance().insertConversation(con);
                Conversation updatedCon = ConversationRecord.getInstance().getConversation(con.getPartnerId());
                updatedList.add(updatedCon);
            }
            if (CollectionUtils.isNotEmpty(updatedList)) {
                onChanged(updatedList);
                notifyUnreadCountChanged();
            }
        }
        if (result.getLastUpdateTime() != 0) {
            SyncFlagDbManager.getInstance().saveSingleConsSyncTime(ImUserSession.getInstance().getUserAccount(), result.getLastUpdateTime());
        }
        //回调接口
        if (callBack != null) {
            callBack.onResult(status, result, message);
        }
        //是否分页拉取
        if (result.isHaveRest()) {
            fetchSingleConversations(callBack);
        }
    }

    /**
     * Stores system-notice conversations, messages and contacts and reports them all. No sync time
     * is saved and no further page is requested.
     */
    private void onConversationsSynced(final ResultCallBack<GetConListResp> callBack, StatusCode status, GetConListResp result, String message) {
        if (status != StatusCode.SUCCESS || result == null) {
            if (callBack != null) {
                callBack.onResult(status, null, message);
            }
            return;
        }
        List<Conversation> conversations = result.getConversations();
        if (CollectionUtils.isNotEmpty(conversations)) {
            List<Conversation> updatedList = new ArrayList<>();
            for (Conversation con : conversations) {
                if (con == null) {
                    continue;
                }
                Message message1 = con.getLastMsg();
                if (message1 != null && !MessageUtils.notHandleMsg(message1) && !MessageStore.getInstance().hasMessage("", message1.getMessageId())) {
                    MessageStore.getInstance().saveMessage(message1);
                }
                ConversationRecord.getInstance().insertConversation(con);
                ContactRepository.getInstance().insertContactFromConversation(con);
                Conversation updatedCon = ConversationRecord.getInstance().getConversation(con.getPartnerId());
                updatedList.add(updatedCon);
            }
            if (CollectionUtils.isNotEmpty(updatedList)) {
                onChanged(updatedList);
                notifyUnreadCountChanged();
            }
        }
        //回调接口
        if (callBack != null) {
            callBack.onResult(status, result, message);
        }
    }

    /**
     * Handles one page of the compensating group sync. Only conversations already stored, whose
     * last message is new and handled, are updated: the message is saved, the active time and
     * unread count are set, and the row is reported. Conversations not yet stored are skipped
     * here.
     */
    private void onLatestGroupConversations(final String userAccount, StatusCode status, GetConListResp result, String message) {
        boolean nextPageRequested = false;
        try {
            if (status != StatusCode.SUCCESS || result == null) {
                return;
            }
            if (CollectionUtils.isEmpty(result.getConversations())) {
                //没有会话直接返回更新，有则走遍历判断逻辑
                return;
            }
            List<Conversation> conversations = result.getConversations();
            List<Conversation> updatedList = new ArrayList<>();
            for (Conversation con : conversations) {
                if (con == null || TextUtils.isEmpty(con.getPartnerId())) {
                    continue;
                }
                if (con.getLastMsg() == null) {
                    continue;
                }
                Message message1 = con.getLastMsg();
                boolean isMsgInDb = MessageStore.getInstance().hasMessage("", message1.getMessageId());
                boolean isConInDb = ConversationRecord.getInstance().hasConversation(con.getPartnerId());
                L.d("requestLatestGroupCons !isMsgInDb && isConInDb && !MessageUtils.notHandleMsg(message) = " + (!isMsgInDb && isConInDb && !MessageUtils.notHandleMsg(message1)));
                if (!isMsgInDb && isConInDb && !MessageUtils.notHandleMsg(message1)) {
                    MessageStore.getInstance().saveMessage(message1);
                    ConversationRecord.getInstance().updateLastActiveTime(MessageUtils.getMsgTime(message1), con.getPartnerId());
                    ConversationRecord.getInstance().setUnreadCount(con.getPartnerId(), con.getUnReadCount());
                    Conversation updatedCon = ConversationRecord.getInstance().getConversation(con.getPartnerId());
                    updatedList.add(updatedCon);
                }
            }
            if (CollectionUtils.isNotEmpty(updatedList)) {
                onChanged(updatedList);
                notifyUnreadCountChanged();
            }

            long lastTime = result.getLastUpdateTime();
            if (lastTime > 0) {
                SyncFlagDbManager.getInstance().saveGroupConsCompenSyncTime(userAccount, lastTime);
            }
            if (!result.isHaveRest()) {
                return;
            }
            // The flag is cleared just before the recursive call so that its compareAndSet
            // succeeds. nextPageRequested then stops finally from clearing the flag that now
            // belongs to the new request. Every other exit, early returns and exceptions included,
            // clears the flag in finally.
            latestSyncing.set(false);
            requestLatestGroupConversations();
            nextPageRequested = true;
        } finally {
            if (!nextPageRequested) {
                latestSyncing.set(false);
            }
        }
    }

    /**
     * Merges a fetched group conversation into the local record. With no stored copy, the server
     * copy is inserted and returned. Otherwise star, status, ext, direction, title, remark and
     * vendor name are copied onto the stored copy, the relation order id is appended when present,
     * and the re-read row is returned. Any failure reports FAILED with a null message.
     */
    private void onGroupConversationFetched(final ResultCallBack<Conversation> back, StatusCode code, Conversation conversation, String message) {
        if (code != StatusCode.SUCCESS || conversation == null) {
            if (back != null) {
                back.onResult(StatusCode.FAILED, null, null);
            }
            return;
        }
        Conversation conLocal = ConversationRecord.getInstance().getConversation(conversation.getPartnerId());
        if (conLocal == null) {
            ConversationRecord.getInstance().insertConversation(conversation);
        } else {
            conLocal.setStar(conversation.getStar());
            conLocal.setStatus(conversation.getStatus());
            if (!TextUtils.isEmpty(conversation.getRelationOrderId())) {
                conLocal.appendRelationOrderId(conversation.getRelationOrderId());
            }
            conLocal.setExt(conversation.getExt());
            conLocal.setDirection(conversation.getDirection());
            conLocal.setTitle(conversation.getTitle());
            conLocal.setRemark(conversation.getRemark());
            conLocal.setVendorName(conversation.getVendorName());
            ConversationRecord.getInstance().insertConversation(conLocal);
            conversation = ConversationRecord.getInstance().getConversation(conversation.getPartnerId());
        }
        if (back != null) {
            back.onResult(StatusCode.SUCCESS, conversation, null);
        }
    }

    /**
     * Builds a B2C group conversation from the request arguments plus the start response. An
     * existing stored ext, title and avatar are kept. Otherwise ext becomes
     * {"currentConversationRole":2} and the title is empty. The row is stored before the callback
     * runs.
     */
    private void onNewChatStarted(String serviceType, String customerUid, String refId, String threadId, ResultCallBack<Conversation> back, StatusCode code, StartChatResponse result, String message) {
        if (code != StatusCode.SUCCESS || result == null) {
            if (back != null) {
                back.onResult(StatusCode.FAILED, null, null);
            }
            return;
        }
        Conversation conversation = new Conversation();
        conversation.setDirection(ConversationDirection.B2C);
        conversation.setType(ConversationType.GROUP);
        conversation.setChannel(ConversationChannel.CTRIP_IM);
        conversation.setBizType(serviceType);
        conversation.setCustomerUid(customerUid);
        conversation.setRefId(refId);
        conversation.setThreadId(threadId);
        conversation.setStatus(ConversationStatus.OPEN);
        result.appendToConversation(conversation);
        //如果原本有就不要用initial里面的数据
        Conversation conLocal = ConversationRecord.getInstance().getConversation(conversation.getPartnerId());
        if (conLocal != null && !TextUtils.isEmpty(conLocal.getExt())) {
            conversation.setExt(conLocal.getExt());
        } else {
            JSONObject extParams = new JSONObject();
            try {
                extParams.put("currentConversationRole", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            conversation.setExt(extParams.toString());
        }
        if (conLocal != null) {
            conversation.setTitle(conLocal.getTitle());
            conversation.setAvatarUrl(conLocal.getAvatarUrl());
        } else {
            conversation.setTitle("");
        }
        ConversationRecord.getInstance().insertConversation(conversation);
        if (back != null) {
            back.onResult(StatusCode.SUCCESS, conversation, null);
        }
    }

    /**
     * Completes a B2O creation. It stamps the request fields and the current user as customer onto
     * the conversation, sets ROBOT when extraStr1 is "1" and OPEN otherwise, and keeps the stored
     * agent id, title and avatar when a local copy exists. It then stores the row and calls back.
     */
    private static void onConversationReady(String serviceType, String threadId, String vendorRefId, String title, ResultCallBack<Conversation> back, StatusCode code, Conversation conversation, String message) {
        if (code != StatusCode.SUCCESS || conversation == null) {
            if (back != null) {
                back.onResult(StatusCode.FAILED, null, null);
            }
            return;
        }
        conversation.setBizType(serviceType);
        conversation.setThreadId(threadId);
        conversation.setChannel(ConversationChannel.CTRIP_IM);
        conversation.setType(ConversationType.GROUP);
        if (StringUtils.isEquals("1", conversation.getExtraStr1())) {
            conversation.setStatus(ConversationStatus.ROBOT);
        } else {
            conversation.setStatus(ConversationStatus.OPEN);
        }
        conversation.setCustomerUid(ImUserSession.getInstance().getUserAccount());
        conversation.setRefId(vendorRefId);
        Conversation conLocal = ConversationRecord.getInstance().getConversation(conversation.getPartnerId());
        if (conLocal != null && !TextUtils.isEmpty(conLocal.getCtripAgentId())) {
            conversation.setCtripAgentId(conLocal.getCtripAgentId());
        }
        // Ext merge: keys of the stored ext that are missing from the server ext are added as
        // strings, then currentConversationRole is forced to 1. Example: server {"a":1} and stored
        // {"a":5,"b":true} give {"a":1,"b":"true","currentConversationRole":1}. A JSON parse error
        // is printed and leaves ext as it stood at that point.
        try {
            //合并本地会话中不存在于新会话的 ext 字段
            if (conLocal != null && !TextUtils.isEmpty(conLocal.getExt())) {
                if (!TextUtils.isEmpty(conversation.getExt())) {
                    JSONObject extParams = new JSONObject(conversation.getExt());
                    JSONObject localExtParams = new JSONObject(conLocal.getExt());
                    Iterator<String> keys = localExtParams.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!extParams.has(key)) {
                            extParams.put(key, localExtParams.optString(key));
                        }
                    }
                    conversation.setExt(extParams.toString());
                } else {
                    conversation.setExt(conLocal.getExt());
                }
            }
            if (TextUtils.isEmpty(conversation.getExt())) {
                JSONObject extParams = new JSONObject();
                extParams.put("currentConversationRole", 1);
                conversation.setExt(extParams.toString());
            } else {
                conversation.setExt(new JSONObject(conversation.getExt()).put("currentConversationRole", 1).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (conLocal != null) {
            conversation.setTitle(conLocal.getTitle());
            conversation.setAvatarUrl(conLocal.getAvatarUrl());
        } else {
            conversation.setTitle(title);
        }
        ConversationRecord.getInstance().insertConversation(conversation);
        if (back != null) {
            back.onResult(StatusCode.SUCCESS, conversation, null);
        }
    }

    /**
     * Completes a B2O restart from startChat. The server result gets the original conversation's
     * bizType, threadId, refId and ext, OPEN status and the current user, and is then stored. The
     * server status code is passed through even when the result is null. With no callback, nothing
     * is stored.
     */
    private static void onConversationDetailFetched(ResultCallBack<Conversation> back, Conversation conversation, StatusCode code, Conversation result, String message) {
        if (back == null) {
            return;
        }
        if (result != null) {
            result.setBizType(conversation.getBizType());
            result.setThreadId(conversation.getThreadId());
            result.setChannel(ConversationChannel.CTRIP_IM);
            result.setType(ConversationType.GROUP);
            result.setStatus(ConversationStatus.OPEN);
            result.setCustomerUid(ImUserSession.getInstance().getUserAccount());
            result.setRefId(conversation.getRefId());
            result.setExt(conversation.getExt());
            ConversationRecord.getInstance().insertConversation(result);
        }
        back.onResult(code, result, null);
    }

    /**
     * Updates the caller's own conversation object from the start response, marks it OPEN and
     * stores it. A failure returns FAILED with no conversation.
     */
    private static void onChatStarted(Conversation conversation, ResultCallBack<Conversation> back, StatusCode code, StartChatResponse result, String message) {
        if (code == StatusCode.SUCCESS && result != null) {
            result.appendToConversation(conversation);
            conversation.setStatus(ConversationStatus.OPEN);
            ConversationRecord.getInstance().insertConversation(conversation);
            if (back != null) {
                back.onResult(StatusCode.SUCCESS, conversation, null);
            }
        } else if (back != null) {
            back.onResult(StatusCode.FAILED, null, null);
        }
    }

    /**
     * On success, and only when no agent uids were named, marks the stored conversation FINISH
     * with the current time and notifies listeners. The status and message reach the callback in
     * every case, with a null result.
     */
    private void onConversationEnded(List<String> venAgentUids, Conversation conversation, ResultCallBack<?> callBack, StatusCode status, Object result, String message) {
        if (status == StatusCode.SUCCESS && (venAgentUids == null || venAgentUids.size() == 0)) {
            ConversationRecord.getInstance().updateStatus(ConversationStatus.FINISH, conversation.getPartnerId(), System.currentTimeMillis());
            Conversation conversation1 = ConversationRecord.getInstance().getConversation(conversation.getPartnerId());
            onChanged(conversation1);
        }
        if (callBack != null) {
            callBack.onResult(status, null, message);
        }
    }

    /**
     * On success, writes the star to the record and to the passed object, then notifies that
     * conversation's listeners.
     */
    private void onStarUpdated(int starLevel, Conversation conversation, ResultCallBack<?> callBack, StatusCode resultCode, Object result, String message) {
        if (resultCode == StatusCode.SUCCESS) {
            ConversationRecord.getInstance().updateStar(starLevel, conversation.getPartnerId());
            conversation.setStar(starLevel);
            onChanged(conversation);
        }
        if (callBack != null) {
            callBack.onResult(resultCode, null, message);
        }
    }

    private static void onSearchResult(ResultCallBack<SearchInfo> callback, StatusCode code, SearchInfo result, String message) {
        if (callback != null) {
            callback.onResult(code, result, null);
        }
    }

    /**
     * Stamps the request fields and the current user onto the created conversation. It then
     * fetches the server's latest copy of the group before calling back, and that fetch also
     * merges the copy into the record.
     */
    private void onGroupConversationCreated(String serviceType, String threadId, String refId, ResultCallBack<Conversation> back, StatusCode code, Conversation conversation, String message) {
        if (code != StatusCode.SUCCESS || conversation == null) {
            //失败
            if (back != null) {
                back.onResult(StatusCode.FAILED, null, null);
            }
            return;
        }
        conversation.setBizType(serviceType);
        conversation.setThreadId(threadId);
        conversation.setChannel(ConversationChannel.CTRIP_IM);
        conversation.setType(ConversationType.GROUP);
        conversation.setStatus(ConversationStatus.OPEN);
        conversation.setCustomerUid(ImUserSession.getInstance().getUserAccount());
        conversation.setRefId(refId);

        fetchConversation(ConversationType.GROUP, conversation.getPartnerId(), (resultCode, latestConversation, errorMessage) -> onConversationFetched(conversation, back, resultCode, latestConversation, errorMessage));
    }

    /**
     * 拉取最新会话失败时回调本地创建的会话
     */
    private static void onConversationFetched(Conversation conversation, ResultCallBack<Conversation> back, StatusCode code, Conversation latestConversation, String message) {
        // extraStr1 from the create response is copied onto the fetched copy. If the fetch fails,
        // the created conversation is still returned with SUCCESS, so callers see success whenever
        // creation itself worked.
        if (code == StatusCode.SUCCESS && latestConversation != null) {
            latestConversation.setExtraStr1(conversation.getExtraStr1());
            if (back != null) {
                back.onResult(StatusCode.SUCCESS, latestConversation, null);
            }
        } else if (back != null) {
            back.onResult(StatusCode.SUCCESS, conversation, null);
        }
    }

    /**
     * Reverse B2B creation, used by startChat for service role 2. The previous session id is sent
     * as preSessionId. serviceType, vendorRefId, threadId, customerUid and groupId are sent even
     * when empty, and ext is cleaned as in createChatB2O.
     */
    private void createSessionConversation(String subjectNo, final String bizCode, final String threadId, String sessionId, final String vendorRole, String customerUid, String groupId, String dynamicInfo, final ResultCallBack<Conversation> back) {
        BaseRequest<Conversation> request = new CreateChatB2BReverse();
        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("serviceType", bizCode);
        bizParams.put("vendorRefId", subjectNo);
        bizParams.put("threadId", threadId);
        bizParams.put("preSessionId", sessionId);
        bizParams.put("customerUid", customerUid);
        bizParams.put("groupId", groupId);
        if (!TextUtils.isEmpty(vendorRole)) {
            bizParams.put("role", vendorRole);
        }
        bizParams.put("source", "app");
        if (!TextUtils.isEmpty(dynamicInfo)) {
            try {
                JSONObject extParams = new JSONObject(dynamicInfo);
                extParams.remove("currentConversationRole");
                bizParams.put("extParams", extParams);
            } catch (Exception e) {
                L.exception(e);
            }
        }
        request.setParams(bizParams);
        request.setCallback((ResultCallBack<Conversation>) (code, conversation, message) -> onConversationCreated(bizCode, threadId, customerUid, subjectNo, back, code, conversation, message));
        request.execute();
    }

    /**
     * Works like onGroupConversationCreated, but also keeps the passed customer uid in extraStr2,
     * the field startChat reads back for role 2.
     */
    private void onConversationCreated(String serviceType, String threadId, String customerUid, String refId, ResultCallBack<Conversation> back, StatusCode code, Conversation conversation, String message) {
        if (code != StatusCode.SUCCESS || conversation == null) {
            if (back != null) {
                back.onResult(StatusCode.FAILED, null, null);
            }
            return;
        }
        conversation.setBizType(serviceType);
        conversation.setThreadId(threadId);
        conversation.setChannel(ConversationChannel.CTRIP_IM);
        conversation.setType(ConversationType.GROUP);
        conversation.setStatus(ConversationStatus.OPEN);
        conversation.setCustomerUid(ImUserSession.getInstance().getUserAccount());
        conversation.setExtraStr2(customerUid);
        conversation.setRefId(refId);

        fetchConversation(ConversationType.GROUP, conversation.getPartnerId(), (resultCode, latestConversation, errorMessage) -> onSessionConversationFetched(conversation, back, resultCode, latestConversation, errorMessage));
    }

    /**
     * Same outcome rules as onConversationFetched: a failed fetch still reports SUCCESS with the
     * created conversation.
     */
    private static void onSessionConversationFetched(Conversation conversation, ResultCallBack<Conversation> back, StatusCode code, Conversation latestConversation, String message) {
        if (code == StatusCode.SUCCESS && latestConversation != null) {
            latestConversation.setExtraStr1(conversation.getExtraStr1());
            if (back != null) {
                back.onResult(StatusCode.SUCCESS, latestConversation, null);
            }
        } else if (back != null) {
            back.onResult(StatusCode.SUCCESS, conversation, null);
        }
    }

    /**
     * Passes only the status; the check result and the message are dropped.
     */
    private static void deliverBooleanResult(ResultCallBack<?> back, StatusCode code, Boolean result, String message) {
        if (back != null) {
            back.onResult(code, null, null);
        }
    }

    /**
     * Passes the status and the result; the server message is replaced by null.
     */
    private static void deliverStringResult(ResultCallBack<String> back, StatusCode code, String result, String message) {
        if (back != null) {
            back.onResult(code, result, null);
        }
    }

    /**
     * Passes the status and the server message; the result is not forwarded.
     */
    private static void deliverMessageResult(ResultCallBack<?> back, StatusCode code, Object result, String message) {
        if (back != null) {
            back.onResult(code, null, message);
        }
    }

    /**
     * Passes only the status code.
     */
    private static void deliverObjectResult(ResultCallBack<?> back, StatusCode code, Object result, String message) {
        if (back != null) {
            back.onResult(code, null, null);
        }
    }

    /**
     * Posts delivery to the UI thread; the result and message are dropped.
     */
    private static void deliverStatusFromCallback(ResultCallBack<?> back, StatusCode code, Object result, String message) {
        ThreadUtils.runOnUiThread(() -> deliverStatus(back, code));
    }

    private static void deliverStatus(ResultCallBack<?> back, StatusCode code) {
        if (back != null) {
            back.onResult(code, null, null);
        }
    }

    /**
     * Runs on the background thread started by getConversation and calls back there with SUCCESS,
     * whatever the record returns.
     */
    private void fetchLocalConversation(String partnerId, final ResultCallBack<Conversation> callBack) {
        Conversation conv = ConversationRecord.getInstance().getConversation(partnerId);
        if (callBack != null) {
            callBack.onResult(StatusCode.SUCCESS, conv, null);
        }
    }

    /**
     * GROUP pages go through loadConversationsPage, which merges equal rows and may query again.
     * Other types return the record's page as it is.
     */
    private void fetchConversationsFromDb(ConversationType type, final long lastActiveTime, final int count, final ConversationStatus status, int order, final ResultCallBack<List<Conversation>> callBack) {
        List<Conversation> conversations = null;
        if (type == ConversationType.GROUP) {
            conversations = new ArrayList<>();
            loadConversationsPage(lastActiveTime, count, type, status, conversations, order);
        } else {
            conversations = ConversationRecord.getInstance().listConversations(lastActiveTime, count, type, status, order);
        }
        if (callBack != null) {
            callBack.onResult(StatusCode.SUCCESS, conversations, null);
        }
    }

    /**
     * Fills conversations up to count. An empty page stops the load, and a short page is merged
     * and ends it. A full page is merged, and if merging equal entries left fewer than count, the
     * next query starts at the last kept entry's active time. Example: count 20 with 20 rows
     * containing 2 equal pairs merges to 18, so another page is read from entry 18's active time
     * and merged in.
     */
    private void loadConversationsPage(long lastActiveTime, int count, ConversationType type, ConversationStatus status, List<Conversation> conversations, int order) {
        List<Conversation> conversationsTmp = ConversationRecord.getInstance().listConversations(lastActiveTime, count, type, status, order);
        if (conversationsTmp == null || conversationsTmp.size() == 0) {
            return;
        } else if (conversationsTmp.size() < count) {
            mergeConversations(conversationsTmp, conversations);
        } else {
            mergeConversations(conversationsTmp, conversations);
            if (conversations.size() < count) {
                lastActiveTime = conversations.get(conversations.size() - 1).getLastActiveTime();
                loadConversationsPage(lastActiveTime, count, type, status, conversations, order);
            }
        }
    }

    /**
     * Adds each non-null row unless an equal entry, by Conversation.equals, is already present;
     * then it chooses which to keep. With both OPEN, the later lastActiveTime wins. An OPEN row
     * replaces a FINISH one. With both FINISH, the later lastMsgTime wins. An OPEN entry is never
     * replaced by a FINISH row, and any other status pair keeps the existing entry.
     */
    private void mergeConversations(List<Conversation> conversationsTmp, List<Conversation> conversations) {
        if (conversationsTmp == null) {
            return;
        }
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        for (Conversation conTmp : conversationsTmp) {
            if (conTmp == null) {
                continue;
            }
            if (conversations.contains(conTmp)) {
                int index = conversations.indexOf(conTmp);
                Conversation tmpCon = conversations.get(index);
                if (tmpCon.getStatus() == ConversationStatus.OPEN && conTmp.getStatus() == ConversationStatus.OPEN) {
                    if (tmpCon.getLastActiveTime() < conTmp.getLastActiveTime()) {
                        conversations.set(index, conTmp);
                    }
                } else if (tmpCon.getStatus() == ConversationStatus.FINISH && conTmp.getStatus() == ConversationStatus.OPEN) {
                    conversations.set(index, conTmp);
                } else if (tmpCon.getStatus() == ConversationStatus.FINISH && conTmp.getStatus() == ConversationStatus.FINISH) {
                    if (tmpCon.getLastMsgTime() < conTmp.getLastMsgTime()) {
                        conversations.set(index, conTmp);
                    }
                }
            } else {
                conversations.add(conTmp);
            }
        }
    }

    /**
     * Sends the non-empty ids in one gidList request. The response updates unread counts and last
     * messages in onGroupInfosFetched.
     */
    private void fetchGroupInfos(List<String> partnerIds) {
        if (CollectionUtils.isEmpty(partnerIds)) {
            return;
        }
        JSONArray gids = new JSONArray();
        for (String gid : partnerIds) {
            if (TextUtils.isEmpty(gid)) {
                continue;
            }
            gids.put(gid);
        }
        BaseRequest<GetConsInfoByGidsResp> request = new ConvInfoByGidsHandler();
        request.addParam("gidList", gids);
        request.setCallback((ResultCallBack<GetConsInfoByGidsResp>) (code, result, message) -> onGroupInfosFetched(code, result, message));
        request.execute();
    }

    /**
     * For each detail, sets the stored unread count. It saves the message and moves the active
     * time forward only when the message is new and handled. It then reports every listed
     * conversation and the unread total. A failure or an empty detail list changes nothing.
     */
    private void onGroupInfosFetched(StatusCode code, GetConsInfoByGidsResp result, String message) {
        if (code == StatusCode.SUCCESS && result != null) {
            if (CollectionUtils.isEmpty(result.getDetails())) {
                return;
            }
            List<Conversation> conversations = new ArrayList<>();
            for (GetConsInfoByGidsRespDetail detail : result.getDetails()) {
                if (detail == null) {
                    continue;
                }
                ConversationRecord.getInstance().setUnreadCount(detail.getGid(), detail.getUnreadCount());
                Message message1 = detail.getMessage();
                if (message1 != null && !MessageUtils.notHandleMsg(message1) && !MessageStore.getInstance().hasMessage("", message1.getMessageId())) {
                    MessageStore.getInstance().saveMessage(message1);
                    ConversationRecord.getInstance().updateLastActiveTime(MessageUtils.getMsgTime(message1), detail.getGid());
                }
                Conversation updatedCon = ConversationRecord.getInstance().getConversation(detail.getGid());
                conversations.add(updatedCon);
            }
            if (CollectionUtils.isNotEmpty(conversations)) {
                onChanged(conversations);
                notifyUnreadCountChanged();
            }
        }
    }

}
