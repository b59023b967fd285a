/*
 * Plain-text message body whose stored form is the fastjson encoding of the whole object, which
 * obtainMessageContent reads back.
 */
package com.ctrip.implus.lib.model.message;

import com.alibaba.fastjson.JSON;

public class TextMessage extends MessageContent {
    private String text;
    /**
     * The sender's name, set by the chat for its long-press menu; not sent.
     */
    public transient String username;
    private String ext;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public TextMessage() {
    }

    /**
     * Sets only the text; ext stays null until it is set.
     */
    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.setText(text);
        return message;
    }

    public static MessageContent obtainMessageContent(String value) {
        // fastjson builds the object through the no-arg constructor and the setters, so renaming a
        // getter or setter changes the stored key.
        return JSON.parseObject(value, TextMessage.class);
    }

    @Override
    public String serialMessageContent() {
        return JSON.toJSONString(this);
    }
}
