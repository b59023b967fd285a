/*
 * Maps chat messages between the app's Message model and greenDAO database rows, and keeps those
 * rows current by inserting, replacing, deleting, paging history and patching single fields such
 * as send, read, receipt and play status, content, time and translation. toDbMessage and
 * fromDbMessage are the two converters that all whole-message writes and reads pass through. The
 * targeted updaters share one pattern: find rows by local id or server message id, with the string
 * -1 counting as no id, then update one row directly or several in a transaction. Conversation,
 * sender and receiver ids are stored lower-cased, so every conversation query lower-cases its
 * partner id first. Two static flags shared by all callers decide whether fromDbMessage attaches
 * stored translations. getMessageHistory refreshes them, so reads made through other methods use
 * whatever the last history load left, and both are false until one runs.
 */
package app.conversation;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.database.model.MessageDao;
import com.ctrip.implus.lib.logtrace.ImTraceLogger;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.TranslateMsgModel;
import com.ctrip.implus.lib.model.message.AudioMessage;
import com.ctrip.implus.lib.model.message.CardMessage;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.CustomSystemMessage;
import com.ctrip.implus.lib.model.message.FileMessage;
import com.ctrip.implus.lib.model.message.ImageMessage;
import com.ctrip.implus.lib.model.message.LocationMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.SystemMessage;
import com.ctrip.implus.lib.model.message.TextMessage;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessagePlayStatus;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.MessageType;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import app.account.ChatConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Singleton reached through getInstance; the read and write sessions used throughout come from
 * BaseDaoHelper.
 */
public class MessageStore extends BaseDaoHelper {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static MessageStore instance = null;

    /**
     * Copied from ChatConfig's viewer mode each time getMessageHistory finds rows; fromDbMessage
     * attaches translations only while this and translateAllowed are both true. Being static, its
     * value also governs later conversions made by getMessage, getLatestMessage and
     * getMessagesByCiteMsgId.
     */
    private static boolean translateEnabled;

    /**
     * Refreshed by getMessageHistory. If it finds no conversation, the value is false.
     */
    private static boolean translateAllowed;

    /**
     * Private so that getInstance is the only way to obtain the store.
     */
    private MessageStore() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized MessageStore getInstance() {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }


    /**
     * Converts and inserts in one step, returning the new row key from the DAO, or -1 when
     * toDbMessage yields null because the message or its content is null. replaceMessage calls
     * this after deleting any matching rows.
     */
    private long insertDbMessage(Message message) {
        com.ctrip.implus.lib.database.model.Message dbMessage = toDbMessage(message);
        if (dbMessage == null) {
            return -1;
        }
        return getWriteSession().getMessageDao().insert(dbMessage);
    }

    /**
     * Builds a row from a Message without touching the database. Missing enum values fall back to
     * fixed defaults: GROUP conversation, SEND direction, SENT, READ, PLAY and receipt UNREAD. The
     * result is null when the message or its content is null, even though the header fields were
     * already filled by then.
     */
    public static com.ctrip.implus.lib.database.model.Message toDbMessage(Message message) {
        if (message == null) {
            return null;
        }
        MessageContent messageContent = message.getContent();
        com.ctrip.implus.lib.database.model.Message dbMessage = new com.ctrip.implus.lib.database.model.Message();
        // Local and server ids are stored exactly as given, not lower-cased, so lookups by these
        // ids must use the same case.
        dbMessage.setLocal_id(message.getLocalId());
        dbMessage.setMsg_id(message.getMessageId());
        // An empty partner id leaves conversation_id unset; saveMessage and replaceMessage reject
        // such messages before converting.
        if (!TextUtils.isEmpty(message.getPartnerId())) {
            dbMessage.setConversation_id(StringUtils.toLowerCase(message.getPartnerId()));
        }
        // A null conversation type is stored as GROUP, which later decides which column
        // markConversationRead changes for the row.
        dbMessage.setConversation_type((message.getConversationType() == null ? ConversationType.GROUP : message.getConversationType()).getValue());
        dbMessage.setMsg_from(StringUtils.toLowerCase(message.getMessageFromId()));
        dbMessage.setMsg_to(StringUtils.toLowerCase(message.getMessageToId()));
        // The stored time follows the direction: a SEND message keeps its send time, anything else
        // its received time. A message with no direction takes the else branch and stores its
        // received time, while the direction default below records it as SEND, so fromDbMessage
        // later puts that time into sendTime.
        if (message.getMessageDirection() == MessageDirection.SEND) {
            dbMessage.setMsg_time(message.getSendTime());
        } else {
            dbMessage.setMsg_time(message.getReceivedTime());
        }
        dbMessage.setDirection((message.getMessageDirection() == null ? MessageDirection.SEND : message.getMessageDirection()).getValue());
        dbMessage.setSend_status((message.getSendStatus() == null ? MessageSendStatus.SENT : message.getSendStatus()).getValue());
        dbMessage.setRead_status((message.getReadStatus() == null ? MessageReadStatus.READ : message.getReadStatus()).getValue());
        dbMessage.setPlay_status((message.getPlayStatus() == null ? MessagePlayStatus.PLAY : message.getPlayStatus()).getValue());
        dbMessage.setReceipt_status((message.getReceiptStatus() == null ? MessageReceiptStatus.UNREAD : message.getReceiptStatus()).getValue());
        dbMessage.setReceipt_time(message.getReceiptTime());
        // FIXME 固定为0
        dbMessage.setIs_delete(0);
        dbMessage.setThread_id(message.getThreadId());
        dbMessage.setBiz_type(message.getBizType());

        // Cite info is kept as the JSON of the whole quoted Message; fromDbMessage rebuilds its
        // typed content from that JSON's content and msgType fields.
        if (message.getCiteInfo() != null)
            dbMessage.setCiteinfo(JSON.toJSONString(message.getCiteInfo()));

        dbMessage.setValid(message.getValid());
        dbMessage.setStatus(message.getStatus());
        dbMessage.setVisible(message.getVisible());
        dbMessage.setCitemsgid(message.getCiteMsgId());
        dbMessage.setReceipt_range(message.getReceiptRange());

        // Checked only after the header fields are set, so a message without content produces null
        // rather than a row without content; callers turn that into -1.
        if (null == messageContent) {
            return null;
        }
        // Content is stored through the subclass's own serialisation; the matching
        // obtainMessageContent in fromDbMessage reads it back.
        dbMessage.setContent(messageContent.serialMessageContent());

        // The description column holds the serialised translation; updateTranslation writes the
        // same column later.
        if (message.getTranslateContent() != null)
            dbMessage.setDescription(TranslateMsgModel.serialTranslateMsg(message.getTranslateContent()));

        // msg_type is chosen from the runtime class of the content and must match the branch
        // fromDbMessage uses to rebuild it. The first matching instanceof wins, so a subclass of a
        // type listed earlier would be stored under that earlier type. A content class not listed
        // leaves msg_type at the row's default.
        if (messageContent instanceof TextMessage) {
            dbMessage.setMsg_type(MessageType.TEXT.getValue());
        } else if (messageContent instanceof ImageMessage) {
            dbMessage.setMsg_type(MessageType.IMAGE.getValue());
        } else if (messageContent instanceof VideoMessage) {
            dbMessage.setMsg_type(MessageType.VIDEO.getValue());
        } else if (messageContent instanceof LocationMessage) {
            dbMessage.setMsg_type(MessageType.LOCATION.getValue());
        } else if (messageContent instanceof AudioMessage) {
            dbMessage.setMsg_type(MessageType.AUDIO.getValue());
        } else if (messageContent instanceof FileMessage) {
            dbMessage.setMsg_type(MessageType.FILE.getValue());
        } else if (messageContent instanceof CustomMessage) {
            dbMessage.setMsg_type(MessageType.CUSTOM.getValue());
        } else if (messageContent instanceof SystemMessage) {
            dbMessage.setMsg_type(MessageType.SYSTEM.getValue());
        } else if (messageContent instanceof CustomSystemMessage) {
            dbMessage.setMsg_type(MessageType.CUSTOM_SYSTEM.getValue());
        } else if (messageContent instanceof CardMessage) {
            dbMessage.setMsg_type(MessageType.CARD.getValue());
        }

        return dbMessage;
    }

    /**
     * Rebuilds a Message from a row: enum columns go through each enum's fromValue, or
     * statusOfValue for play status; the time column returns to sendTime or receivedTime by
     * direction; content is re-created from the msg_type column. A null row gives null, so callers
     * can pass an empty unique() result straight through.
     */
    public static Message fromDbMessage(com.ctrip.implus.lib.database.model.Message dbMessage) {
        if (dbMessage == null)
            return null;

        Message message = new Message();
        // conversation_id comes back lower-cased, because toDbMessage stored it that way.
        message.setPartnerId(dbMessage.getConversation_id());
        message.setConversationType(ConversationType.fromValue(dbMessage.getConversation_type()));
        message.setMessageId(dbMessage.getMsg_id());
        message.setLocalId(dbMessage.getLocal_id());
        // The database key is carried onto the message; toDbMessage never writes it, so an
        // inserted row always gets a fresh key.
        message.setId(dbMessage.getId());
        message.setMessageDirection(MessageDirection.fromValue(dbMessage.getDirection()));
        // Direction is compared as a raw value, so any stored direction other than SEND puts the
        // time into receivedTime.
        if (dbMessage.getDirection() == MessageDirection.SEND.getValue()) {
            message.setSendTime(dbMessage.getMsg_time());
        } else {
            message.setReceivedTime(dbMessage.getMsg_time());
        }
        message.setMessageFromId(dbMessage.getMsg_from());
        message.setMessageToId(dbMessage.getMsg_to());
        message.setSendStatus(MessageSendStatus.fromValue(dbMessage.getSend_status()));
        message.setReadStatus(MessageReadStatus.fromValue(dbMessage.getRead_status()));
        // Play status is unboxed with intValue(); rows written through toDbMessage always have
        // one, since it defaults to PLAY.
        message.setPlayStatus(MessagePlayStatus.statusOfValue(dbMessage.getPlay_status().intValue()));
        message.setReceiptStatus(MessageReceiptStatus.fromValue(dbMessage.getReceipt_status()));
        message.setReceiptTime(dbMessage.getReceipt_time());

        message.setThreadId(dbMessage.getThread_id());
        message.setBizType(dbMessage.getBiz_type());
        message.setCiteMsgId(dbMessage.getCitemsgid());
        message.setReceiptRange(dbMessage.getReceipt_range());

        message.setVisible(dbMessage.getVisible());
        message.setStatus(dbMessage.getStatus());
        message.setValid(dbMessage.getValid());
        // The raw msg_type is copied onto the message whether or not a content branch below
        // matches it.
        message.setMsgType(dbMessage.getMsg_type());

        if (!TextUtils.isEmpty(dbMessage.getCiteinfo())) {
            // The whole cite JSON is first bound to a Message; its content is then rebuilt from
            // the raw content string and msgType, replacing the generically bound content when a
            // known type matches. With empty cite content the bound object is used as is.
            Message citeMsg = JSON.parseObject(dbMessage.getCiteinfo(), Message.class);

            JSONObject jsonObject = JSON.parseObject(dbMessage.getCiteinfo());
            String citeInfoContent = jsonObject.getString("content");
            if (!TextUtils.isEmpty(citeInfoContent)) {
                MessageContent messageContent = null;
                int citeInfoMsgType = jsonObject.getIntValue("msgType");
                if (citeInfoMsgType == MessageType.TEXT.getValue()) {
                    messageContent = TextMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.IMAGE.getValue()) {
                    messageContent = ImageMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.VIDEO.getValue()) {
                    messageContent = VideoMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.LOCATION.getValue()) {
                    messageContent = LocationMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.AUDIO.getValue()) {
                    messageContent = AudioMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.FILE.getValue()) {
                    messageContent = FileMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.CUSTOM.getValue()) {
                    // 自定义消息的content可能再包一层content
                    JSONObject contentObj = JSON.parseObject(jsonObject.getString("content"));
                    String rawContent = citeInfoContent;
                    if (contentObj.containsKey("content")) {
                        rawContent = contentObj.getString("content");
                    }
                    messageContent = CustomMessage.obtainMessageContent(rawContent);
                } else if (citeInfoMsgType == MessageType.SYSTEM.getValue()) {
                    messageContent = SystemMessage.obtain(citeInfoContent, SystemMessageType.SYSTEM_DEFAULT);
                } else if (citeInfoMsgType == MessageType.CUSTOM_SYSTEM.getValue()) {
                    messageContent = CustomSystemMessage.obtainMessageContent(citeInfoContent);
                } else if (citeInfoMsgType == MessageType.CARD.getValue()) {
                    messageContent = CardMessage.obtainMessageContent(citeInfoContent);
                }
                // An unknown msgType leaves messageContent null, and the generically bound content
                // stays on citeMsg.
                if (messageContent != null)
                    citeMsg.setContent(messageContent);
            }
            message.setCiteInfo(citeMsg);
        }

        // A stored translation is attached only when both static flags are true; otherwise it
        // stays in the row but the returned message carries none.
        if (!TextUtils.isEmpty(dbMessage.getDescription()) && translateEnabled && translateAllowed)
            message.setTranslateContent(TranslateMsgModel.obtainTranslateMsg(dbMessage.getDescription()));

        // Same type-to-class mapping as toDbMessage; a msg_type matching none of these leaves the
        // message without content.
        if (dbMessage.getMsg_type() == MessageType.TEXT.getValue()) {
            message.setContent(TextMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.IMAGE.getValue()) {
            message.setContent(ImageMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.VIDEO.getValue()) {
            message.setContent(VideoMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.LOCATION.getValue()) {
            message.setContent(LocationMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.AUDIO.getValue()) {
            message.setContent(AudioMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.FILE.getValue()) {
            message.setContent(FileMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.CUSTOM.getValue()) {
            message.setContent(CustomMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.SYSTEM.getValue()) {
            // System content is re-created through obtain with SYSTEM_DEFAULT as the type
            // argument.
            message.setContent(SystemMessage.obtain(dbMessage.getContent(), SystemMessageType.SYSTEM_DEFAULT));
        } else if (dbMessage.getMsg_type() == MessageType.CUSTOM_SYSTEM.getValue()) {
            message.setContent(CustomSystemMessage.obtainMessageContent(dbMessage.getContent()));
        } else if (dbMessage.getMsg_type() == MessageType.CARD.getValue()) {
            message.setContent(CardMessage.obtainMessageContent(dbMessage.getContent()));
        }

        return message;
    }

    /**
     * Returns every row with this local id, or null rather than an empty list when the id is empty
     * or the string -1, so callers test the result with CollectionUtils.isEmpty.
     */
    private List<com.ctrip.implus.lib.database.model.Message> queryByLocalId(String localId) {
        if (!TextUtils.isEmpty(localId) && !StringUtils.isEquals("-1", localId)) {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> queryBuilder = getWriteSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Local_id.eq(localId));
            return queryBuilder.list();
        }
        return null;
    }

    /**
     * Same as queryByLocalId but matches the server message id.
     */
    private List<com.ctrip.implus.lib.database.model.Message> queryByMsgId(String messageID) {
        if (!TextUtils.isEmpty(messageID) && !StringUtils.isEquals("-1", messageID)) {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> queryBuilder = getWriteSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Msg_id.eq(messageID));
            return queryBuilder.list();
        }
        return null;
    }

    /**
     * Sets the receipt status of the rows matching an id and returns true when at least one row
     * was written. The local id wins when usable; the server id is used only when the local id is
     * empty or -1. Example: localId -1 with messageID m7 queries by m7, while localId -1 with an
     * empty messageID passes the first check and returns false from the inner else. Exceptions are
     * logged and reported as false.
     */
    public boolean updateReceiptStatus(MessageReceiptStatus status, String localId, String messageID) {
        boolean result = false;
        if (null != status && (!TextUtils.isEmpty(localId) || !TextUtils.isEmpty(messageID))) {
            try {
                QueryBuilder<com.ctrip.implus.lib.database.model.Message> messageQueryBuilder = getWriteSession().getMessageDao().queryBuilder();
                if (!TextUtils.isEmpty(localId) && !StringUtils.isEquals("-1", localId)) {
                    messageQueryBuilder.where(MessageDao.Properties.Local_id.eq(localId));
                } else if (!TextUtils.isEmpty(messageID) && !StringUtils.isEquals("-1", messageID)) {
                    messageQueryBuilder.where(MessageDao.Properties.Msg_id.eq(messageID));
                } else {
                    return false;
                }
                List<com.ctrip.implus.lib.database.model.Message> messageList = messageQueryBuilder.list();
                if (CollectionUtils.isEmpty(messageList)) result = false;
                else if (messageList.size() == 1) {
                    com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                    updateMessage.setReceipt_status(status.getValue());
                    getWriteSession().getMessageDao().update(updateMessage);
                    result = true;
                } else if (messageList.size() > 1) {
                    for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                        if (null != updateMessage) updateMessage.setReceipt_status(status.getValue());
                    }
                    getWriteSession().getMessageDao().updateInTx(messageList);
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                L.exception(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Same lookup order and result rules as updateReceiptStatus, but writes read_status. No
     * revoked read state is skipped here, unlike the filters in markReadUpTo and
     * markConversationReadAll.
     */
    public boolean updateReadStatus(MessageReadStatus status, String localId, String messageID) {
        boolean result = false;
        if (null != status && (!TextUtils.isEmpty(localId) || !TextUtils.isEmpty(messageID))) {
            try {
                QueryBuilder<com.ctrip.implus.lib.database.model.Message> messageQueryBuilder = getWriteSession().getMessageDao().queryBuilder();
                if (!TextUtils.isEmpty(localId) && !StringUtils.isEquals("-1", localId)) {
                    messageQueryBuilder.where(MessageDao.Properties.Local_id.eq(localId));
                } else if (!TextUtils.isEmpty(messageID) && !StringUtils.isEquals("-1", messageID)) {
                    messageQueryBuilder.where(MessageDao.Properties.Msg_id.eq(messageID));
                } else {
                    return false;
                }
                List<com.ctrip.implus.lib.database.model.Message> messageList = messageQueryBuilder.list();
                if (CollectionUtils.isEmpty(messageList)) result = false;
                else if (messageList.size() == 1) {
                    com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                    updateMessage.setRead_status(status.getValue());
                    getWriteSession().getMessageDao().update(updateMessage);
                    result = true;
                } else if (messageList.size() > 1) {
                    for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                        if (null != updateMessage) updateMessage.setRead_status(status.getValue());
                    }
                    getWriteSession().getMessageDao().updateInTx(messageList);
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                L.exception(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Marks READ every row in the conversation whose msg_id is at or below msgId, skipping rows
     * already READ or revoked by the other side or the system, so those states survive. Nothing is
     * returned and exceptions are not caught here.
     */
    public void markReadUpTo(String conversationId, String msgId){
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        conversationId = StringUtils.toLowerCase(conversationId);
        AbstractDao<com.ctrip.implus.lib.database.model.Message, Long> messageDao = getWriteSession().getMessageDao();
        // msg_id holds strings, so the le bound compares them as text in SQLite: "9" sorts after
        // "10", and ids of different lengths need not follow numeric order.
        QueryBuilder<com.ctrip.implus.lib.database.model.Message> builder = messageDao.queryBuilder()
                .where(MessageDao.Properties.Conversation_id.eq(conversationId))
                .where(MessageDao.Properties.Msg_id.le(msgId))
                .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.READ.getValue()))
                .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.OTHER_REVOKE.getValue()))
                .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.SYSTEM_REVOKE.getValue()));
        List<com.ctrip.implus.lib.database.model.Message> list = builder.list();
        if (CollectionUtils.isNotEmpty(list)) {
            for (com.ctrip.implus.lib.database.model.Message dbMessage : list) {
                // Each row is written with its own update call outside a transaction, so an error
                // partway leaves earlier rows already marked.
                dbMessage.setRead_status(MessageReadStatus.READ.getValue());
                messageDao.update(dbMessage);
            }
        }
    }

    /**
     * Same filter as markReadUpTo without the message id bound: every unread, non-revoked row of
     * the conversation becomes READ. Returns true even when no row needed changing; false only for
     * an empty partner id or an exception, after which rows already written stay written.
     */
    public boolean markConversationReadAll(String partnerId) {
        if (TextUtils.isEmpty(partnerId)) {
            return false;
        }
        try {
            // Rows are read through the read session and written back one at a time through the
            // write session.
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> messageQueryBuilder = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)))
                    .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.READ.getValue()))
                    .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.OTHER_REVOKE.getValue()))
                    .where(MessageDao.Properties.Read_status.notEq(MessageReadStatus.SYSTEM_REVOKE.getValue()));
            List<com.ctrip.implus.lib.database.model.Message> list = messageQueryBuilder.list();
            if (list != null && list.size() > 0) {
                for (com.ctrip.implus.lib.database.model.Message message : list) {
                    message.setRead_status(MessageReadStatus.READ.getValue());
                    getWriteSession().getMessageDao().update(message);
                }
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
            return false;
        }
        return true;
    }

    /**
     * Clears pending receipts for a conversation, choosing the column by conversation type: group
     * rows get receipt_status READ, single rows get read_status READ. Returns true only when at
     * least one row was selected and written.
     */
    public boolean markConversationRead(String partnerId) {
        if (TextUtils.isEmpty(partnerId)) {
            return false;
        }
        boolean result = false;
        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> messageQueryBuilder = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)))
                    .where(MessageDao.Properties.Receipt_status.notEq(MessageReceiptStatus.READ.getValue()));
            List<com.ctrip.implus.lib.database.model.Message> list = messageQueryBuilder.list();
            if (CollectionUtils.isNotEmpty(list)) {
                for (com.ctrip.implus.lib.database.model.Message message : list) {
                    if (message != null) {
                        if (ConversationType.GROUP.getValue() == message.getConversation_type()) {
                            message.setReceipt_status(MessageReceiptStatus.READ.getValue());
                        } else if (ConversationType.SINGLE.getValue() == message.getConversation_type()) {
                            message.setRead_status(MessageReadStatus.READ.getValue());
                        }
                    }
                }
                // All selected rows go back in one transaction.
                getWriteSession().getMessageDao().updateInTx(list);
                result = true;
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
        }
        return result;
    }

    /**
     * Unlike the receipt and read updaters, the server id is preferred and the local id is the
     * fallback. When neither is usable, for example messageID -1 with an empty localId, no query
     * runs, the list stays null and the result is false.
     */
    public boolean updateSendStatus(MessageSendStatus status, String localId, String messageID) {
        boolean result = false;
        if (null != status && (!TextUtils.isEmpty(localId) || !TextUtils.isEmpty(messageID))) {
            try {
                List<com.ctrip.implus.lib.database.model.Message> messageList = null;
                if (!TextUtils.isEmpty(messageID) && !StringUtils.isEquals("-1", messageID)) {
                    messageList = getReadSession().getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.Msg_id.eq(messageID)).list();
                } else if (!TextUtils.isEmpty(localId) && !StringUtils.isEquals("-1", localId)) {
                    messageList = getReadSession().getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.Local_id.eq(localId)).list();
                }
                if (CollectionUtils.isEmpty(messageList)) result = false;
                else if (messageList.size() == 1) {
                    com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                    if (null != updateMessage) {
                        updateMessage.setSend_status(status.getValue());
                        getWriteSession().getMessageDao().update(updateMessage);
                    }
                    result = true;
                } else {
                    for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                        if (null != updateMessage) updateMessage.setSend_status(status.getValue());
                    }
                    getWriteSession().getMessageDao().updateInTx(messageList);
                    result = true;
                }
            } catch (Exception e) {
                L.exception(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Replaces url and cover inside the stored video content of the row with this local id. All
     * three strings must be non-empty and the id must not be -1. greenDAO's unique() returns null
     * for no row and throws for more than one; the throw is caught, so duplicate local ids make
     * this return false.
     */
    public boolean updateVideoMessage(String localId, String url, String cover) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cover) && !TextUtils.isEmpty(localId) && !TextUtils.equals("-1", localId)) {
            try {
                com.ctrip.implus.lib.database.model.Message message = getReadSession().getMessageDao().queryBuilder().where(MessageDao.Properties.Local_id.eq(localId)).build().unique();
                if (message != null) {
                    // The stored content is parsed, cast to VideoMessage, changed and
                    // re-serialised over the whole content column; other columns stay as they
                    // were.
                    VideoMessage content = (VideoMessage) VideoMessage.obtainMessageContent(message.getContent());
                    content.setUrl(url);
                    content.setCover(cover);
                    message.setContent(content.serialMessageContent());
                    getWriteSession().getMessageDao().update(message);
                    return true;
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
        return false;
    }

    /**
     * Deletes the row with this local id in the given conversation, then reports SUCCESS with true
     * even if no row matched. Empty arguments or any exception, including unique() finding
     * duplicates, report FAILED with false; a null callback is allowed. The partner id is
     * lower-cased to match how toDbMessage stores conversation ids.
     */
    public void deleteMessage(String partnerId, String localId, ResultCallBack<Boolean> callBack) {
        if (TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(localId)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
            }
            return;
        }

        try {
            com.ctrip.implus.lib.database.model.Message message = getReadSession().getMessageDao()
                    .queryBuilder().where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)))
                    .where(MessageDao.Properties.Local_id.eq(localId)).unique();
            if (null != message) {
                getWriteSession().getMessageDao().delete(message);
            }
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, true,
                        null);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
            }
        }
    }

    /**
     * Deletes rows by server id one id at a time; empty and -1 ids are skipped and ids with no row
     * are ignored, so a list of only invalid ids still reports SUCCESS. Deletes are not in one
     * transaction, so an exception on a later id leaves earlier rows deleted while the callback
     * receives FAILED.
     */
    public void deleteMessages(List<String> msgIds, ResultCallBack<Boolean> callBack) {
        if ((msgIds == null) || (msgIds.size() == 0)) {
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
            }
            return;
        }
        try {
            for (String msgId : msgIds) {
                if (TextUtils.isEmpty(msgId) || StringUtils.isEquals("-1", msgId)) continue;
                // unique() throws when one server id has several rows, which ends the loop through
                // the catch.
                com.ctrip.implus.lib.database.model.Message message = getReadSession().getMessageDao().queryBuilder()
                        .where(MessageDao.Properties.Msg_id.eq(msgId)).unique();
                if (null != message) {
                    getWriteSession().getMessageDao().delete(message);
                }
            }
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.SUCCESS, true,
                        null);
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
            if (callBack != null) {
                callBack.onResult(ResultCallBack.StatusCode.FAILED, false, null);
            }
        }
    }

    /**
     * Returns the newest row by msg_time, converted, or null when none exists or the query fails.
     * An empty partner id drops the conversation filter, giving the newest message across all
     * conversations.
     */
    public Message getLatestMessage(String partnerId) {
        Message result;
        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> queryBuilder = getWriteSession().getMessageDao().queryBuilder();
            if (!TextUtils.isEmpty(partnerId)) {
                queryBuilder.where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)));
            }
            queryBuilder.orderDesc(MessageDao.Properties.Msg_time);
            // limit(1) keeps unique() from throwing when several rows exist.
            queryBuilder.limit(1);

            // fromDbMessage returns null for a null row, so an empty result needs no separate
            // check.
            com.ctrip.implus.lib.database.model.Message dbMessage = queryBuilder.build().unique();
            result = fromDbMessage(dbMessage);
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
            result = null;
        }
        return result;
    }

    /**
     * Counts only rows whose read status is exactly UNREAD; other non-READ states such as the
     * revoked ones are not counted. An empty id or a query error gives 0.
     */
    public long getUnreadCount(String partnerId) {
        long unreadCount;
        if (TextUtils.isEmpty(partnerId)) {
            return 0;
        }
        try {
            unreadCount = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)))
                    .where(MessageDao.Properties.Read_status.eq(MessageReadStatus.UNREAD.getValue()))
                    .count();
        } catch (Exception e) {
            L.exception(e);
            unreadCount = 0;
        }
        return unreadCount;
    }

    /**
     * Inserts or merges one message and returns the new row key, or -1. Rows are looked up by
     * local id first for sent messages and by server id first for others, falling back to the
     * other id when the first finds nothing. No match inserts a new row; one match merges status
     * fields into it; several matches are all deleted and replaced by one fresh row.
     */
    public long saveMessage(Message message) {
        L.d("enter insertMessage method");
        long result = -1;
        List<com.ctrip.implus.lib.database.model.Message> currentList = null;
        if (message == null || TextUtils.isEmpty(message.getPartnerId())) {
            L.w("insertMessage; param is null");
            result = -1;
        } else {
            try {
                if (message.getMessageDirection() == MessageDirection.SEND) {
                    currentList = queryByLocalId(message.getLocalId());
                    if (CollectionUtils.isEmpty(currentList)) currentList = queryByMsgId(message.getMessageId());
                } else {
                    currentList = queryByMsgId(message.getMessageId());
                    if (CollectionUtils.isEmpty(currentList)) currentList = queryByLocalId(message.getLocalId());
                }
                // MessageUtils.effectiveID decides whether either id is usable; when neither is,
                // nothing is written and -1 is returned.
                if (CollectionUtils.isEmpty(currentList)) {
                    if (MessageUtils.effectiveID(message.getLocalId()) || MessageUtils.effectiveID(message.getMessageId())) {
                        com.ctrip.implus.lib.database.model.Message dbMessage = toDbMessage(message);
                        if (dbMessage == null) {
                            return -1;
                        }
                        result = getWriteSession().getMessageDao().insert(dbMessage);
                    } else {
                        result = -1;
                    }
                } else if (currentList.size() == 1) {
                    // Single match: only msg_id, direction, send status and read status are
                    // merged; stored content, times and other columns are kept, and -1 is returned
                    // even though the row exists.
                    com.ctrip.implus.lib.database.model.Message dbMessage = currentList.get(0);
                    if (dbMessage == null) {
                        return -1;
                    }
                    // A server id is filled in only when the row has none (empty or -1) and the
                    // incoming message has a real one, so an existing server id is never
                    // overwritten. Example: row -1 with incoming m42 stores m42; row m41 with
                    // incoming m42 keeps m41.
                    if ((TextUtils.isEmpty(dbMessage.getMsg_id()) || StringUtils.isEquals("-1", dbMessage.getMsg_id()))
                            && !TextUtils.isEmpty(message.getMessageId()) && !StringUtils.isEquals("-1", message.getMessageId())) {
                        dbMessage.setMsg_id(message.getMessageId());
                    }

                    // A null incoming direction is stored as SEND.
                    dbMessage.setDirection((message.getMessageDirection() != null ? message.getMessageDirection() : MessageDirection.SEND).getValue());
                    // 已自撤回的发送状态只会被新的自撤回状态覆盖
                    if (dbMessage.getSend_status() != MessageSendStatus.SELF_REVOKE.getValue() || message.getSendStatus() == MessageSendStatus.SELF_REVOKE) {
                        // Example: a stored SELF_REVOKE with incoming SENT stays SELF_REVOKE; a
                        // stored SENT with incoming null becomes SENT through the default.
                        dbMessage.setSend_status((message.getSendStatus() == null ? MessageSendStatus.SENT : message.getSendStatus()).getValue());
                    }
                    // 保证system revoke不被修改
                    if (dbMessage.getRead_status() != MessageReadStatus.SYSTEM_REVOKE.getValue() || message.getReadStatus() == MessageReadStatus.SYSTEM_REVOKE) {
                        dbMessage.setRead_status((message.getReadStatus() == null ? MessageReadStatus.READ : message.getReadStatus()).getValue());
                        // The write happens only inside the read-status guard, so when a stored
                        // SYSTEM_REVOKE blocks the read update, the merged server id, direction
                        // and send status are not saved either.
                        getWriteSession().getMessageDao().update(dbMessage);
                    }
                    result = -1;
                } else {
                    // Several rows for the same id are collapsed: all are deleted in one
                    // transaction and the message is inserted again from scratch, so none of their
                    // stored fields carry over.
                    if (MessageUtils.effectiveID(message.getLocalId()) || MessageUtils.effectiveID(message.getMessageId())) {
                        getWriteSession().getMessageDao().deleteInTx(currentList);
                        com.ctrip.implus.lib.database.model.Message dbMessage = toDbMessage(message);
                        // When the message has no content, the old rows are already deleted by the
                        // time this returns -1.
                        if (dbMessage == null) {
                            return -1;
                        }
                        result = getWriteSession().getMessageDao().insert(dbMessage);
                    } else {
                        result = -1;
                    }

                }
                if (message.getContent() != null) {
                    L.d("exit insertMessage method; result = " + message.getContent().serialMessageContent());
                }
                L.d("exit insertMessage method; result = " + result);
            } catch (Exception e) {
                // Exceptions are only logged; the method returns whatever result held at the
                // failure, normally -1.
                L.exception(e);
            }
        }
        return result;
    }

    /**
     * True when the conversation has at least one row, matched against the lower-cased partner id.
     */
    public boolean hasMessages(String partnerId) {
        if (TextUtils.isEmpty(partnerId)) return false;
        partnerId = StringUtils.toLowerCase(partnerId);
        QueryBuilder<com.ctrip.implus.lib.database.model.Message> qb = getReadSession().getMessageDao().queryBuilder();
        qb.where(MessageDao.Properties.Conversation_id.eq(partnerId));
        return qb.count() > 0;
    }

    /**
     * The local id takes precedence. Unlike most lookups here, -1 is not excluded and is searched
     * literally.
     */
    public boolean hasMessage(String localId, String messageID) {
        if (TextUtils.isEmpty(localId) && TextUtils.isEmpty(messageID)) return false;
        QueryBuilder<com.ctrip.implus.lib.database.model.Message> qb = getReadSession().getMessageDao().queryBuilder();
        if (!TextUtils.isEmpty(localId)) qb.where(MessageDao.Properties.Local_id.eq(localId));
        else if (!TextUtils.isEmpty(messageID)) qb.where(MessageDao.Properties.Msg_id.eq(messageID));
        return qb.count() > 0;
    }

    /**
     * 通过citeMsgId获取引用消息
     * @param isSelf 为true时将引用信息的status设为"2"，否则将其visible设为"0"
     */
    public List<Message> getMessagesByCiteMsgId(String citeMsgId, boolean isSelf) {
        // Returns the messages that quote citeMsgId, converted, with their cite info edited in
        // memory only; the rows themselves are not changed. An empty id, no match or any exception
        // gives null instead of an empty list.
        if (TextUtils.isEmpty(citeMsgId)) {
            return null;
        }
        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> queryBuilder = getReadSession().getMessageDao().queryBuilder();
            queryBuilder.where(MessageDao.Properties.Citemsgid.eq(citeMsgId));
            List<com.ctrip.implus.lib.database.model.Message> list = queryBuilder.list();
            if (list == null || list.size() == 0) {
                return null;
            }
            List<Message> messageList = new ArrayList<>();
            for (com.ctrip.implus.lib.database.model.Message message : list) {
                Message msg = fromDbMessage(message);
                if (isSelf) {
                    // getCiteInfo() is null for a row stored without cite info; the resulting
                    // exception falls into the catch and the whole call returns null.
                    msg.getCiteInfo().setStatus("2");
                } else {
                    msg.getCiteInfo().setVisible("0");
                }
                messageList.add(msg);
            }
            return messageList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finds one row by local id, else by server id, and converts it. A usable local id wins even
     * when messageID is also given; when both are empty or -1, null is returned.
     */
    public Message getMessage(String localId, String messageID) {
        if (TextUtils.isEmpty(localId) && TextUtils.isEmpty(messageID)) return null;
        Message result;
        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> queryBuilder = getWriteSession().getMessageDao().queryBuilder();

            if (!TextUtils.isEmpty(localId) && !StringUtils.isEquals("-1", localId)) {
                queryBuilder.where(MessageDao.Properties.Local_id.eq(localId));
            } else if (!TextUtils.isEmpty(messageID) && !StringUtils.isEquals("-1", messageID)) {
                queryBuilder.where(MessageDao.Properties.Msg_id.eq(messageID));
            } else {
                return null;
            }
            // limit(1) makes duplicate ids return one of the rows instead of throwing from
            // unique().
            queryBuilder.limit(1);
            com.ctrip.implus.lib.database.model.Message dbMessage = queryBuilder.build().unique();
            result = fromDbMessage(dbMessage);
        } catch (Exception e) {
            L.exception(e);
            result = null;
        }
        return result;
    }

    /**
     * Loads one page of history, newest first, refreshing both translation flags before
     * converting, so translations follow current settings and the conversation's biz type. A
     * non-positive pageSize returns all matching rows. Returns null rather than an empty list when
     * nothing matches or a query fails; failures are also reported through ImTraceLogger.
     */
    public List<Message> getMessageHistory(String partnerId, long beforeTime, int pageSize) {
        try {
            QueryBuilder<com.ctrip.implus.lib.database.model.Message> qb = getWriteSession().getMessageDao().queryBuilder();
            // An empty partnerId loads history across all conversations. The conversation lookup
            // below then likely finds nothing, so translateAllowed becomes false.
            if (!TextUtils.isEmpty(partnerId)) {
                qb.where(MessageDao.Properties.Conversation_id.eq(StringUtils.toLowerCase(partnerId)));
            }
            if (beforeTime > 0) {
                // The bound is inclusive: using a page's last msg_time as the next beforeTime
                // returns that row again, with any others of the same time. Example: a page ending
                // at 1000 followed by beforeTime 1000 begins with the rows timed 1000. A
                // non-positive beforeTime applies no time bound.
                qb.where(MessageDao.Properties.Msg_time.le(beforeTime));
            }
            qb.orderDesc(MessageDao.Properties.Msg_time);
            if (pageSize > 0) {
                qb.limit(pageSize);
            }
            List<com.ctrip.implus.lib.database.model.Message> list = qb.build().list();
            if (list != null && list.size() > 0) {
                List<Message> resultList = new ArrayList<>();

                // The flags are refreshed only when rows were found; an empty page leaves the
                // previous values for later conversions.
                translateEnabled = ChatConfig.getInstance().getViewerMode();

                // The conversation is looked up with the partner id as passed in, not lower-cased.
                Conversation conversation = ConversationRecord.getInstance().getConversation(partnerId);
                // A missing conversation turns translation off for this page and for every later
                // conversion until the next refresh.
                translateAllowed = conversation != null
                        && ChatConfig.getInstance().isMessageTranslateOn(conversation.getBizType());

                // Each row is converted with the flags just set.
                for (com.ctrip.implus.lib.database.model.Message dbMessage : list) {
                    Message message = fromDbMessage(dbMessage);
                    resultList.add(message);
                }
                return resultList;
            }
        } catch (Exception e) {
            L.exception(e);
            ImTraceLogger.reportLoadMsgException(e.getMessage());
        }
        return null;
    }

    /**
     * Unlike saveMessage, matching rows are always deleted and the message inserted afresh, so
     * every stored field comes from the incoming message. Returns the new row key, or -1 when no
     * id is usable, the message has no content, or an exception occurs; with no content, the
     * matched rows are already deleted.
     */
    public long replaceMessage(Message message) {
        long result;
        List<com.ctrip.implus.lib.database.model.Message> currentList = null;
        if (message == null || TextUtils.isEmpty(message.getPartnerId())) {
            L.w("insertMessage; param is null");
            result = -1;
        } else {
            try {
                if (message.getMessageDirection() == MessageDirection.SEND) {
                    currentList = queryByLocalId(message.getLocalId());
                    if (CollectionUtils.isEmpty(currentList)) currentList = queryByMsgId(message.getMessageId());
                } else {
                    currentList = queryByMsgId(message.getMessageId());
                    if (CollectionUtils.isEmpty(currentList)) currentList = queryByLocalId(message.getLocalId());
                }
                if (MessageUtils.effectiveID(message.getLocalId()) || MessageUtils.effectiveID(message.getMessageId())) {
                    if (!CollectionUtils.isEmpty(currentList)) {
                        getWriteSession().getMessageDao().deleteInTx(currentList);
                    }
                    result = insertDbMessage(message);
                } else {
                    result = -1;
                }
            } catch (Exception e) {
                L.exception(e);
                result = -1;
            }
        }
        return result;
    }

    /**
     * Overwrites the content column of every row with this server id with the serialised
     * audioMessage; other columns are untouched. Returns true when at least one row exists, and
     * false for an empty or -1 id, a null message, no match or an exception.
     */
    public boolean updateAudioContent(String messageID, AudioMessage audioMessage) {
        if (StringUtils.isEquals("-1", messageID)
                || TextUtils.isEmpty(messageID) || audioMessage == null) {
            return false;
        }
        boolean result;
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession()
                    .getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Msg_id.eq(messageID)).list();
            if (CollectionUtils.isEmpty(messageList)) result = false;
            else if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message dbMessage = messageList.get(0);
                if (null != dbMessage) {
                    dbMessage.setContent(audioMessage.serialMessageContent());
                    getWriteSession().getMessageDao().update(dbMessage);
                }
                result = true;
            } else {
                for (com.ctrip.implus.lib.database.model.Message dbMessage : messageList) {
                    if (null != dbMessage) {
                        dbMessage.setContent(audioMessage.serialMessageContent());
                    }
                }
                // Multiple matching rows are written in one transaction, so they all receive the
                // new content or none do.
                getWriteSession().getMessageDao().updateInTx(messageList);
                result = true;
            }
        } catch (Exception e) {
            L.e(e.getMessage());
            L.exception(e);
            result = false;
        }
        return result;
    }

    /**
     * Assigns the server id to every row with this local id and returns true when any row matched.
     * Only the local id is checked for -1, so messageID -1 would be written as given.
     */
    public boolean updateMessageId(String messageID, String localId) {
        if (TextUtils.isEmpty(messageID) || TextUtils.isEmpty(localId) || StringUtils.isEquals("-1", localId)) {
            return false;
        }
        boolean result;
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Local_id.eq(localId)).list();
            if (CollectionUtils.isEmpty(messageList)) result = false;
            else if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                if (null != updateMessage) {
                    updateMessage.setMsg_id(messageID);
                    getWriteSession().getMessageDao().update(updateMessage);
                }

                result = true;
            } else {
                for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                    if (null != updateMessage) updateMessage.setMsg_id(messageID);
                }
                getWriteSession().getMessageDao().updateInTx(messageList);
                result = true;
            }
        } catch (Exception e) {
            L.exception(e);
            result = false;
        }
        return result;
    }

    /**
     * Sets msg_time on all rows with this local id; non-positive times, empty ids and -1 are
     * ignored and errors are only logged. Because msg_time orders getLatestMessage and
     * getMessageHistory, this moves the message within their results.
     */
    public void updateMsgTime(long msgTime, String localId) {
        if (msgTime <= 0 || TextUtils.isEmpty(localId) || StringUtils.isEquals("-1", localId)) {
            return;
        }
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Local_id.eq(localId)).list();
            if (CollectionUtils.isEmpty(messageList)) return;
            if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                if (null != updateMessage) {
                    updateMessage.setMsg_time(msgTime);
                    getWriteSession().getMessageDao().update(updateMessage);
                }
            } else {
                for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                    if (null != updateMessage) updateMessage.setMsg_time(msgTime);
                }
                getWriteSession().getMessageDao().updateInTx(messageList);
            }
        } catch (Exception e) {
            L.exception(e);
        }
    }

    /**
     * Overwrites direction, send status and read status on the rows found by server id, else by
     * local id, with the same null defaults as toDbMessage. Unlike saveMessage, no revoke state is
     * kept: a stored SELF_REVOKE or SYSTEM_REVOKE is replaced by whatever the message carries.
     */
    public void updateMessageStatus(Message message) {
        L.d("enter updateMessageStatus method");
        List<com.ctrip.implus.lib.database.model.Message> currentList;
        if (message == null || TextUtils.isEmpty(message.getPartnerId())
                || (TextUtils.isEmpty(message.getMessageId()) && TextUtils.isEmpty(message.getLocalId()))) {
            L.w("updateMessageStatus; param is null");
        } else {
            try {
                currentList = null;
                if (!TextUtils.isEmpty(message.getMessageId()) && !StringUtils.isEquals("-1", message.getMessageId())) {
                    currentList = getReadSession().getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.Msg_id.eq(message.getMessageId())).list();
                } else if (!TextUtils.isEmpty(message.getLocalId()) && !StringUtils.isEquals("-1", message.getLocalId())) {
                    currentList = getReadSession().getMessageDao().queryBuilder()
                            .where(MessageDao.Properties.Local_id.eq(message.getLocalId())).list();
                }
                // Returns silently when no query ran because both ids were -1, or when no row
                // matched.
                if (CollectionUtils.isEmpty(currentList)) return;
                if (currentList.size() == 1) {
                    com.ctrip.implus.lib.database.model.Message dbMessage = currentList.get(0);
                    if (null != dbMessage) {
                        dbMessage.setDirection((message.getMessageDirection() == null ? MessageDirection.SEND : message.getMessageDirection()).getValue());
                        dbMessage.setSend_status((message.getSendStatus() == null ? MessageSendStatus.SENT : message.getSendStatus()).getValue());
                        dbMessage.setRead_status((message.getReadStatus() == null ? MessageReadStatus.READ : message.getReadStatus()).getValue());
                        getWriteSession().getMessageDao().update(dbMessage);
                    }
                } else {
                    for (com.ctrip.implus.lib.database.model.Message dbMessage : currentList) {
                        if (null != dbMessage) {
                            dbMessage.setDirection((message.getMessageDirection() == null ? MessageDirection.SEND : message.getMessageDirection()).getValue());
                            dbMessage.setSend_status((message.getSendStatus() == null ? MessageSendStatus.SENT : message.getSendStatus()).getValue());
                            dbMessage.setRead_status((message.getReadStatus() == null ? MessageReadStatus.READ : message.getReadStatus()).getValue());
                        }
                    }
                    getWriteSession().getMessageDao().updateInTx(currentList);
                }
            } catch (Exception e) {
                L.exception(e);
            }
        }
    }

    /**
     * Writes the serialised translation into the description column of every row with this server
     * id. fromDbMessage reads it back only while both translation flags are true.
     */
    public void updateTranslation(String messageID, TranslateMsgModel model) {
        if (TextUtils.isEmpty(messageID) || StringUtils.isEquals("-1", messageID)
                || model == null) {
            return;
        }
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Msg_id.eq(messageID)).list();
            if (CollectionUtils.isEmpty(messageList)) return;
            if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message updateMessage = messageList.get(0);
                if (null != updateMessage) {
                    updateMessage.setDescription(TranslateMsgModel.serialTranslateMsg(model));
                    getWriteSession().getMessageDao().update(updateMessage);
                }
            } else {
                for (com.ctrip.implus.lib.database.model.Message updateMessage : messageList) {
                    if (null != updateMessage) {
                        updateMessage.setDescription(TranslateMsgModel.serialTranslateMsg(model));
                    }
                }
                getWriteSession().getMessageDao().updateInTx(messageList);
            }
        } catch (Exception e) {
            L.exception(e);
        }
    }

    /**
     * Same pattern as updateAudioContent for any content type. The msg_type column is left as it
     * was, and fromDbMessage picks the parser by msg_type, so the new content needs to be of the
     * type already stored.
     */
    public boolean updateContent(String messageID, MessageContent messageContent) {
        if (StringUtils.isEquals("-1", messageID)
                || TextUtils.isEmpty(messageID) || messageContent == null) {
            return false;
        }
        boolean result;
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Msg_id.eq(messageID)).list();
            if (CollectionUtils.isEmpty(messageList)) result = false;
            else if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message dbMessage = messageList.get(0);
                if (null != dbMessage) {
                    dbMessage.setContent(messageContent.serialMessageContent());
                    getWriteSession().getMessageDao().update(dbMessage);
                }
                result = true;
            } else {
                for (com.ctrip.implus.lib.database.model.Message dbMessage : messageList) {
                    if (null != dbMessage) {
                        dbMessage.setContent(messageContent.serialMessageContent());
                    }
                }
                getWriteSession().getMessageDao().updateInTx(messageList);
                result = true;
            }
        } catch (Exception e) {
            L.exception(e);
            result = false;
        }
        return result;
    }

    /**
     * Sets play status on every row with this server id and returns true when any row exists.
     * Unlike the other server-id updaters, -1 is not rejected and is matched literally.
     */
    public boolean updatePlayStatus(String messageId, MessagePlayStatus playStatus) {
        if (TextUtils.isEmpty(messageId) || playStatus == null) {
            return false;
        }
        boolean result;
        try {
            List<com.ctrip.implus.lib.database.model.Message> messageList = getReadSession().getMessageDao().queryBuilder()
                    .where(MessageDao.Properties.Msg_id.eq(messageId)).list();
            if (CollectionUtils.isEmpty(messageList)) result = false;
            else if (messageList.size() == 1) {
                com.ctrip.implus.lib.database.model.Message dbMessage = messageList.get(0);
                if (null != dbMessage) {
                    dbMessage.setPlay_status(playStatus.getValue());
                    getWriteSession().getMessageDao().update(dbMessage);
                }
                result = true;
            } else {
                for (com.ctrip.implus.lib.database.model.Message dbMessage : messageList) {
                    if (null != dbMessage) {
                        dbMessage.setPlay_status(playStatus.getValue());
                    }
                }
                getWriteSession().getMessageDao().updateInTx(messageList);
                result = true;
            }
        } catch (Exception e) {
            L.exception(e);
            result = false;
        }
        return result;
    }
}
