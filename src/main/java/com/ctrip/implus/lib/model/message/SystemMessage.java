/*
 * Holds a system notice's text, type and ext, but stores only the text, so saving a notice and
 * reading it back loses the type and the ext.
 */
package com.ctrip.implus.lib.model.message;

import com.ctrip.implus.lib.sdkenum.SystemMessageType;

public class SystemMessage extends MessageContent {
    private String content;
    private SystemMessageType type;
    private String ext;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SystemMessageType getType() {
        return type;
    }

    public void setType(SystemMessageType type) {
        this.type = type;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public SystemMessage() {
    }

    /**
     * Builds a notice with its text and type set; ext stays null.
     */
    public static SystemMessage obtain(String content, SystemMessageType type) {
        SystemMessage message = new SystemMessage();
        message.setContent(content);
        message.setType(type);
        return message;
    }

    /** The stored form is the notice's text (MessageStore reads a system row back as such). */
    public static MessageContent obtainMessageContent(String value) {
        return obtain(value, SystemMessageType.SYSTEM_DEFAULT);
    }

    @Override
    public String serialMessageContent() {
        // Type and ext are left out, so a notice stored with any other type reads back as
        // SYSTEM_DEFAULT with a null ext.
        return content;
    }
}
