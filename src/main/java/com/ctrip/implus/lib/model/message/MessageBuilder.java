/*
 * Creates outgoing messages with one factory per content kind. Each factory fills a content object
 * and hands it to one shared build step, which stamps the ids, sender, direction, status and
 * times. The sender is whatever account ImUserSession holds when the call is made. The image and
 * file factories throw MessageException on a null path, and the card factory wraps its fields as
 * JSON inside a custom message.
 */
package com.ctrip.implus.lib.model.message;

import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.sdkenum.MessageDirection;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

import java.util.UUID;

import app.account.ImUserSession;

/**
 * Builds the messages the agent sends from the chat: from the agent to the conversation's
 * partner, with a new local id and no server id yet ("-1"), still sending.
 */
public class MessageBuilder {

    /**
     * Every factory ends here, so a new field for outgoing messages needs setting in one place
     * only. The sender is read from ImUserSession on each call.
     */
    private static Message build(ConversationType type, String partnerId, String bizType, MessageContent content) {
        Message message = new Message();
        // A fresh UUID per message gives Message.equals a key before the server id exists, so two
        // messages built from the same text stay distinct.
        message.setLocalId(UUID.randomUUID().toString());
        message.setMessageId("-1");
        message.setPartnerId(partnerId);
        message.setConversationType(type);
        message.setBizType(bizType);
        message.setMessageFromId(ImUserSession.getInstance().getUserAccount());
        // Sent straight to the partner, so the recipient and the conversation partner are the same
        // id.
        message.setMessageToId(partnerId);
        message.setMessageDirection(MessageDirection.SEND);
        message.setSendStatus(MessageSendStatus.SENDING);
        long now = System.currentTimeMillis();
        message.setSendTime(now);
        message.setReceivedTime(now);
        message.setContent(content);
        return message;
    }

    public static Message createTextMessage(ConversationType type, String partnerId, String bizType, String text) {
        return build(type, partnerId, bizType, TextMessage.obtain(text));
    }

    public static Message creatCustomMessage(ConversationType type, String partnerId, String bizType, String content) {
        return build(type, partnerId, bizType, CustomMessage.obtain(content));
    }

    /**
     * A card with a picture that opens url: a custom message of its title, text, picture and link.
     */
    public static Message createCardMessageWithImageUrl(ConversationType type, String partnerId, String bizType,
                                                        String title, String content, String imageUrl, String url) {
        // The fields go under ext as title, content, img and url, and the title is repeated at the
        // top level. A card titled T therefore yields a top-level title of T plus an ext.title of
        // T.
        com.alibaba.fastjson.JSONObject ext = new com.alibaba.fastjson.JSONObject();
        ext.put("title", title);
        ext.put("content", content);
        ext.put("img", imageUrl);
        ext.put("url", url);
        com.alibaba.fastjson.JSONObject card = new com.alibaba.fastjson.JSONObject();
        card.put("title", title);
        card.put("ext", ext);
        // The result is a custom message that carries this text, not a CardMessage.
        return creatCustomMessage(type, partnerId, bizType, card.toJSONString());
    }

    public static Message createImageMessage(ConversationType type, String partnerId, String bizType, String imagePath, String ext) throws MessageException {
        // Only a null path is refused; an empty path is passed on.
        if (imagePath == null) {
            throw new MessageException("no image");
        }
        return build(type, partnerId, bizType, ImageMessage.obtainLocalImage(imagePath, imagePath, 0, 0, ext));
    }

    public static Message creatAudioMessage(ConversationType type, String partnerId, String bizType, String title, String path, String url, int duration) {
        AudioMessage audio = new AudioMessage();
        audio.setTitle(title);
        audio.setPath(path);
        audio.setUrl(url);
        audio.setDuration(duration);
        return build(type, partnerId, bizType, audio);
    }

    public static Message createVideoMessage(ConversationType type, String partnerId, String bizType, String title, String path,
                                             String url, String cover, String ext, boolean local) {
        VideoMessage video = new VideoMessage();
        video.setPath(path);
        video.setUrl(url);
        video.setCover(cover);
        video.setExt(ext);
        // The size is read from disk only for a local, non-null path. File.length gives 0 for a
        // missing file, and a remote video keeps the size VideoMessage starts with.
        if (local && path != null) {
            video.setSize(new java.io.File(path).length());
        }
        return build(type, partnerId, bizType, video);
    }

    public static Message creatFileMessage(ConversationType type, String partnerId, String bizType, String fileName, long fileSize, String filePath) throws MessageException {
        if (filePath == null) {
            throw new MessageException("no file");
        }
        FileMessage file = new FileMessage();
        file.setFileName(fileName);
        // The file name doubles as the title, and fileSize is taken from the caller rather than
        // measured.
        file.setFileTitle(fileName);
        file.setFileSize(fileSize);
        file.setFilePath(filePath);
        return build(type, partnerId, bizType, file);
    }

    public static Message creatLocationMessage(ConversationType type, String partnerId, String bizType, double lng, double lat,
                                               String address, String country) throws MessageException {
        // Only the coordinates, the address and the country are filled, and the coordinates are
        // passed through unchecked; the other location fields stay null.
        LocationMessage location = new LocationMessage();
        location.setLng(lng);
        location.setLat(lat);
        location.setAddress(address);
        location.setCountry(country);
        return build(type, partnerId, bizType, location);
    }
}
