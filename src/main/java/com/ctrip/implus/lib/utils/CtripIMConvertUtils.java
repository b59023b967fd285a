/*
 * Stateless static mappers that work in both directions: each message2Message copies ids, threads
 * and times field by field, turns the enums through the private status mappers, and hands content
 * to the matching content2Content, which picks a branch by instanceof. The two sides do not mirror
 * exactly, so a round trip can change a message: an outgoing RCV leaves as SENT, revoke read
 * states leave as UNREAD, ids come back lower-cased, and a system message leaves with type UNKNOW
 * and returns as SYSTEM_DEFAULT.
 */
package com.ctrip.implus.lib.utils;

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
import com.ctrip.implus.lib.sdkenum.ConnectionStatus;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessagePlayStatus;
import com.ctrip.implus.lib.sdkenum.MessageReadStatus;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;
import com.ctrip.implus.lib.sdkenum.SystemMessageType;

import ctrip.android.imlib.sdk.model.IMAudioMessage;
import ctrip.android.imlib.sdk.model.IMCardMessage;
import ctrip.android.imlib.sdk.model.IMCustomMessage;
import ctrip.android.imlib.sdk.model.IMCustomSysMessage;
import ctrip.android.imlib.sdk.model.IMFileMessage;
import ctrip.android.imlib.sdk.model.IMImageMessage;
import ctrip.android.imlib.sdk.model.IMLocationMessage;
import ctrip.android.imlib.sdk.model.IMMessage;
import ctrip.android.imlib.sdk.model.IMMessageContent;
import ctrip.android.imlib.sdk.model.IMSystemMessage;
import ctrip.android.imlib.sdk.model.IMTextMessage;
import ctrip.android.imlib.sdk.model.IMVideoMessage;

/**
 * Converts between the chat kit's messages and the IM SDK's: ids, partner, direction, states,
 * times and each kind of content.
 */
public class CtripIMConvertUtils {

    /**
     * The SDK reports 1 connecting, 2 connected, 3 failed or closed.
     */
    public static ConnectionStatus convertConnectionStatus(int statusCode) {
        // Any other code, 0 and negatives included, reads as DISCONNECTED.
        switch (statusCode) {
            case 1:
                return ConnectionStatus.CONNECTING;
            case 2:
                return ConnectionStatus.CONNECTED;
            default:
                return ConnectionStatus.DISCONNECTED;
        }
    }

    /**
     * Maps an SDK send state for an outgoing message; null and any state without its own case, the
     * SDK's ERROR among them, give ERROR. RCV never comes from here; received messages get it in
     * message2Message(IMMessage).
     */
    public static MessageSendStatus sendStatus2SendStatus(ctrip.android.imlib.sdk.constant.MessageSendStatus status) {
        if (status == null) {
            return MessageSendStatus.ERROR;
        }
        switch (status) {
            case SENDING:
                return MessageSendStatus.SENDING;
            case SENT:
                return MessageSendStatus.SENT;
            case TIMEOUT:
                return MessageSendStatus.TIMEOUT;
            case SELF_REVOKE:
                return MessageSendStatus.SELF_REVOKE;
            case SYSTEM_REVOKE:
                return MessageSendStatus.SYSTEM_REVOKE;
            default:
                return MessageSendStatus.ERROR;
        }
    }

    /**
     * Kit-to-SDK send state: RCV has no case of its own on the SDK side and folds into SENT, while
     * null and SENDING give SENDING. For example, an outgoing message marked RCV leaves as SENT
     * and, when read back as a sent message, returns as SENT.
     */
    private static ctrip.android.imlib.sdk.constant.MessageSendStatus sendStatus(MessageSendStatus status) {
        if (status == null) {
            return ctrip.android.imlib.sdk.constant.MessageSendStatus.SENDING;
        }
        switch (status) {
            case SENT:
            case RCV:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.SENT;
            case ERROR:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.ERROR;
            case TIMEOUT:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.TIMEOUT;
            case SELF_REVOKE:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.SELF_REVOKE;
            case SYSTEM_REVOKE:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.SYSTEM_REVOKE;
            default:
                return ctrip.android.imlib.sdk.constant.MessageSendStatus.SENDING;
        }
    }

    /**
     * The chat kit's message as the SDK sends it; null for null.
     */
    public static IMMessage message2Message(Message message) {
        if (message == null) {
            return null;
        }
        IMMessage imMessage = new IMMessage();
        imMessage.setLocalId(message.getLocalId());
        imMessage.setMessageId(message.getMessageId());
        imMessage.setPartnerJId(message.getPartnerId());
        imMessage.setSenderJId(message.getMessageFromId());
        // Only GROUP becomes GROUP_CHAT; SINGLE, null and any other type go out as CHAT.
        imMessage.setConversationType(message.getConversationType() == ConversationType.GROUP
                ? ctrip.android.imlib.sdk.constant.ConversationType.GROUP_CHAT
                : ctrip.android.imlib.sdk.constant.ConversationType.CHAT);
        // Only RECEIVE stays received; null or any other direction goes out as SEND.
        imMessage.setMessageDirection(message.getMessageDirection() == MessageDirection.RECEIVE
                ? ctrip.android.imlib.sdk.constant.MessageDirection.RECEIVE
                : ctrip.android.imlib.sdk.constant.MessageDirection.SEND);
        imMessage.setSendStatus(sendStatus(message.getSendStatus()));
        // Only READ is kept; OTHER_REVOKE and SYSTEM_REVOKE go out as UNREAD, so readStatus cannot
        // restore them later.
        imMessage.setReceivedStatus(message.getReadStatus() == MessageReadStatus.READ
                ? ctrip.android.imlib.sdk.constant.MessageReceivedStatus.READ
                : ctrip.android.imlib.sdk.constant.MessageReceivedStatus.UNREAD);
        imMessage.setBizType(message.getBizType());
        imMessage.setThreadId(message.getThreadId());
        imMessage.setCiteMsgId(message.getCiteMsgId());
        imMessage.setSentTime(message.getSendTime());
        imMessage.setReceivedTime(message.getReceivedTime());
        // An unlisted or null content type gives null content.
        imMessage.setContent(content2Content(message.getContent()));
        return imMessage;
    }

    /**
     * The SDK's message as the chat kit keeps it; null for null.
     */
    public static Message message2Message(IMMessage imMessage) {
        if (imMessage == null) {
            return null;
        }
        Message message = new Message();
        message.setLocalId(imMessage.getLocalId());
        message.setMessageId(imMessage.getMessageId());
        // Partner and sender ids are stored lower-cased, so an SDK id with capitals comes back
        // changed; the outgoing direction copies ids without changing their case.
        message.setPartnerId(StringUtils.toLowerCase(imMessage.getPartnerJId()));
        message.setMessageFromId(StringUtils.toLowerCase(imMessage.getSenderJId()));
        // Both SDK group types count as a group; every other type, null included, becomes SINGLE.
        boolean group = imMessage.getConversationType() == ctrip.android.imlib.sdk.constant.ConversationType.GROUP_CHAT
                || imMessage.getConversationType() == ctrip.android.imlib.sdk.constant.ConversationType.GROUP;
        message.setConversationType(group ? ConversationType.GROUP : ConversationType.SINGLE);
        // Only SEND is outgoing; RECEIVE, null or any other value is handled as received.
        boolean send = imMessage.getMessageDirection() == ctrip.android.imlib.sdk.constant.MessageDirection.SEND;
        message.setMessageDirection(send ? MessageDirection.SEND : MessageDirection.RECEIVE);
        // Outgoing messages are addressed to the partner; received ones get a null recipient.
        message.setMessageToId(send ? message.getPartnerId() : null);
        // A received message is always RCV, whatever the SDK send state says; only outgoing ones
        // are mapped, e.g. an outgoing TIMEOUT stays TIMEOUT.
        message.setSendStatus(send ? sendStatus2SendStatus(imMessage.getSendStatus()) : MessageSendStatus.RCV);
        message.setReadStatus(readStatus(imMessage.getReceivedStatus()));
        // Only the SDK's PLAY maps across; any other value, null included, becomes UNPLAY, so
        // PLAYING is never set here.
        message.setPlayStatus(imMessage.getPlayStatus() == ctrip.android.imlib.sdk.constant.MessagePlayStatus.PLAY
                ? MessagePlayStatus.PLAY : MessagePlayStatus.UNPLAY);
        message.setBizType(imMessage.getBizType());
        message.setThreadId(imMessage.getThreadId());
        message.setCiteMsgId(imMessage.getCiteMsgId());
        message.setSendTime(imMessage.getSentTime());
        // A received time of 0 or less falls back to the sent time: received 0 and sent 5000 give
        // 5000, while received 6000 keeps 6000.
        message.setReceivedTime(imMessage.getReceivedTime() > 0 ? imMessage.getReceivedTime() : imMessage.getSentTime());
        message.setContent(content2Content(imMessage.getContent()));
        return message;
    }

    /**
     * SDK received state to kit read state; null and any state without its own case give UNREAD.
     */
    private static MessageReadStatus readStatus(ctrip.android.imlib.sdk.constant.MessageReceivedStatus status) {
        if (status == null) {
            return MessageReadStatus.UNREAD;
        }
        switch (status) {
            case READ:
                return MessageReadStatus.READ;
            case OTHER_REVOKE:
                return MessageReadStatus.OTHER_REVOKE;
            case SYSTEM_REVOKE:
                return MessageReadStatus.SYSTEM_REVOKE;
            default:
                return MessageReadStatus.UNREAD;
        }
    }

    /**
     * Branches are tried in order and the first instanceof match wins, so a content class that
     * extends another listed one must be tested before it. Null or an unlisted type returns null.
     */
    private static IMMessageContent content2Content(MessageContent content) {
        if (content instanceof TextMessage) {
            return IMTextMessage.obtain(((TextMessage) content).getText());
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            IMImageMessage imImage = new IMImageMessage();
            imImage.setImageUrl(image.getImageUrl());
            imImage.setImagePath(image.getImagePath());
            imImage.setThumbUrl(image.getThumbUrl());
            imImage.setThumbPath(image.getThumbPath());
            imImage.setThumbWidth(image.getThumbWidth());
            imImage.setThumbHeight(image.getThumbHeight());
            return imImage;
        } else if (content instanceof AudioMessage) {
            AudioMessage audio = (AudioMessage) content;
            // Audio passes its title, path, duration, secret and ext to obtain and sets only the
            // URL afterwards; the reverse branch sets all six fields one by one.
            IMAudioMessage imAudio = IMAudioMessage.obtain(audio.getTitle(), audio.getPath(), audio.getDuration(), audio.getSecret(), audio.getExt());
            imAudio.setUrl(audio.getUrl());
            return imAudio;
        } else if (content instanceof VideoMessage) {
            VideoMessage video = (VideoMessage) content;
            IMVideoMessage imVideo = new IMVideoMessage();
            imVideo.setPath(video.getPath());
            imVideo.setUrl(video.getUrl());
            imVideo.setCover(video.getCover());
            imVideo.setSize(video.getSize());
            imVideo.setDuration(video.getDuration());
            imVideo.setExt(video.getExt());
            return imVideo;
        } else if (content instanceof FileMessage) {
            FileMessage file = (FileMessage) content;
            IMFileMessage imFile = new IMFileMessage();
            imFile.setFileName(file.getFileName());
            imFile.setFileTitle(file.getFileTitle());
            imFile.setFilePath(file.getFilePath());
            imFile.setFileUrl(file.getFileUrl());
            imFile.setFileSize(file.getFileSize());
            imFile.setExt(file.getExt());
            return imFile;
        } else if (content instanceof LocationMessage) {
            LocationMessage location = (LocationMessage) content;
            // Location passes longitude, latitude, address and country to obtain and sets poi
            // name, city, title, thumbnail URL and ext afterwards; the reverse branch sets all
            // nine one by one.
            IMLocationMessage imLocation = IMLocationMessage.obtain(location.getLng(), location.getLat(), location.getAddress(), location.getCountry());
            imLocation.setPoiname(location.getPoiname());
            imLocation.setCity(location.getCity());
            imLocation.setTitle(location.getTitle());
            imLocation.setThumburl(location.getThumburl());
            imLocation.setExt(location.getExt());
            return imLocation;
        } else if (content instanceof CardMessage) {
            CardMessage card = (CardMessage) content;
            return IMCardMessage.obtain(card.getTitle(), card.getContent(), card.getImageUrl(), card.getClickUrl(), "");
        } else if (content instanceof CustomMessage) {
            return IMCustomMessage.obtain(((CustomMessage) content).getContent());
        } else if (content instanceof CustomSystemMessage) {
            CustomSystemMessage custom = (CustomSystemMessage) content;
            // Custom system content carries title, action, ext and the present flag, and the
            // reverse branch reads the same four.
            return IMCustomSysMessage.obtain(custom.getTitle(), custom.getAction(), custom.getExt(), custom.isPresent());
        } else if (content instanceof SystemMessage) {
            // The kit's system subtype is not sent: every outgoing system message carries the SDK
            // type UNKNOW, which systemType reads back as SYSTEM_DEFAULT.
            return IMSystemMessage.obtain(((SystemMessage) content).getContent(), ctrip.android.imlib.sdk.constant.MessageType.UNKNOW);
        }
        return null;
    }

    /**
     * SDK content to kit content, again by instanceof in order; null or an unlisted SDK type gives
     * null.
     */
    private static MessageContent content2Content(IMMessageContent content) {
        if (content instanceof IMTextMessage) {
            IMTextMessage text = (IMTextMessage) content;
            // When getText is null, the text falls back to getContent.
            return TextMessage.obtain(text.getText() != null ? text.getText() : text.getContent());
        } else if (content instanceof IMImageMessage) {
            IMImageMessage imImage = (IMImageMessage) content;
            // Only the remote URL, thumbnail URL and thumbnail size come back; the SDK's image and
            // thumbnail paths are dropped, and the last argument is an empty string.
            return ImageMessage.obtainRemoteImage(imImage.getImageUrl(), imImage.getThumbUrl(), imImage.getThumbWidth(), imImage.getThumbHeight(), "");
        } else if (content instanceof IMAudioMessage) {
            IMAudioMessage imAudio = (IMAudioMessage) content;
            AudioMessage audio = new AudioMessage();
            audio.setTitle(imAudio.getTitle());
            audio.setUrl(imAudio.getUrl());
            audio.setPath(imAudio.getPath());
            audio.setDuration(imAudio.getDuration());
            audio.setSecret(imAudio.getSecret());
            audio.setExt(imAudio.getExt());
            return audio;
        } else if (content instanceof IMVideoMessage) {
            IMVideoMessage imVideo = (IMVideoMessage) content;
            VideoMessage video = new VideoMessage();
            video.setPath(imVideo.getPath());
            video.setUrl(imVideo.getUrl());
            video.setCover(imVideo.getCover());
            video.setSize(imVideo.getSize());
            video.setDuration(imVideo.getDuration());
            video.setExt(imVideo.getExt());
            return video;
        } else if (content instanceof IMFileMessage) {
            IMFileMessage imFile = (IMFileMessage) content;
            FileMessage file = new FileMessage();
            file.setFileName(imFile.getFileName());
            file.setFileTitle(imFile.getFileTitle());
            file.setFilePath(imFile.getFilePath());
            file.setFileUrl(imFile.getFileUrl());
            file.setFileSize(imFile.getFileSize());
            file.setExt(imFile.getExt());
            return file;
        } else if (content instanceof IMLocationMessage) {
            IMLocationMessage imLocation = (IMLocationMessage) content;
            LocationMessage location = new LocationMessage();
            location.setLng(imLocation.getLng());
            location.setLat(imLocation.getLat());
            location.setAddress(imLocation.getAddress());
            location.setTitle(imLocation.getTitle());
            location.setPoiname(imLocation.getPoiname());
            location.setCity(imLocation.getCity());
            location.setCountry(imLocation.getCountry());
            location.setThumburl(imLocation.getThumburl());
            location.setExt(imLocation.getExt());
            return location;
        } else if (content instanceof IMCardMessage) {
            IMCardMessage imCard = (IMCardMessage) content;
            CardMessage card = new CardMessage();
            card.setTitle(imCard.getTitle());
            card.setContent(imCard.getContent());
            card.setImageUrl(imCard.getImageUrl());
            card.setClickUrl(imCard.getClickUrl());
            return card;
        } else if (content instanceof IMCustomMessage) {
            return CustomMessage.obtain(((IMCustomMessage) content).getContent());
        } else if (content instanceof IMCustomSysMessage) {
            IMCustomSysMessage imCustom = (IMCustomSysMessage) content;
            return CustomSystemMessage.obtain(imCustom.getTitle(), imCustom.getAction(), imCustom.getExt(), imCustom.isPresent());
        } else if (content instanceof IMSystemMessage) {
            IMSystemMessage imSystem = (IMSystemMessage) content;
            // The SDK message type picks the subtype through systemType.
            return SystemMessage.obtain(imSystem.getContent(), systemType(imSystem.getType()));
        }
        return null;
    }

    /**
     * Seven SDK types map by name, with MUC_DIMISS going to MUC_DISMISS and MAM_RECEIPT to
     * MAM_RECEIPTS; null and all other types give SYSTEM_DEFAULT, so SYSTEM_TIME and
     * MESSAGE_REVOKE never come out of here.
     */
    private static SystemMessageType systemType(ctrip.android.imlib.sdk.constant.MessageType type) {
        if (type == null) {
            return SystemMessageType.SYSTEM_DEFAULT;
        }
        switch (type) {
            case MUC_INVITE:
                return SystemMessageType.MUC_INVITE;
            case MUC_KICK:
                return SystemMessageType.MUC_KICK;
            case MUC_QUIT:
                return SystemMessageType.MUC_QUIT;
            case MUC_DIMISS:
                return SystemMessageType.MUC_DISMISS;
            case MUC_READ:
                return SystemMessageType.MUC_READ;
            case MAM_READ:
                return SystemMessageType.MAM_READ;
            case MAM_RECEIPT:
                return SystemMessageType.MAM_RECEIPTS;
            default:
                return SystemMessageType.SYSTEM_DEFAULT;
        }
    }
}
