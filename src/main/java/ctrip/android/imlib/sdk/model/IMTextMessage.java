/*
 * Carries a text message body as two strings that start out equal.
 */
package ctrip.android.imlib.sdk.model;

/**
 * Text: the text to send and the content as received.
 */
public class IMTextMessage extends IMMessageContent {
    private String text;
    private String content;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Copies the same text into both fields, so getText and getContent agree until a setter
     * changes one; a null text leaves both null.
     */
    public static IMTextMessage obtain(String text) {
        IMTextMessage message = new IMTextMessage();
        message.text = text;
        message.content = text;
        return message;
    }
}
