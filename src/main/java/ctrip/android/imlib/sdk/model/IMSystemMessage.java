/*
 * Holds a system notice as message content: its text and its MessageType. obtain sets both at once
 * and the setters set one at a time; nothing checks either value, so null passes through.
 */
package ctrip.android.imlib.sdk.model;

import ctrip.android.imlib.sdk.constant.MessageType;

public class IMSystemMessage extends IMMessageContent {
    private String content;
    private MessageType type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public static IMSystemMessage obtain(String content, MessageType type) {
        IMSystemMessage message = new IMSystemMessage();
        message.content = content;
        message.type = type;
        return message;
    }
}
