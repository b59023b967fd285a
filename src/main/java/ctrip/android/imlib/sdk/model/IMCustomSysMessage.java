/*
 * System-style custom message body with a title, an action string, an ext payload and a present
 * flag, with plain accessors.
 */
package ctrip.android.imlib.sdk.model;

public class IMCustomSysMessage extends IMMessageContent {
    private String title;
    private String action;
    private String ext;
    private boolean present;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }

    /**
     * Sets every field; the isPresent argument becomes the value later read by isPresent().
     */
    public static IMCustomSysMessage obtain(String title, String action, String ext, boolean isPresent) {
        IMCustomSysMessage message = new IMCustomSysMessage();
        message.title = title;
        message.action = action;
        message.ext = ext;
        message.present = isPresent;
        return message;
    }
}
