/*
 * Plain group member record; IMGroupManager fills it from the app's member database, taking the
 * ids from its arguments and the nick and portrait url from the stored member.
 */
package ctrip.android.imlib.sdk.model;

public class IMGroupMember {
    private String groupId;
    private String userId;
    private String nick;
    private String portraitUrl;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
