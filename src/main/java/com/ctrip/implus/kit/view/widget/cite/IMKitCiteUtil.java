/*
 * Static helpers that prepare a quoted ("cite") message for display in a chat. They classify the
 * quoted message's state from its string flags and rebuild it as a standalone Message. The rebuilt
 * message takes its direction, receipt and send status from the current conversation and the
 * signed-in user. Other helpers pick a preview image for image or video quotes and format the
 * sender label from group-member data. The methods share no state, and both checkCiteMsgStatus and
 * parseCiteInfo treat status "2" or "3" as revoked.
 */
package com.ctrip.implus.kit.view.widget.cite;

import android.content.Context;
import android.text.TextUtils;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.chatholder.ImageMessageHolder;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.message.CustomMessage;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.model.message.MessageContent;
import com.ctrip.implus.lib.model.message.VideoMessage;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageReceiptStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.MessageType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.MessageUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import ctrip.foundation.util.StringUtil;

import app.account.ImUserSession;

import java.util.List;

import org.json.JSONObject;

public class IMKitCiteUtil {
    /**
     * Returns an empty title only when the quote is fake and its cached icon is not broken;
     * otherwise the title comes from MessageUtils. E.g. isFake=true with broken=false gives "",
     * while isFake=true with broken=true gives the title.
     */
    public static String buildCiteText(boolean isFake, Message citeInfo, boolean isCacheIconBroken) {
        if (!isCacheIconBroken && isFake) {
            return "";
        }
        return MessageUtils.generateMsgConTitle(citeInfo);
    }

    /**
     * Checks run in a fixed priority, all as case-insensitive string matches: valid "0" (invalid)
     * wins over status "2"/"3" (revoked), which wins over visible "0" (deleted). A null message or
     * any other values fall through to normal.
     */
    public static int checkCiteMsgStatus(Message citeInfo) {
        if (citeInfo != null && "0".equalsIgnoreCase(citeInfo.getValid())) {
            return ChatMsgCiteView.CITE_MSG_STATUS_INVALID;
        } else if (citeInfo != null && ("2".equalsIgnoreCase(citeInfo.getStatus()) || "3".equalsIgnoreCase(citeInfo.getStatus()))) {
            return ChatMsgCiteView.CITE_MSG_STATUS_REVOKE;
        } else if (citeInfo != null && "0".equalsIgnoreCase(citeInfo.getVisible())) {
            return ChatMsgCiteView.CITE_MSG_STATUS_DELETE;
        } else {
            return ChatMsgCiteView.CITE_MSG_STATUS_NORMAL;
        }
    }

    /**
     * Linear scan returning the first non-null member whose user id equals fromId ignoring case;
     * returns null for an empty list, an empty id, or no match.
     */
    public static GroupMember getChatMember(List<GroupMember> mMemberList, String fromId) {
        if (!CollectionUtils.isEmpty(mMemberList) && !TextUtils.isEmpty(fromId)) {
            for (GroupMember m : mMemberList) {
                if (m != null && StringUtils.isEqualsIgnoreCase(fromId, m.getUserId())) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Only image and video messages whose content object has the matching class yield a path; a
     * null message, any other type, or a type/content mismatch returns "". The video branch can
     * still return null from getVideoCover.
     */
    public static String getImageUrlByMessage(Message message) {
        String imagePath = "";

        if (message == null) {
            return "";
        }

        int msgType = getMsgType(message);
        MessageContent messageContent = message.getContent();
        if (MessageType.IMAGE.getValue() == msgType && messageContent instanceof com.ctrip.implus.lib.model.message.ImageMessage) {
            com.ctrip.implus.lib.model.message.ImageMessage content = (com.ctrip.implus.lib.model.message.ImageMessage) messageContent;
            imagePath = ImageMessageHolder.getImagePath(content.getImagePath(), content.getImageUrl(), content.getImagePath(), content.getThumbUrl(), message.getMessageFromId());
        } else if (MessageType.VIDEO.getValue() == msgType && messageContent instanceof VideoMessage) {
            VideoMessage content = (VideoMessage) messageContent;
            imagePath = getVideoCover(content);
        }
        return imagePath;
    }

    /**
     * Returns -1 for a null message, otherwise the message's own type code.
     */
    public static int getMsgType(Message message) {
        if (message == null) {
            return -1;
        }
        return message.getMsgType();
    }

    public static String getVideoCover(VideoMessage content) {
        String videoPath = null;
        String videoUrl = content.getUrl();
        if (!TextUtils.isEmpty(videoUrl)) {
            String fileName = content.getCover();
            if (fileName.startsWith("http://") || fileName.startsWith("https://")) {
                videoPath = content.getCover();
            } else {
                int lastIndex = videoUrl.lastIndexOf("/");
                if (lastIndex > -1) {
                    videoPath = videoUrl.substring(0, lastIndex + 1) + content.getCover();
                } else {
                    videoPath = null;
                }
            }
        }
        return videoPath;
    }

    /**
     * 判断自定义消息的 ext.emotionType 是否为 youyou 表情
     */
    public static boolean isYouyouEmojiMsg(Message citeInfo) {
        // citeInfo must be non-null; only CustomMessage content is inspected.
        MessageContent messageContent = citeInfo.getContent();
        if (messageContent instanceof CustomMessage) {
            // Any parse failure, such as content that is not JSON or a missing "ext" or
            // "emotionType" key, is swallowed and the method returns false.
            try {
                JSONObject content = new JSONObject(((CustomMessage) messageContent).getContent());
                String ext = content.getJSONObject("ext").getString("emotionType");
                if (TextUtils.equals("youyou", ext)) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Works on the object returned by Message.copy, not on the embedded cite itself. Returns null
     * when the message or its cite is null. conversation must be non-null, and getCiteMsgId must
     * parse as a long or NumberFormatException is thrown.
     */
    public static Message parseCiteInfo(Message message, Conversation conversation) {
        if (message == null || message.getCiteInfo() == null) {
            return null;
        } else {
            Message citeInfo = message.getCiteInfo();
            final Message newCite = Message.copy(citeInfo);
            // The copy's id comes from the outer message's cite id field, not from the cite
            // object.
            newCite.setId(Long.parseLong(message.getCiteMsgId()));
            newCite.setMessageFromId(citeInfo.getMessageFromId());
            newCite.setMessageToId(citeInfo.getMessageToId());
            newCite.setBizType(conversation.getBizType());
            newCite.setConversationType(conversation.getType());
            // The quote counts as the user's own when the group-chat sender parsed from the
            // from-id equals the logged-in account, ignoring case. This flag decides the
            // direction, receipt status and send status below.
            boolean isSelf = StringUtil.equalsIgnoreCase(MessageUtils.parseGroupChatSender(citeInfo.getMessageFromId()), ImUserSession.getInstance().getUserAccount());
            if (isSelf) {
                newCite.setMessageDirection(MessageDirection.SEND);
                newCite.setReceiptStatus(MessageReceiptStatus.READ);
            } else {
                newCite.setMessageDirection(MessageDirection.RECEIVE);
                newCite.setReceiptStatus(MessageReceiptStatus.UNREAD);
            }
            // Revoke status "2"/"3" takes precedence over direction, so even the user's own
            // revoked cite becomes SELF_REVOKE rather than SENT.
            if ("2".equalsIgnoreCase(citeInfo.getStatus()) || "3".equalsIgnoreCase(citeInfo.getStatus())) {
                newCite.setSendStatus(MessageSendStatus.SELF_REVOKE);
            } else if (isSelf) {
                newCite.setSendStatus(MessageSendStatus.SENT);
            } else {
                newCite.setSendStatus(MessageSendStatus.RCV);
            }
            newCite.setPartnerId(conversation.getPartnerId());
            return newCite;
        }
    }

    /**
     * Name fallback order is remark name, then nickname, then the sender id masked by
     * StringUtils.encryptUID; a null member goes straight to the masked id. isSelf overrides all
     * of these with the localized "you" string, and every result ends in " : ".
     */
    public static String processUsername(GroupMember groupMember, String senderId, Context context, boolean isSelf, boolean isGroup) {
        String sendName = "";
        if (groupMember != null) {
            sendName = groupMember.getRemarkName();
            if (TextUtils.isEmpty(sendName)) {
                sendName = groupMember.getUserNickName();
            }
            if (TextUtils.isEmpty(sendName)) {
                sendName = StringUtils.encryptUID(senderId);
            }
        } else {
            sendName = StringUtils.encryptUID(senderId);
        }

        if(isSelf) {
            return I18nStringResolver.getInstance().getI18nString(context, R.string.key_im_quote_tips_you_eaa) + " : ";
        } else {
            return sendName + " : ";
        }
    }
}
