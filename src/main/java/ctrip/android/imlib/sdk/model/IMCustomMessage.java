/*
 * Custom message body carrying one free-form string; obtain builds it from that string, which may
 * be null.
 */
package ctrip.android.imlib.sdk.model;

public class IMCustomMessage extends IMMessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static IMCustomMessage obtain(String content) {
        IMCustomMessage message = new IMCustomMessage();
        message.content = content;
        return message;
    }
}
