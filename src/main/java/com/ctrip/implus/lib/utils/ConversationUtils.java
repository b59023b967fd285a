package com.ctrip.implus.lib.utils;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.sdkenum.ConversationDirection;
import com.ctrip.implus.lib.model.message.Message;

import app.account.ImUserSession;
import app.conversation.ConversationRecord;
import app.conversation.GroupMemberDbManager;

import java.util.List;

public class ConversationUtils {

    /**
     * The conversation a message belongs to, from the conversation record; null if it is not there.
     */
    public static Conversation getConFromMessage(Message message) {
        if (message == null || TextUtils.isEmpty(message.getPartnerId())) {
            return null;
        }
        return ConversationRecord.getInstance().getConversation(message.getPartnerId());
    }

    /**
     * The name shown for a conversation: the agent's remark if there is one, else its title.
     */
    public static String getConTitle(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        return useOriginalGroupConName(conversation) ? conversation.getRemark() : conversation.getTitle();
    }

    /**
     * A group the agent gave a remark keeps that name; contacts' names do not replace it.
     */
    public static boolean useOriginalGroupConName(Conversation conversation) {
        return conversation != null && !TextUtils.isEmpty(conversation.getRemark());
    }

    /**
     * The customer of a conversation: its customer uid, else (a single chat) its partner.
     */
    public static String getConCustomerUid(Conversation conversation) {
        if (conversation == null) {
            return "";
        }
        return TextUtils.isEmpty(conversation.getCustomerUid()) ? conversation.getPartnerId() : conversation.getCustomerUid();
    }

    /**
     * The member a B2B or B2O group is named after: the first member other than this agent who is
     * no robot, an agent of the platform for B2O and of a vendor for B2B. The callback gets null
     * for any other group, or when the group's members hold none. includeKicked also looks at
     * members who left.
     */
    public static void getB2B_B2OTitle(Conversation conversation, boolean includeKicked, ResultCallBack<GroupMember> callBack) {
        GroupMember found = null;
        boolean b2o = conversation != null && conversation.getDirection() == ConversationDirection.B2O;
        if (b2o || conversation != null && conversation.getDirection() == ConversationDirection.B2B) {
            List<GroupMember> members = GroupMemberDbManager.getInstance().getMembers(conversation.getPartnerId(), includeKicked);
            String self = ImUserSession.getInstance().getUserAccount();
            if (members != null) {
                for (GroupMember member : members) {
                    if (StringUtils.isEqualsIgnoreCase(member.getUserId(), self) || GroupMembersUtils.isRobot(member)) {
                        continue;
                    }
                    if (b2o ? GroupMembersUtils.isCtripAgent(member) : GroupMembersUtils.isVendorAgent(member)) {
                        found = member;
                        break;
                    }
                }
            }
        }
        if (callBack != null) {
            callBack.onResult(found != null ? ResultCallBack.StatusCode.SUCCESS : ResultCallBack.StatusCode.FAILED, found, null);
        }
    }
}
