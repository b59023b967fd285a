package com.ctrip.implus.lib.utils;

import android.text.TextUtils;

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
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;

import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.message.MessageBuilder;

import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.utils.MessageUtil;

import java.util.UUID;

/**
 * Helpers over chat messages: ids, times, revoke states and the one-line summaries that the
 * conversation list and notices show.
 */
public class MessageUtils {

    public static String generateMsgLocalId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * An id the server can know: not empty, "0" or "-1".
     */
    public static boolean effectiveID(String id) {
        return !TextUtils.isEmpty(id) && !"0".equals(id) && !"-1".equals(id);
    }

    /**
     * The time a message belongs at: when it was sent for own messages, when it arrived for
     * others, falling back to the other time when one is missing.
     */
    public static long getMsgTime(Message message) {
        if (message == null) {
            return 0L;
        }
        Long sent = message.getSendTime();
        Long received = message.getReceivedTime();
        Long first = message.getMessageDirection() == MessageDirection.RECEIVE ? received : sent;
        Long second = message.getMessageDirection() == MessageDirection.RECEIVE ? sent : received;
        if (first != null && first > 0) {
            return first;
        }
        return second == null ? 0L : second;
    }

    public static boolean isRevokeMessage(Message message) {
        if (message == null) {
            return false;
        }
        return message.getSendStatus() == MessageSendStatus.SELF_REVOKE
                || message.getSendStatus() == MessageSendStatus.SYSTEM_REVOKE
                || message.getReadStatus() == MessageReadStatus.OTHER_REVOKE
                || message.getReadStatus() == MessageReadStatus.SYSTEM_REVOKE;
    }

    public static boolean isSelfSystemRevokeMessage(Message message) {
        return message != null && message.getSendStatus() == MessageSendStatus.SYSTEM_REVOKE;
    }

    /**
     * Read receipts travel as system messages; they update states and are never shown.
     */
    public static boolean notHandleMsg(Message message) {
        if (message == null) {
            return true;
        }
        if (message.getContent() instanceof SystemMessage) {
            SystemMessageType type = ((SystemMessage) message.getContent()).getType();
            return type == SystemMessageType.MAM_READ || type == SystemMessageType.MAM_RECEIPTS
                    || type == SystemMessageType.MUC_READ;
        }
        return false;
    }

    /**
     * Messages from the SDK that carry no content this kit can show are dropped.
     */
    public static boolean notHandleMsgFromIMLib(Message message) {
        return message == null || message.getContent() == null || notHandleMsg(message);
    }

    public static String generateMsgConTitle(Message message) {
        return message == null ? "" : generateMsgConTitle(message.getContent());
    }

    /**
     * One line for the list: the text itself, or the kind of message in brackets.
     */
    public static String generateMsgConTitle(MessageContent content) {
        if (content instanceof TextMessage) {
            return generateMsgConTitle(((TextMessage) content).getText());
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof AudioMessage) {
            return "[语音]";
        } else if (content instanceof VideoMessage) {
            return "[视频]";
        } else if (content instanceof FileMessage) {
            return "[文件]";
        } else if (content instanceof LocationMessage) {
            return "[位置]";
        } else if (content instanceof CardMessage) {
            return generateMsgConTitle(((CardMessage) content).getTitle());
        } else if (content instanceof CustomSystemMessage) {
            return generateMsgConTitle(((CustomSystemMessage) content).getTitle());
        } else if (content instanceof CustomMessage) {
            return "[消息]";
        } else if (content instanceof SystemMessage) {
            return generateMsgConTitle(((SystemMessage) content).getContent());
        }
        return "";
    }

    public static String generateMsgConTitle(String content) {
        return content == null ? "" : content.replace('\n', ' ').trim();
    }

    /**
     * The summary of a message body as the server stores it, with its message type.
     */
    public static String generateMsgContent(String body, int msgType) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        IMMessage imMessage = new IMMessage();
        imMessage.setContent(MessageUtil.getIMMessageContent(body, String.valueOf(msgType)));
        Message message = CtripIMConvertUtils.message2Message(imMessage);
        return message.getContent() == null ? body : generateMsgConTitle(message.getContent());
    }

    public static boolean isSelfRevokeMessage(Message message) {
        return message != null && message.getSendStatus() == MessageSendStatus.SELF_REVOKE;
    }

    public static boolean isOtherRevokeMessage(Message message) {
        return message != null && message.getReadStatus() == MessageReadStatus.OTHER_REVOKE;
    }

    public static boolean isOtherSystemRevokeMessage(Message message) {
        return message != null && message.getReadStatus() == MessageReadStatus.SYSTEM_REVOKE;
    }

    /**
     * "<name> revoked a message"; without a name, the sender's masked uid.
     */
    public static String getOtherRevokeMessageText(Message message, String name) {
        if (TextUtils.isEmpty(name)) {
            name = StringUtils.encryptUID(parseGroupChatSender(message.getMessageFromId()));
        }
        String format = com.ctrip.implus.kit.manager.I18nStringResolver.getInstance()
                .getI18nString(null, com.ctrip.implus.kit.R.string.key_implus_other_revoke_message);
        return String.format(format, name);
    }

    /**
     * The sender's uid of a group message, whose from id may be "group@domain/uid".
     */
    public static String parseGroupChatSender(String fromId) {
        if (fromId == null) {
            return null;
        }
        int slash = fromId.lastIndexOf('/');
        return slash >= 0 ? fromId.substring(slash + 1) : fromId;
    }

    /**
     * A text that is nothing but a web address goes out as a link card.
     */
    public static boolean isNeedTransferCard(String text) {
        return text != null && android.util.Patterns.WEB_URL.matcher(text.trim()).matches()
                && text.trim().startsWith("http");
    }

    /**
     * A text that is a rich text message body ({"action": ..., ...}) goes out as a custom message.
     */
    public static boolean isRichTextMessage(String text) {
        if (text == null || !text.trim().startsWith("{")) {
            return false;
        }
        try {
            return new org.json.JSONObject(text).has("action");
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /**
     * The message shown in the chat for what is sent to the robot: a custom message (the robot
     * request reads its content) {action:CBZ06,title:question,ext:{key:command,questionId,content}},
     * the command being a question's relation guid, "AI", "FAQ", "PICTURE", ...
     */
    public static Message generateAIMsg(Conversation conversation, String question, String command, String questionId, String content) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            org.json.JSONObject ext = new org.json.JSONObject();
            ext.put("key", command);
            ext.put("questionId", questionId);
            ext.put("content", content);
            json.put("action", "CBZ06");
            json.put("title", question);
            json.put("ext", ext);
        } catch (org.json.JSONException ignore) {
        }
        Message message = MessageBuilder.creatCustomMessage(conversation.getType(), conversation.getPartnerId(),
                conversation.getBizType(), json.toString());
        message.setThreadId(conversation.getThreadId());
        return message;
    }
}
