/*
 * Holds one user's profile data: an ID, a nickname and a portrait URL. Each is a plain string read
 * and written through its getter and setter, with no validation or defaults, so unset fields stay
 * null.
 */
package ctrip.android.imlib.sdk.model;

public class IMUserInfo {
    private String userID;
    private String nick;
    private String portraitUrl;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
