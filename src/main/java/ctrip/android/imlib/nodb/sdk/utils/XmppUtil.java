package ctrip.android.imlib.nodb.sdk.utils;

import android.content.Context;

import ctrip.android.imlib.nodb.sdk.config.IMXmppConfig;
import ctrip.android.imlib.nodb.sdk.db.store.CTChatGroupMemberDbStore;
import ctrip.android.imlib.nodb.sdk.model.IMGroupMember;

public class XmppUtil {

    public static String buildJid(String userName) {
        return userName
                + "@"
                + IMXmppConfig.getXmppDomain();
    }

    public static String parseBareName(String jid) {
        if (jid == null) {
            return null;
        }
        int atIndex = jid.lastIndexOf("@");
        // Only an '@' past index 0 counts, so a leading '@' is kept; for example, "bob@host/res"
        // gives "bob".
        if (atIndex > 0) {
            // contains an '@'
            jid = jid.substring(0, atIndex);
        }

        return jid;
    }

    public static String parseBareJid(String jid) {
        if (jid == null) {
            return null;
        }
        int atIndex = jid.lastIndexOf("@");
        // With no '@' past index 0 the input is treated as a bare name and gets the domain
        // appended; otherwise only the part from the last '/' is dropped, so "bob@host/phone"
        // becomes "bob@host".
        if (atIndex <= 0) {
            jid += "@" + IMXmppConfig.getXmppDomain();
        } else {
            int slashIndex = jid.lastIndexOf("/");
            if (slashIndex > 0) {
                // contains an '/'
                jid = jid.substring(0, slashIndex);
            }
        }
        return jid;
    }

    public static String getGroupId(String groupId) {
        return groupId
                + "@muc."
                + IMXmppConfig.getXmppHost();
    }

    public static String parseGroupId(String groupJid) {
        return parseBareName(groupJid);
    }

    public static String parseGroupChatSender(String groupJid) {
        if (groupJid == null) {
            return null;
        }

        int atIndex = groupJid.lastIndexOf("/");
        if (atIndex > 0) {
            groupJid = groupJid.substring(atIndex + 1, groupJid.length());
        }

        return groupJid;
    }

    public static String getGroupMessageSenderId(String groupId, String sender) {
        return getGroupId(groupId) + "/" + sender;
    }


    public static String getNickNameUserGroupNoUid(Context ctx, String senderId, String groupId) {
        IMGroupMember g = CTChatGroupMemberDbStore.instance().getGrogupMember(groupId, senderId);
        // An empty string, not null, is returned when the store has no member for this group and
        // sender.
        if (g != null) {
            return g.getNick();
        }
        return "";
    }

}
