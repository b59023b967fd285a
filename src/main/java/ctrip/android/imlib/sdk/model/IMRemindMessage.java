/*
 * Group text body that names members to alert: the text, the sender's nickname and the reminded
 * users, all set at once by obtain.
 */
package ctrip.android.imlib.sdk.model;

/**
 * A text that names (reminds) group members.
 */
public class IMRemindMessage extends IMMessageContent {
    private String content;
    private String senderNickName;
    /**
     * Held as one String rather than a collection, so the code that builds it and the code that
     * reads it must agree on how several users are joined.
     */
    private String remindUserList;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getRemindUserList() {
        return remindUserList;
    }

    public void setRemindUserList(String remindUserList) {
        this.remindUserList = remindUserList;
    }

    public static IMRemindMessage obtain(String content, String senderNickName, String remindUserList) {
        IMRemindMessage message = new IMRemindMessage();
        message.content = content;
        message.senderNickName = senderNickName;
        message.remindUserList = remindUserList;
        return message;
    }
}
