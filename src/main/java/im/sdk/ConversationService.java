/*
 * Declares the conversation operations of the logged-in agent: creating and starting chats,
 * loading, syncing and refreshing lists, and finishing, starring, transferring and searching
 * conversations. It also registers listeners for per-partner changes and unread counts. Results
 * come back through ResultCallBack arguments. Only getUnReadMsgCount and getUnreadCount return a
 * value, while the refresh and listener methods neither take a callback nor return anything.
 */
package im.sdk;

import app.listener.UnreadCountListener;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.LanguageInfo;
import com.ctrip.implus.lib.model.SearchInfo;
import com.ctrip.implus.lib.model.StartChatC2ORequestParam;
import com.ctrip.implus.lib.network.model.GetConListResp;
import com.ctrip.implus.lib.sdkenum.ConversationStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import java.util.List;
import listener.ConversationListener;

/**
 * The conversations of the logged-in agent: lists, unread counts, starting, finishing and searching them.
 */
public interface ConversationService {

    void checkOrder(String orderId, String vendorRole, String refId, ResultCallBack<?> back);

    /**
     * createChatB2O takes an orderId and vendorRefId, while createChatB2B below takes a vendor and
     * refId in those positions. Callers must match argument order exactly, because most of these
     * parameters are plain Strings.
     */
    void createChatB2O(String vendorRefId, String serviceType, String threadId, String orderId, String title, String pageCode, String dynamicInfo, ResultCallBack<Conversation> back);

    void createChatB2B(String refId, String serviceType, String threadId, String vendor, String title, String pageCode, String dynamicInfo, ResultCallBack<Conversation> back);

    /**
     * The language and extra info arrive as strings (languageInfoStr, extInfoStr), unlike
     * startChat, which takes a LanguageInfo object.
     */
    void startChatB2C(String serviceType, String customerUid, String refId, String threadId, String chatGroupId, String sessionId, String helloScript, String vendor, String orderId, String languageInfoStr, String extInfoStr, ResultCallBack<Conversation> back);

    void fetchConversation(ConversationType conType, String groupId, ResultCallBack<Conversation> callBack);

    void getConversation(String partnerId, ResultCallBack<Conversation> callBack);

    /**
     * Pages by activity time: lastActiveTime and count pick the next batch, and the list can be
     * filtered by conversation type and status.
     */
    void loadConversations(long lastActiveTime, int count, ConversationType type, ConversationStatus status, int order, ResultCallBack<List<Conversation>> callBack);

    void getShareConversations(long lastActiveTime, int count, ConversationStatus status, ResultCallBack<List<Conversation>> callBack);

    void startChat(Conversation conversation, LanguageInfo languageInfo, ResultCallBack<Conversation> callBack);

    void startChatB2mc(String sessionId, Conversation conversation, String orderId, List<String> vendorRolesUids, ResultCallBack<String> callBack);

    void inviteOperator(StartChatC2ORequestParam requestParam, ResultCallBack<?> callBack);

    void syncConversations(ConversationType conType, ResultCallBack<GetConListResp> callBack);

    void finishConversation(Conversation conversation, String sessionId, List<String> venAgentUids, ResultCallBack<?> callBack);

    void setConversationStar(Conversation conversation, int starLevel, ResultCallBack<?> callBack);

    void requestRefresh();

    void refreshConversations(ConversationType conType);

    void cancelRefresh();

    void transferOwner(Conversation conversation, String targetAgentId, ResultCallBack<?> callBack);

    /**
     * Pages by currentPage and pageSize within the fromTime to toTime range, and the result
     * arrives as one SearchInfo.
     */
    void searchConversations(int searchType, String content, int currentPage, int pageSize, long fromTime, long toTime, ResultCallBack<SearchInfo> callback);

    /**
     * Listeners are registered against a partnerId, so removal passes the same partnerId together
     * with the listener.
     */
    void addConversationChangedListener(String partnerId, ConversationListener listener);

    void removeConversationChangedListener(String partnerId, ConversationListener listener);

    /**
     * Takes no type argument, unlike getUnreadCount below, which is limited to one
     * ConversationType.
     */
    long getUnReadMsgCount();

    long getUnreadCount(ConversationType conType);

    void addUnreadMsgCountListener(UnreadCountListener listener);

    void removeUnreadMsgCountListener(UnreadCountListener listener);
}
