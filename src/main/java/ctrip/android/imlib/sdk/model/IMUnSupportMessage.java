/*
 * Keeps a message body's raw content string and its numeric type exactly as given, through obtain
 * or the setters, with no checks or conversion.
 */
package ctrip.android.imlib.sdk.model;

/**
 * A body of a type this SDK does not know, kept as received.
 */
public class IMUnSupportMessage extends IMMessageContent {
    private String content;
    /**
     * A plain int rather than a MessageType, so any number received can be stored.
     */
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static IMUnSupportMessage obtain(String content, int type) {
        IMUnSupportMessage message = new IMUnSupportMessage();
        message.content = content;
        message.type = type;
        return message;
    }
}
