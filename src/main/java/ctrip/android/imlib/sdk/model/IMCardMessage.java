/*
 * Card message body: a title and text, an image given as a url or as base64 data, a link for
 * clicks, and a type string.
 */
package ctrip.android.imlib.sdk.model;

public class IMCardMessage extends IMMessageContent {
    private String title;
    private String content;
    private String imageUrl;
    private String imageBase64;
    private String clickUrl;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * clickUrl comes before imageBase64 here, the reverse of the field order. type is left null.
     */
    public static IMCardMessage obtain(String title, String content, String imageUrl, String clickUrl, String imageBase64) {
        IMCardMessage message = new IMCardMessage();
        message.title = title;
        message.content = content;
        message.imageUrl = imageUrl;
        message.clickUrl = clickUrl;
        message.imageBase64 = imageBase64;
        return message;
    }
}
