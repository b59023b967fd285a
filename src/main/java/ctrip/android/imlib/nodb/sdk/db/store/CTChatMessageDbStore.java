package ctrip.android.imlib.nodb.sdk.db.store;

import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;

import ctrip.android.imlib.nodb.sdk.constant.ConversationType;
import ctrip.android.imlib.nodb.sdk.constant.MessageDirection;
import ctrip.android.imlib.nodb.sdk.constant.MessagePlayStatus;
import ctrip.android.imlib.nodb.sdk.constant.MessageReceivedStatus;
import ctrip.android.imlib.nodb.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.nodb.sdk.constant.MessageStatus;
import ctrip.android.imlib.nodb.sdk.db.dao.MessageDao;
import ctrip.android.imlib.nodb.sdk.db.entity.Message;
import ctrip.android.imlib.nodb.sdk.db.util.IMLogger;
import ctrip.android.imlib.nodb.sdk.manager.IMLoginManager;
import ctrip.android.imlib.nodb.sdk.model.IMAudioMessage;
import ctrip.android.imlib.nodb.sdk.model.IMConversation;
import ctrip.android.imlib.nodb.sdk.model.IMCustomMessage;
import ctrip.android.imlib.nodb.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.nodb.sdk.model.IMMessage;
import ctrip.android.imlib.nodb.sdk.model.IMMessageContent;
import ctrip.android.imlib.nodb.sdk.model.IMRemindMessage;
import ctrip.android.imlib.nodb.sdk.search.IMMsgIndexRecord;
import ctrip.android.imlib.nodb.sdk.utils.Constants;
import ctrip.android.imlib.nodb.sdk.utils.IMLibUtil;
import ctrip.android.imlib.nodb.sdk.utils.LogUtils;
import ctrip.android.imlib.nodb.sdk.utils.MessageUtil;
import ctrip.android.imlib.nodb.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared store for chat message rows held in greenDAO's MessageDao. It converts between IMMessage
 * and the Message entity. Public methods catch their exceptions and answer with false, 0, null or
 * an empty list instead of throwing.
 */
public class CTChatMessageDbStore
        extends CTChatDbStoreTool {
    private IMLogger logger;
    private static CTChatMessageDbStore messageDbStore = null;

    public CTChatMessageDbStore() {
        logger = IMLogger.getLogger(CTChatMessageDbStore.class);
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static CTChatMessageDbStore instance() {
        if (messageDbStore == null) {
            synchronized (CTChatMessageDbStore.class) {
                if (messageDbStore == null) {
                    messageDbStore = new CTChatMessageDbStore();
                }
            }
        }
        return messageDbStore;
    }

    /**
     * Builds a database entity from an IMMessage, or returns null when the message or its partner
     * jid is missing. The direction decides both the status set and the timestamp: received
     * messages store receivedTime, sent messages store sentTime.
     */
    private Message insertionRecordForMessage(IMMessage message) {
        logger.e("insertionRecordForMessage start");
        if (message == null || TextUtils.isEmpty((CharSequence)message.getPartnerJId())) {
            return null;
        }
        Message messageEntity = new Message();
        messageEntity.setLocalID(message.getLocalId());
        if (message.getMessageDirection() == MessageDirection.RECEIVE) {
            // For received messages the order of tests matters. Other-revoke, then system-revoke
            // take precedence over play state, so a revoked message is stored as revoked even if
            // it was played.
            messageEntity.setStatus(message.getReceivedStatus() == MessageReceivedStatus.OTHER_REVOKE ? MessageStatus.OTHERREVOKE.getValue() : (message.getReceivedStatus() == MessageReceivedStatus.SYSTEM_REVOKE ? MessageStatus.SYSTEMREVOKE.getValue() : (message.getPlayStatus() == MessagePlayStatus.PLAY ? MessageStatus.PLAYED.getValue() : MessageStatus.NORMAL.getValue())));
            messageEntity.setTimestamp(message.getReceivedTime());
        } else {
            // A send status outside the four listed values is stored as 0.
            messageEntity.setStatus(message.getSendStatus() == MessageSendStatus.ERROR ? MessageStatus.ERROR.getValue() : (message.getSendStatus() == MessageSendStatus.SENDING ? MessageStatus.SENDING.getValue() : (message.getSendStatus() == MessageSendStatus.SENT ? MessageStatus.SENT.getValue() : (message.getSendStatus() == MessageSendStatus.SELF_REVOKE ? MessageStatus.MINEREVOKE.getValue() : 0))));
            messageEntity.setTimestamp(message.getSentTime());
        }
        String msgType = MessageUtil.stringVaueOfMsgType(message);
        // The revoke branches run after the direction mapping and overwrite both the status and
        // the body set above. A self-revoked type "0" message keeps its real body; other types
        // store a fixed notice text instead.
        if (MessageUtil.isSelfRevokeMessage(message)) {
            if (msgType.equalsIgnoreCase("0")) {
                messageEntity.setMsgBody(MessageUtil.getXmppMessageBody(message, false));
            } else {
                messageEntity.setMsgBody("\u4f60\u64a4\u56de\u4e00\u6761\u6d88\u606f.");
            }
            messageEntity.setStatus(MessageStatus.MINEREVOKE.getValue());
        } else if (MessageUtil.isOtherRevokeMessage(message)) {
            // The stored body is the sender jid followed by a fixed suffix.
            // parserMessageFromEntity rebuilds the same text from MsgFrom.
            messageEntity.setMsgBody(String.format("%s%s", new Object[]{message.getSenderJId(), "\u64a4\u56de\u4e00\u6761\u6d88\u606f."}));
            messageEntity.setStatus(MessageStatus.OTHERREVOKE.getValue());
        } else if (MessageUtil.isSystemRevokeMessage(message)) {
            messageEntity.setMsgBody("\u5b89\u5168\u63d0\u793a\uff1a\u7531\u4e8e\u8be5\u6d88\u606f\u5305\u542b\u654f\u611f\u4fe1\u606f\uff0c\u7cfb\u7edf\u5df2\u64a4\u56de");
            messageEntity.setStatus(MessageStatus.SYSTEMREVOKE.getValue());
        } else {
            messageEntity.setMsgBody(MessageUtil.getXmppMessageBody(message, false));
        }
        messageEntity.setMessageID(message.getMessageId());
        // Conversation ids are stored lowercase. Lookups in this class lowercase the partner jid
        // before comparing against ConversationID.
        messageEntity.setConversationID(StringUtil.toLowerCase(message.getPartnerJId()));
        messageEntity.setIoType(message.getMessageDirection().getValue());
        // IsRead takes the received-status value for both directions.
        messageEntity.setIsRead(message.getReceivedStatus().getValue());
        messageEntity.setMsgFrom(message.getSenderJId());
        messageEntity.setMsgTo(message.getPartnerJId());
        messageEntity.setThreadID(message.getThreadId());
        messageEntity.setMsgType(MessageUtil.stringVaueOfMsgType(message));
        // These defaults only land on a newly inserted row. On update, insertMessageWithEntity
        // copies both flags from the existing row.
        messageEntity.setDelFlag(0);
        messageEntity.setNeedSync(0);
        logger.e("insertionRecordForMessage end");
        return messageEntity;
    }

    /**
     * Upserts one entity. It looks up an existing row by local id first, and by message id only
     * when the local id is empty or "-1". When both ids are empty or "-1", nothing is written and
     * false is returned. A null entity also returns false. Every exception is logged and turned
     * into false.
     */
    public boolean insertMessageWithEntity(Message message) {
        logger.e("insertMessageWithEntity start");
        boolean result = false;
        try {
            if (message == null) {
                return false;
            }
            String messageId = message.getMessageID();
            String localId = message.getLocalID();
            logger.e("messageId = %s & localId = %s ", messageId, localId);
            Message preMessage = null;
            if (!TextUtils.isEmpty((CharSequence)localId) && !"-1".equalsIgnoreCase(localId)) {
                logger.e("valid localid");
                preMessage = (Message)this.getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.LocalID.eq(message.getLocalID())).limit(1).unique();
            } else if (!TextUtils.isEmpty((CharSequence)messageId) && !"-1".equalsIgnoreCase(messageId)) {
                logger.e("valid messageid");
                preMessage = (Message)this.getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.MessageID.eq(message.getMessageID())).limit(1).unique();
            } else {
                return false;
            }
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            if (preMessage != null) {
                logger.e("insertMessageWithEntity step 1");
                // An existing row keeps its own primary key, DelFlag and NeedSync. The update
                // therefore overwrites that row in place without clearing its deletion or sync
                // marks. A DelFlag set by the caller, as in insertMessage(message, true), only
                // survives when the row is new.
                message.setId(preMessage.getId());
                message.setDelFlag(preMessage.getDelFlag());
                message.setNeedSync(preMessage.getNeedSync());
                messageDao.update(message);
            } else {
                logger.e("insertMessageWithEntity step 2");
                messageDao.insert(message);
            }
            result = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
            return false;
        }
        return result;
    }

    /**
     * Converts and upserts each message separately, with no surrounding transaction. A message
     * without a partner jid converts to null and is rejected inside insertMessageWithEntity while
     * the others continue.
     */
    public void insertMessages(List<IMMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; ++i) {
            this.insertMessageWithEntity(this.insertionRecordForMessage(messages.get(i)));
        }
    }

    public boolean insertMessage(IMMessage message) {
        if (message == null || TextUtils.isEmpty((CharSequence)message.getPartnerJId())) {
            return false;
        }
        return this.insertMessageWithEntity(this.insertionRecordForMessage(message));
    }

    /**
     * With deleteFalg set, a new row is stored already flagged as deleted.
     */
    public boolean insertMessage(IMMessage message, boolean deleteFalg) {
        if (message == null || TextUtils.isEmpty((CharSequence)message.getPartnerJId())) {
            return false;
        }
        // Not null here, because the same null and partner-jid checks that
        // insertionRecordForMessage applies have passed above.
        Message messageEntity = this.insertionRecordForMessage(message);
        if (deleteFalg) {
            messageEntity.setDelFlag(1);
        }
        return this.insertMessageWithEntity(messageEntity);
    }

    /**
     * Soft delete: the row is flagged with DelFlag 1 rather than removed, so queries that filter
     * DelFlag 0 stop returning it. The message argument supplies only the timestamp and partner
     * jid for the follow-up step. messgeID picks the row to flag.
     */
    public boolean deleteMessageWithMessageId(IMMessage message, String messgeID) {
        if (TextUtils.isEmpty((CharSequence)messgeID)) {
            return false;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message delMessage = this.messageEntiyForId(messgeID);
            // When the deleted row carries NeedSync 1, that mark is copied to the first message of
            // the same conversation with a strictly later timestamp. The deleted row keeps its own
            // mark as well. If no later message exists, only the flag is written.
            if (delMessage != null && delMessage.getNeedSync() == 1) {
                delMessage.setDelFlag(1);
                messageDao.update(delMessage);
                // The timestamp is passed as text and compared with gt. messagesAfterTimestamp
                // returns null for a blank timestamp or jid, and the size check below covers that
                // case.
                List<Message> sameTimesMessages = this.messagesAfterTimestamp("" + IMLibUtil.messageTimeStamp(message), message.getPartnerJId(), 1);
                if (sameTimesMessages != null && sameTimesMessages.size() > 0) {
                    Message sameTimeMessage = sameTimesMessages.get(0);
                    sameTimeMessage.setNeedSync(1);
                    messageDao.update(sameTimeMessage);
                }
            } else {
                delMessage.setDelFlag(1);
                messageDao.update(delMessage);
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
            return false;
        }
    }

    /**
     * Hard delete by local id, unlike the soft delete above. executeDeleteWithoutDetachingEntities
     * removes the rows in SQL but leaves already loaded entities in greenDAO's identity scope.
     */
    public boolean deleteMessageWithLocalId(String localId) {
        if (TextUtils.isEmpty((CharSequence)localId)) {
            return false;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            messageDao.queryBuilder().where(MessageDao.Properties.LocalID.eq(localId)).buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
            return false;
        }
    }

    /**
     * Hard delete of every row of the conversation. Failures are only logged, and the caller gets
     * no result.
     */
    public void deleteAllMessagesForConversation(String partnerJid) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    /**
     * messageInfo must hold the server message id at index 0, a timestamp parseable as long at
     * index 1, and a status parseable as int at index 2. A shorter list or a non-numeric value
     * throws. That error is only logged, and rows already written before it stay written.
     */
    public void updateRecordForConversationId(String partnerJid, String localId, List<String> messageInfo) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            partnerJid = StringUtil.toLowerCase(partnerJid);
            List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.LocalID.eq(localId)).list();
            for (Message message : messageList) {
                message.setMessageID(messageInfo.get(0));
                message.setTimestamp(Long.parseLong(messageInfo.get(1)));
                message.setStatus(Integer.parseInt(messageInfo.get(2)));
                // Each matching row is written in its own transaction, so there is no single
                // rollback across rows.
                messageDao.insertOrReplaceInTx(message);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    /**
     * A "groupchat" or "chat" string, in any case, sets the type directly. Any other value,
     * including the "" that the lookups in this class pass, falls back to the stored conversation.
     * Only "groupchat" gives GROUP_CHAT; anything else gives CHAT.
     */
    public IMMessage chatMessageFromEntity(Message messageEntity, String conversationType) {
        IMMessage message = this.parserMessageFromEntity(messageEntity);
        if (message == null) {
            return null;
        }
        if (!TextUtils.isEmpty((CharSequence)conversationType) && (conversationType.equalsIgnoreCase("groupchat") || conversationType.equalsIgnoreCase("chat"))) {
            ConversationType conType = "groupchat".equalsIgnoreCase(conversationType) ? ConversationType.GROUP_CHAT : ConversationType.CHAT;
            message.setConversationType(conType);
        } else {
            IMConversation currentConversation = CTChatConversationDbStore.instance().conversationInfo(message.getPartnerJId().toLowerCase(), false);
            ConversationType conType = "groupchat".equalsIgnoreCase(currentConversation.getType()) ? ConversationType.GROUP_CHAT : ConversationType.CHAT;
            message.setConversationType(conType);
        }
        return message;
    }

    /**
     * Passing the conversation avoids one lookup per message. When it is null and the lookup also
     * finds nothing, the conversation type stays unset.
     */
    public IMMessage chatMessageFromEntity(Message messageEntity, IMConversation currentConversation) {
        IMMessage message = this.parserMessageFromEntity(messageEntity);
        if (message == null) {
            return null;
        }
        if (currentConversation != null) {
            ConversationType conType = "groupchat".equalsIgnoreCase(currentConversation.getType()) ? ConversationType.GROUP_CHAT : ConversationType.CHAT;
            message.setConversationType(conType);
        } else {
            IMConversation conversation = CTChatConversationDbStore.instance().conversationInfo(message.getPartnerJId().toLowerCase(), false);
            if (conversation != null) {
                ConversationType conType = "groupchat".equalsIgnoreCase(conversation.getType()) ? ConversationType.GROUP_CHAT : ConversationType.CHAT;
                message.setConversationType(conType);
            }
        }
        return message;
    }

    /**
     * Inverse of insertionRecordForMessage. The single Timestamp column fills both the sent and
     * the received time. It returns null for a null entity, an empty body, or a body the content
     * parser cannot build, and callers skip those nulls.
     */
    private IMMessage parserMessageFromEntity(Message messageEntity) {
        if (messageEntity == null) {
            return null;
        }
        IMMessage message = new IMMessage();
        message.setLocalId(messageEntity.getLocalID());
        // Received rows: PLAYED gives PLAY with the read state taken from IsRead. The two revoke
        // statuses set only the received status, so the IsRead value is not applied to them. Every
        // other status gives UNPLAY with the IsRead state.
        if (messageEntity.getIoType() == MessageDirection.RECEIVE.getValue()) {
            int messageStatus = messageEntity.getStatus();
            if (messageStatus == MessageStatus.PLAYED.getValue()) {
                message.setPlayStatus(MessagePlayStatus.PLAY);
                message.setReceivedStatus(MessageReceivedStatus.statusOfValue(messageEntity.getIsRead()));
            } else if (messageStatus == MessageStatus.OTHERREVOKE.getValue()) {
                message.setReceivedStatus(MessageReceivedStatus.OTHER_REVOKE);
            } else if (messageStatus == MessageStatus.SYSTEMREVOKE.getValue()) {
                message.setReceivedStatus(MessageReceivedStatus.SYSTEM_REVOKE);
            } else {
                message.setPlayStatus(MessagePlayStatus.UNPLAY);
                message.setReceivedStatus(MessageReceivedStatus.statusOfValue(messageEntity.getIsRead()));
            }
        } else {
            // Sent rows: ERROR, SENDING and MINEREVOKE map back one to one. Any other stored value
            // becomes SENT, including the 0 that insertionRecordForMessage writes for an unmatched
            // send status, unless 0 equals one of those three values.
            int messageStatus = messageEntity.getStatus();
            if (messageStatus == MessageStatus.ERROR.getValue()) {
                message.setSendStatus(MessageSendStatus.ERROR);
            } else if (messageStatus == MessageStatus.SENDING.getValue()) {
                message.setSendStatus(MessageSendStatus.SENDING);
            } else if (messageStatus == MessageStatus.MINEREVOKE.getValue()) {
                message.setSendStatus(MessageSendStatus.SELF_REVOKE);
            } else {
                message.setSendStatus(MessageSendStatus.SENT);
            }
            message.setReceivedStatus(MessageReceivedStatus.statusOfValue(messageEntity.getIsRead()));
        }
        message.setSentTime(messageEntity.getTimestamp());
        message.setReceivedTime(messageEntity.getTimestamp());
        message.setMessageId(messageEntity.getMessageID());
        message.setPartnerJId(messageEntity.getConversationID());
        message.setMessageDirection(MessageDirection.directionOfValue(messageEntity.getIoType()));
        message.setBizType("" + messageEntity.getBizType());
        IMMessageContent messageContent = null;
        String msgBody = messageEntity.getMsgBody();
        // The empty-body check comes after the header fields are set, but returning null discards
        // them. Revoked rows still pass this check because insertionRecordForMessage always writes
        // a body for every revoke case.
        if (TextUtils.isEmpty((CharSequence)msgBody)) {
            return null;
        }
        // The revoke checks read the statuses just restored from the Status column. A system
        // revoke always shows the fixed notice, whatever the stored body is. Self or other revokes
        // of type "0" parse the stored body. Other types rebuild the notice: a fixed text for
        // self, or MsgFrom followed by a suffix for another sender.
        if (MessageUtil.isRevokeMessage(message)) {
            if (MessageUtil.isSystemRevokeMessage(message)) {
                message.setContent(IMCustomSysMessage.obtain("\u5b89\u5168\u63d0\u793a\uff1a\u7531\u4e8e\u8be5\u6d88\u606f\u5305\u542b\u654f\u611f\u4fe1\u606f\uff0c\u7cfb\u7edf\u5df2\u64a4\u56de", "\u5b89\u5168\u63d0\u793a\uff1a\u7531\u4e8e\u8be5\u6d88\u606f\u5305\u542b\u654f\u611f\u4fe1\u606f\uff0c\u7cfb\u7edf\u5df2\u64a4\u56de", "\u5b89\u5168\u63d0\u793a\uff1a\u7531\u4e8e\u8be5\u6d88\u606f\u5305\u542b\u654f\u611f\u4fe1\u606f\uff0c\u7cfb\u7edf\u5df2\u64a4\u56de", false));
                messageContent = message.getContent();
            } else if (messageEntity.getMsgType().equalsIgnoreCase("0")) {
                messageContent = MessageUtil.getIMMessageContent(msgBody, messageEntity.getMsgType());
            } else {
                String systemMsg = MessageUtil.isSelfRevokeMessage(message) ? "\u4f60\u64a4\u56de\u4e00\u6761\u6d88\u606f." : String.format("%s%s", messageEntity.getMsgFrom(), "\u64a4\u56de\u4e00\u6761\u6d88\u606f.");
                message.setContent(IMCustomSysMessage.obtain(systemMsg, systemMsg, systemMsg, false));
                messageContent = message.getContent();
            }
        } else {
            messageContent = MessageUtil.getIMMessageContent(msgBody, messageEntity.getMsgType());
        }
        logger.d("messageContent: " + messageContent + ":" + "message.getMsgType()=" + messageEntity.getMsgType());
        // A body that the content parser cannot turn into content drops the whole message, not
        // just its content.
        if (messageContent == null) {
            return null;
        }
        message.setContent(messageContent);
        message.setSenderJId(messageEntity.getMsgFrom());
        message.setThreadId(messageEntity.getThreadID());
        return message;
    }

    /**
     * Unread rows are those with IsRead 0, excluding types in Constants.unReadMsgType. Rows that
     * fail to convert are skipped, so the list can be shorter than
     * unReadCountMessageForConversation. Returns null for a blank jid, or on an error before the
     * list is created.
     */
    public List<IMMessage> unReadMessagesForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return null;
        }
        List<IMMessage> messageList = null;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            List<Message> messageEntities = this.getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.IsRead.eq(0)).list();
            IMConversation currentConversation = CTChatConversationDbStore.instance().conversationInfo(partnerJId, false);
            if (messageEntities != null) {
                messageList = new ArrayList<IMMessage>();
                for (Message message : messageEntities) {
                    IMMessage chatMsg = this.chatMessageFromEntity(message, currentConversation);
                    if (chatMsg == null) continue;
                    messageList.add(chatMsg);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
        return messageList;
    }

    /**
     * Counts by loading every matching row and taking the list size. Rows that
     * chatMessageFromEntity would drop are still counted.
     */
    public int unReadCountMessageForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return 0;
        }
        int messageCounts = 0;
        try {
            MessageDao messageDao = this.getOpenReadableDb().getMessageDao();
            partnerJId = StringUtil.toLowerCase(partnerJId);
            List<Message> messageEntities = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.IsRead.eq(0)).list();
            if (messageEntities != null) {
                messageCounts = messageEntities.size();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
        return messageCounts;
    }

    /**
     * Counts every row, including deleted rows and all types, by loading them all.
     */
    public int allMessagsCountForAllConversation() {
        int msgCount = 0;
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().list();
            if (messages != null) {
                msgCount = messages.size();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
        return msgCount;
    }

    /**
     * Counts every unread row in all conversations with no type filter. It can therefore exceed
     * the sum of the per-conversation counts, which exclude Constants.unReadMsgType.
     */
    public int unReadCountForAllConversation() {
        int unReadCount = 0;
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.IsRead.eq(0)).list();
            if (messages != null) {
                unReadCount = messages.size();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return unReadCount;
    }

    /**
     * A blank bizType falls back to the count over all conversations. Otherwise the MESSAGE rows
     * are joined to CONVERSATION on the conversation id, and bizType is bound as a parameter.
     */
    public int unReadCountMessageWithBizType(String bizType) {
        System.out.println("unReadCountMessageWithBizType start");
        int unReadCount = 0;
        try {
            if (TextUtils.isEmpty((CharSequence)bizType)) {
                System.out.println("unReadCountMessageWithBizType step 1 start");
                return this.unReadCountForAllConversation();
            }
            System.out.println("unReadCountMessageWithBizType step 2 start");
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            // appended by greenDAO to the select from the MESSAGE table aliased as T
            List<Message> messages = msgDao.queryRaw(", CONVERSATION b where T.CONVERSATION_ID = b.CONVERSATION_ID and T.IS_READ = 0 and b.BIZ_TYPE = ?", bizType);
            unReadCount = messages.size();
            System.out.println("unReadCountMessageWithBizType step 2 end & count = " + messages.size());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("unReadCountMessageWithBizType end");
        return unReadCount;
    }

    /**
     * Counts unread rows in conversations whose IS_BLOCK is 0, excluding the given current
     * conversation once it is lowercased. A limit of -1 means no cap; otherwise the count is
     * capped, e.g. limit 99 returns at most 99.
     */
    public int unReadCountForUnBlockConversation(String currentConversationId, int limit) {
        System.out.println("unReadCountForUnBlockConversation start");
        int unReadCount = 0;
        try {
            System.out.println("unReadCountForUnBlockConversation step 1 start");
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            // The first form ends "IS_BLOCK = 0 " so that "limit" follows a space. The second form
            // carries its own space in " limit ". Both produce "... limit 99".
            String sql = ", CONVERSATION b where T.CONVERSATION_ID=b.CONVERSATION_ID and T.IS_READ = 0 and b.IS_BLOCK = 0 " + (limit == -1 ? "" : "limit " + limit);
            String[] selectionArgs = new String[0];
            if (!TextUtils.isEmpty((CharSequence)currentConversationId)) {
                currentConversationId = StringUtil.toLowerCase(currentConversationId);
                sql = ", CONVERSATION b where T.CONVERSATION_ID = b.CONVERSATION_ID and T.IS_READ = 0 and b.IS_BLOCK = 0 and T.CONVERSATION_ID <> ?" + (limit == -1 ? "" : " limit " + limit);
                selectionArgs = new String[]{currentConversationId};
            }
            List<Message> messages = msgDao.queryRaw(sql, selectionArgs);
            unReadCount = messages.size();
            System.out.println("unReadCountForUnBlockConversation step 1 end & count = " + messages.size());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("unReadCountForUnBlockConversation end");
        return unReadCount;
    }

    /**
     * Excludes types in Constants.unReadMsgType but still counts soft-deleted rows.
     */
    public int allMessageCountForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return 0;
        }
        int msgCount = 0;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).list();
            msgCount = messages != null ? messages.size() : 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return msgCount;
    }

    /**
     * Returns the newest undeleted row of a displayable type across all conversations. The "" type
     * makes the conversation type come from a lookup.
     */
    public IMMessage latestMsgInDB() {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0)).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            IMMessage wrapperMessage = null;
            if (message != null) {
                wrapperMessage = message != null ? this.chatMessageFromEntity(message, "") : null;
            }
            return wrapperMessage;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the oldest unread, undeleted row of a displayable type in the conversation whose
     * MessageID is at most messageId. The partner jid is compared exactly as passed.
     */
    public IMMessage eauliestUnreadMsgBeforeIDInConversation(String messageId, String partnerJid) {
        if (TextUtils.isEmpty((CharSequence)messageId) || TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.IsRead.eq(0), MessageDao.Properties.MessageID.le(messageId), MessageDao.Properties.DelFlag.eq(0)).orderAsc(MessageDao.Properties.Timestamp).limit(1).unique();
            IMMessage wrapperMessage = null;
            if (message != null) {
                wrapperMessage = message != null ? this.chatMessageFromEntity(message, "") : null;
            }
            return wrapperMessage;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public IMMessage latestMessageForConversation(String partnerJId) {
        return this.latestMessageForConversation(partnerJId, "");
    }

    /**
     * GROUP_CHAT and CHAT become their string forms. Any other type becomes "", which triggers a
     * conversation lookup.
     */
    public IMMessage latestMessageForConversation(String partnerJId, ConversationType conversationType) {
        String conversationStringType = "";
        if (conversationType == ConversationType.GROUP_CHAT || conversationType == ConversationType.CHAT) {
            conversationStringType = conversationType == ConversationType.GROUP_CHAT ? "groupchat" : "chat";
        }
        return this.latestMessageForConversation(partnerJId, conversationStringType);
    }

    public IMMessage latestMessageForConversation(String partnerJId, String conversationType) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return null;
        }
        IMMessage latestMsg = null;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0)).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            IMMessage wrapperMessage = null;
            if (message != null) {
                wrapperMessage = message != null ? this.chatMessageFromEntity(message, conversationType) : null;
            }
            latestMsg = wrapperMessage;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return latestMsg;
    }

    /**
     * Looks for a row in the conversation sent by the current user whose status matches the ERROR
     * send-status value.
     */
    public boolean containMessageWaitToSendForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return false;
        }
        boolean result = false;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgFrom.eq(this.getUserId()), MessageDao.Properties.Status.eq("" + MessageSendStatus.ERROR.getValue())).unique();
            result = message != null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * isLocalId chooses whether the id is matched against LocalID or MessageID.
     */
    public boolean hasMessage(String messageId, boolean isLocalId) {
        if (TextUtils.isEmpty((CharSequence)messageId)) {
            return false;
        }
        boolean result = false;
        try {
            Message message;
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            if (isLocalId) {
                message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.LocalID.eq(messageId)).unique();
            } else {
                message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MessageID.eq(messageId)).unique();
            }
            if (message != null) {
                result = true;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prefers the server message id unless it is empty or "-1", then falls back to the local id.
     * Both lookups stay within the lowercased conversation.
     */
    public boolean containMessage(IMMessage message) {
        if (message == null || TextUtils.isEmpty((CharSequence)message.getPartnerJId())) {
            return false;
        }
        boolean result = false;
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            String msgId = message.getMessageId();
            String partnerJid = StringUtil.toLowerCase(message.getPartnerJId());
            Message msgEntity = !TextUtils.isEmpty((CharSequence)msgId) && !"-1".equalsIgnoreCase(message.getMessageId()) ? (Message)msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(message.getMessageId())).unique() : (Message)msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.LocalID.eq(message.getLocalId())).unique();
            result = msgEntity != null;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Type 9 rows are read as IMRemindMessage, whose remind user list is a JSON array. A hit is
     * any entry equal to the current account, ignoring case. A row that fails to cast or parse is
     * only logged, and the next row is still checked.
     */
    public boolean containUnreadAtMessageToMeForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return false;
        }
        boolean hasAtMeMsg = false;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> remindMsgs = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.eq(9), MessageDao.Properties.IsRead.eq(0)).list();
            IMConversation conversation = CTChatConversationDbStore.instance().conversationInfo(partnerJId, false);
            String curUserJid = IMLoginManager.instance().currentAccount();
            for (int record = 0; record < remindMsgs.size(); ++record) {
                IMMessage wrapRemindMsg = this.chatMessageFromEntity(remindMsgs.get(record), conversation);
                try {
                    IMRemindMessage remindContent = (IMRemindMessage)wrapRemindMsg.getContent();
                    JSONArray rmJsonArr = JSONArray.parseArray(remindContent.getRemindUserList());
                    for (int i = 0; i < rmJsonArr.size(); ++i) {
                        if (TextUtils.isEmpty((CharSequence)rmJsonArr.get(i).toString()) || !rmJsonArr.get(i).toString().equalsIgnoreCase(curUserJid)) continue;
                        hasAtMeMsg = true;
                        break;
                    }
                }
                catch (Exception e) {
                    LogUtils.e("containUnreadAtMessageToMeForConversation remind throw exception; message = " + e.getMessage());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return hasAtMeMsg;
    }

    /**
     * When several rows share the id, the first one returned by the query is used.
     */
    public IMMessage messageForId(String msgId) {
        if (TextUtils.isEmpty((CharSequence)msgId)) {
            return null;
        }
        IMMessage message = null;
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.MessageID.eq(msgId)).list();
            if (messages != null && messages.size() != 0) {
                Message msgEntity = messages.get(0);
                message = this.chatMessageFromEntity(msgEntity, "");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public Message getNextMessageByMessageId(String messageId) {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message message = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MessageID.gt(messageId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).orderDesc(MessageDao.Properties.MessageID).limit(1).unique();
            if (message != null) {
                return message;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns rows strictly later than timestamp, oldest first, at most fetchCount of them.
     * Returns null on blank arguments or on error.
     */
    private List<Message> messagesAfterTimestamp(String timestamp, String partnerJid, int fetchCount) {
        if (TextUtils.isEmpty((CharSequence)timestamp) || TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<Message> messageList = null;
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            partnerJid = StringUtil.toLowerCase(partnerJid);
            messageList = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.Timestamp.gt(timestamp)).orderAsc(MessageDao.Properties.Timestamp).limit(fetchCount).list();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public Message messageEntiyForId(String msgId) {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                return msgEntity;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Message messageEntiyForLocalId(String localId) {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)msgDao.queryBuilder().where(MessageDao.Properties.LocalID.eq(localId)).unique();
            if (msgEntity != null) {
                return msgEntity;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Message messageEntiyForTimestamp(long ts) {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)msgDao.queryBuilder().where(MessageDao.Properties.Timestamp.eq(ts)).unique();
            if (msgEntity != null) {
                return msgEntity;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds the closest earlier sync marker: the row with the highest MessageID below msgId that
     * has NeedSync 1 in the conversation. convId is compared as passed.
     */
    public Message messageNeedSyncEntiyForId(String msgId, String convId) {
        try {
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)msgDao.queryBuilder().where(MessageDao.Properties.MessageID.lt(msgId), MessageDao.Properties.NeedSync.eq(1), MessageDao.Properties.ConversationID.eq(convId)).orderDesc(MessageDao.Properties.MessageID).limit(1).unique();
            if (msgEntity != null) {
                return msgEntity;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public IMMessage messageForLocalId(String localId) {
        try {
            Message msgEntity = (Message)this.getOpenReadableDb().getMessageDao().queryBuilder().where(MessageDao.Properties.LocalID.eq(localId)).unique();
            IMMessage message = msgEntity == null ? null : this.chatMessageFromEntity(msgEntity, "");
            return message;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Includes soft-deleted rows. No ordering is requested, so rows come in the database's order.
     */
    public List<IMMessage> allMessagesForConversation(String partnerJId) {
        if (TextUtils.isEmpty((CharSequence)partnerJId)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJId = StringUtil.toLowerCase(partnerJId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJId), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType)).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationForId(partnerJId);
            imMessageList = this.assembleIMMessageList(curConversation, messages, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    /**
     * Converts entities in their given order and skips any that chatMessageFromEntity cannot
     * build. With checkNeedSync, the loop stops after the first row whose NeedSync is 1, and that
     * row is still included. For example, rows [a, b(sync), c] give [a, b].
     */
    private List<IMMessage> assembleIMMessageList(IMConversation curConversation, List<Message> messages, boolean checkNeedSync) {
        ArrayList<IMMessage> imMessageList = new ArrayList<IMMessage>();
        for (Message message : messages) {
            IMMessage chatMsg = this.chatMessageFromEntity(message, curConversation);
            if (chatMsg != null) {
                imMessageList.add(chatMsg);
            }
            if (message.getNeedSync() == 1 && checkNeedSync) break;
        }
        return imMessageList;
    }

    public List<IMMessage> allMessagesForMsgType(String partnerJid, String msgType) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.eq(msgType)).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationForId(partnerJid);
            imMessageList = this.assembleIMMessageList(curConversation, messages, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    /**
     * Direction -1 pages below baseMessageId; any other value pages above it. fetchSize caps the
     * result, and no ordering is requested.
     */
    public List<IMMessage> messagesForMsgType(String partnerJid, String msgType, String baseMessageId, int fetchSize, int direction) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.eq(msgType), direction == -1 ? MessageDao.Properties.MessageID.lt(baseMessageId) : MessageDao.Properties.MessageID.gt(baseMessageId)).limit(fetchSize).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationInfo(partnerJid, false);
            imMessageList = this.assembleIMMessageList(curConversation, messages, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    public List<IMMessage> messagesForMsgType(String partnerJid, String msgType) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.eq(msgType)).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationInfo(partnerJid, false);
            imMessageList = this.assembleIMMessageList(curConversation, messages, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    /**
     * Restricted to rows sent by the lowercased senderId, excluding types in
     * Constants.unReadMsgType. Paging follows the same direction rule as messagesForMsgType.
     */
    public List<IMMessage> allMessageForUid(String partnerJid, String senderId, String baseMessageId, int fetchSize, int direction) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        // A fetchSize below 1 means no cap.
        if (fetchSize < 1) {
            fetchSize = Integer.MAX_VALUE;
        }
        boolean empty = TextUtils.isEmpty((CharSequence)baseMessageId);
        if (empty) {
            // without a base id, start from the newest (backwards) or the oldest (forwards) end
            baseMessageId = direction == -1 ? "9223372036854775807" : "0";
        }
        try {
            senderId = StringUtil.toLowerCase(senderId);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.MsgFrom.in(senderId, senderId), direction == -1 ? MessageDao.Properties.MessageID.lt(baseMessageId) : MessageDao.Properties.MessageID.gt(baseMessageId)).limit(fetchSize).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationInfo(partnerJid, false);
            imMessageList = this.assembleIMMessageList(curConversation, messages, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    /**
     * Newest first by timestamp, up to limit, undeleted rows of displayable types only. The walk
     * stops after the first NeedSync row. Unlike the before-timestamp variant, the order is not
     * reversed.
     */
    public List<IMMessage> latestMessagesForConversationAndLimit(String partnerJid, int limit) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0)).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationForId(partnerJid, false, false);
            imMessageList = this.assembleIMMessageList(curConversation, messages, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return imMessageList;
    }

    /**
     * Fetches rows strictly older than findTime, newest first, up to limit. Each row is inserted
     * at index 0, so the result runs oldest first. The walk stops after the first NeedSync row.
     * For example, fetched [t9, t8(sync), t7] gives [t8, t9]. An error returns null, not an empty
     * list.
     */
    public List<IMMessage> messagesBeforeTimestampForConversationAndLimit(String partnerJid, int limit, long findTime) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<IMMessage> imMessageList = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            imMessageList = new ArrayList<IMMessage>();
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0), MessageDao.Properties.Timestamp.lt(findTime)).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list();
            IMConversation curConversation = CTChatConversationDbStore.instance().conversationInfo(partnerJid, false);
            for (Message message : messages) {
                IMMessage chatMsg = this.chatMessageFromEntity(message, curConversation);
                if (chatMsg != null) {
                    imMessageList.add(0, chatMsg);
                }
                if (message.getNeedSync() != 1) continue;
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            imMessageList = null;
        }
        return imMessageList;
    }

    /**
     * Same selection and NeedSync cut-off as messagesBeforeTimestampForConversationAndLimit, but
     * it returns raw entities, oldest first, without building IMMessage objects.
     */
    public List<Message> messageEntitiesBeforeTimestampForConversationAndLimit(String partnerJid, int limit, long findTime) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        List<Message> msgEntities = null;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            msgEntities = new ArrayList<Message>();
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0), MessageDao.Properties.Timestamp.lt(findTime)).orderDesc(MessageDao.Properties.Timestamp).limit(limit).list();
            for (Message message : messages) {
                msgEntities.add(0, message);
                if (message.getNeedSync() != 1) continue;
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            msgEntities = null;
        }
        return msgEntities;
    }

    /**
     * Counts rows strictly later than timestamp, excluding deleted rows and types in
     * Constants.unReadMsgType.
     */
    public int messageCountAfterTimestampForConversation(String parteerJid, long timestamp) {
        if (TextUtils.isEmpty((CharSequence)parteerJid)) {
            return 0;
        }
        int msgCount = 0;
        try {
            parteerJid = StringUtil.toLowerCase(parteerJid);
            MessageDao msgDao = this.getOpenReadableDb().getMessageDao();
            List<Message> messages = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(parteerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.DelFlag.eq(0), MessageDao.Properties.Timestamp.gt(timestamp)).list();
            msgCount = messages != null ? messages.size() : 0;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return msgCount;
    }

    /**
     * status must be non-null. A null status throws inside the try, and that error is only
     * printed.
     */
    public void updateMessageReadStatusForConversationIdAndMsgId(String partnerJid, String msgId, MessageReceivedStatus status) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                msgEntity.setIsRead(status.getValue());
                messageDao.update(msgEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasUnReadMessageInConversation(String partnerJid) {
        boolean _hasUnRead = false;
        try {
            MessageDao messageDao = this.getOpenReadableDb().getMessageDao();
            partnerJid = StringUtil.toLowerCase(partnerJid);
            Message message = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.IsRead.eq(0)).unique();
            _hasUnRead = message != null;
        }
        catch (Exception e) {
        }
        return _hasUnRead;
    }

    /**
     * Marks every unread row of the conversation as read.
     */
    public boolean updateAllMessageReadedForConversation(String partnerJid) {
        return this.updateAllMessageReadedForConversation(StringUtil.toLowerCase(partnerJid), true);
    }

    /**
     * All unread rows of the conversation, of every type, get IsRead 1 and are written in one
     * transaction. An empty list is a no-op that still returns true.
     */
    public boolean updateAllMessageReadedForConversation(String partnerJid, boolean byReadMessage) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return false;
        }
        logger.d("updateAllMessageReadedForConversation step 1 in ..");
        boolean result = false;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao msgDao = this.getOpenWritableDb().getMessageDao();
            List<Message> messageList = msgDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.IsRead.eq(0)).list();
            for (Message msgEntity : messageList) {
                msgEntity.setIsRead(1);
            }
            msgDao.updateInTx(messageList);
            logger.d("updateAllMessageReadedForConversation step 1 out ..");
            result = true;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
        return result;
    }

    public void updateMediaLocalPathForConversationAndMsgId(String partnerJid, String localPath, String msgId) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                msgEntity.setMediaOriginPath(localPath);
                messageDao.update(msgEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    /**
     * Also returns true when no row matches. False means the query or update threw.
     */
    public boolean updateMesssageExtendStatusForConversationAndMsgId(String partnerJid, String msgId, int messageStatus) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return false;
        }
        boolean result = false;
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                msgEntity.setStatus(messageStatus);
                messageDao.update(msgEntity);
            }
            result = true;
        }
        catch (Exception e) {
            result = false;
            e.printStackTrace();
            logger.e(e.toString());
        }
        return result;
    }

    /**
     * Rebuilds the whole row from msg through the normal upsert, so every mapped column is
     * overwritten, not only the extended status.
     */
    public boolean updateMsgExtendForConversationAndMsgId(IMMessage msg) {
        boolean result = false;
        if (msg == null) return result;
        try {
            Message defaultMessage = this.insertionRecordForMessage(msg);
            this.insertMessageWithEntity(defaultMessage);
            result = true;
        }
        catch (Exception e) {
            result = false;
            e.printStackTrace();
            logger.e(e.toString());
        }
        return result;
    }

    /**
     * Replaces the stored body with one rebuilt from audioMessage. Also returns true when no row
     * matches.
     */
    public boolean updateAudioLocalPathForConversationAndMsgId(String partnerJid, String msgId, IMAudioMessage audioMessage) {
        boolean result = false;
        if (TextUtils.isEmpty((CharSequence)partnerJid) || TextUtils.isEmpty((CharSequence)msgId)) {
            return false;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid.toLowerCase(Locale.getDefault())), MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                String body = MessageUtil.assembleXmppAudioMessageBody(audioMessage, false);
                msgEntity.setMsgBody(body);
                messageDao.update(msgEntity);
            }
            result = true;
        }
        catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the stored body with the custom message's content. Also returns true when no row
     * matches.
     */
    public boolean updateSpeechLocalPathForConversationAndMsgId(String partnerJid, String msgId, IMCustomMessage speechMessage) {
        boolean result = false;
        if (TextUtils.isEmpty((CharSequence)partnerJid) || TextUtils.isEmpty((CharSequence)msgId)) {
            return false;
        }
        try {
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid.toLowerCase(Locale.getDefault())), MessageDao.Properties.MessageID.eq(msgId)).unique();
            if (msgEntity != null) {
                String body = speechMessage.getContent();
                msgEntity.setMsgBody(body);
                messageDao.update(msgEntity);
            }
            result = true;
        }
        catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public void updateLocalMesssageExtendStatusForConversationAndMsgId(String partnerJid, String messageId, int messageStatus) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.eq(messageId)).unique();
            if (msgEntity != null) {
                msgEntity.setStatus(messageStatus);
                messageDao.update(msgEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    /**
     * Runs only when localId passes IMLibUtil.effectiveID. Both the local id and the body are
     * replaced from newMsg.
     */
    public void updateLocalMsgLocalIdAndContentForConversationAndMsgId(String partnerJid, String localId, IMMessage newMsg) {
        if (TextUtils.isEmpty((CharSequence)partnerJid) || !IMLibUtil.effectiveID(localId) || newMsg == null) {
            return;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.LocalID.eq(localId)).unique();
            if (msgEntity != null) {
                msgEntity.setLocalID(newMsg.getLocalId());
                msgEntity.setMsgBody(MessageUtil.getXmppMessageBody(newMsg, true));
                messageDao.update(msgEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    public void updateLocalMesssageExtendStatusForConversationAndLocalID(String partnerJid, String localId, int messageStatus) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.LocalID.eq(localId)).unique();
            if (msgEntity != null) {
                msgEntity.setStatus(messageStatus);
                messageDao.update(msgEntity);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
        }
    }

    /**
     * Marks as read every row in the conversation whose MessageID is lower than mid, whatever its
     * current state. Errors are swallowed without logging.
     */
    public void markReadFlag(String partnerJid, String mid, int unread) {
        if (TextUtils.isEmpty((CharSequence)partnerJid) || TextUtils.isEmpty((CharSequence)mid)) {
            return;
        }
        try {
            logger.e("markReadFlag start");
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenWritableDb().getMessageDao();
            List<Message> unreadMessageList = messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MessageID.lt(mid)).list();
            for (Message message : unreadMessageList) {
                message.setIsRead(1);
            }
            messageDao.updateInTx(unreadMessageList);
            logger.e("markReadFlag end");
        }
        catch (Exception e) {
        }
    }

    public Message latestReadedMessageByPartnerJid(String partnerJid) {
        if (TextUtils.isEmpty((CharSequence)partnerJid)) {
            return null;
        }
        try {
            partnerJid = StringUtil.toLowerCase(partnerJid);
            MessageDao messageDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.ConversationID.eq(partnerJid), MessageDao.Properties.MsgType.notIn(Constants.unReadMsgType), MessageDao.Properties.ReceiptStatus.eq('2')).orderDesc(MessageDao.Properties.Timestamp).limit(1).unique();
            if (msgEntity != null) {
                return msgEntity;
            }
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            logger.e(e.toString());
            return null;
        }
    }

    /**
     * True only when a row with this id exists and has DelFlag 1.
     */
    public boolean isMessageHasRemoved(String messageId) {
        if (TextUtils.isEmpty((CharSequence)messageId)) {
            return false;
        }
        try {
            MessageDao messageDao = this.getOpenReadableDb().getMessageDao();
            Message msgEntity = (Message)messageDao.queryBuilder().where(MessageDao.Properties.MessageID.eq(messageId), MessageDao.Properties.DelFlag.eq(1)).unique();
            if (msgEntity != null && msgEntity.getDelFlag() == 1) {
                return true;
            }
            return false;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matches MSG_BODY with LIKE against %queryValue%. The percent and underscore characters
     * inside queryValue are not escaped, so they also act as wildcards. NOCASE in SQLite folds
     * only ASCII letters. Errors yield the records gathered so far.
     */
    public List<IMMsgIndexRecord> searchMessages(String queryValue, String partnerJid, ConversationType conversationType, int limit) {
        ArrayList<IMMsgIndexRecord> recordList = new ArrayList<IMMsgIndexRecord>();
        try {
            String likeValue = "%" + queryValue + "%";
            String sql;
            String[] selectionArgs;
            // In SQLite, a bare column queried with a single max() takes its values from the row
            // holding that maximum. Each conversation therefore yields its row with the highest
            // MESSAGE_ID, plus the match count.
            if (TextUtils.isEmpty(partnerJid)) {
                // no conversation given: one hit per conversation with its match count
                sql = "SELECT max(MESSAGE_ID) as dataID, *, count(MESSAGE_ID) as count FROM MESSAGE WHERE MSG_BODY like ? COLLATE NOCASE group by CONVERSATION_ID ";
                selectionArgs = new String[]{likeValue};
            } else {
                // With a conversation given, every matching row is returned newest first and the
                // count stays 0.
                sql = " select MESSAGE_ID as dataID, * FROM MESSAGE WHERE MSG_BODY like ? COLLATE NOCASE and CONVERSATION_ID = ? ORDER BY TIMESTAMP DESC";
                selectionArgs = new String[]{likeValue, partnerJid};
            }
            // GROUP_CHAT and CHAT map to their string forms. Any other type maps to "", which
            // makes chatMessageFromEntity look up the conversation for every row.
            String conversationTypeValue = conversationType == ConversationType.GROUP_CHAT || conversationType == ConversationType.CHAT ? (conversationType == ConversationType.GROUP_CHAT ? "groupchat" : "chat") : "";
            Cursor cursor = this.getOpenReadableDb().getDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                int count = 0;
                if (TextUtils.isEmpty((CharSequence)partnerJid)) {
                    // The count column exists only in the grouped query. Reading it elsewhere
                    // would ask for column index -1.
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
                // Columns are located by greenDAO's column names, which SELECT * includes, so each
                // row rebuilds a full Message entity.
                long id = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.Id.columnName));
                String name = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.Name.columnName));
                String conversationID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.ConversationID.columnName));
                String localID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.LocalID.columnName));
                String messageID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MessageID.columnName));
                String msgFrom = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgFrom.columnName));
                String msgTo = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgTo.columnName));
                String msgType = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgType.columnName));
                int bizType = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.BizType.columnName));
                long timestamp = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.Timestamp.columnName));
                int isRead = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.IsRead.columnName));
                int status = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.Status.columnName));
                int ioType = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.IoType.columnName));
                String msgBody = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MsgBody.columnName));
                String subject = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.Subject.columnName));
                String threadID = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.ThreadID.columnName));
                String mediaOriginPath = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaOriginPath.columnName));
                String mediaThumbPath = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbPath.columnName));
                String mediaThumbWidth = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbWidth.columnName));
                String mediaThumbHeight = cursor.getString(cursor.getColumnIndex(MessageDao.Properties.MediaThumbHeight.columnName));
                int needSync = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.NeedSync.columnName));
                int delFlag = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.DelFlag.columnName));
                int receiptStatus = cursor.getInt(cursor.getColumnIndex(MessageDao.Properties.ReceiptStatus.columnName));
                long receiptTime = cursor.getLong(cursor.getColumnIndex(MessageDao.Properties.ReceiptTime.columnName));
                Message msgEntity = new Message();
                msgEntity.setId(Long.valueOf(id));
                msgEntity.setName(name);
                msgEntity.setConversationID(conversationID);
                msgEntity.setLocalID(localID);
                msgEntity.setMessageID(messageID);
                msgEntity.setMsgFrom(msgFrom);
                msgEntity.setMsgTo(msgTo);
                msgEntity.setMsgType(msgType);
                msgEntity.setBizType(bizType);
                msgEntity.setTimestamp(timestamp);
                msgEntity.setIsRead(isRead);
                msgEntity.setStatus(status);
                msgEntity.setIoType(ioType);
                msgEntity.setMsgBody(msgBody);
                msgEntity.setMsgType(msgType);
                msgEntity.setSubject(subject);
                msgEntity.setThreadID(threadID);
                msgEntity.setMediaOriginPath(mediaOriginPath);
                msgEntity.setMediaThumbPath(mediaThumbPath);
                msgEntity.setMediaThumbWidth(mediaThumbWidth);
                msgEntity.setMediaThumbHeight(mediaThumbHeight);
                msgEntity.setNeedSync(needSync);
                msgEntity.setDelFlag(delFlag);
                msgEntity.setReceiptStatus(receiptStatus);
                msgEntity.setReceiptTime(receiptTime);
                IMMessage wrapperMsg = this.chatMessageFromEntity(msgEntity, conversationTypeValue);
                IMMsgIndexRecord recordMessage = new IMMsgIndexRecord(wrapperMsg, queryValue);
                recordMessage.setCount(count);
                recordList.add(recordMessage);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return recordList;
    }
}
