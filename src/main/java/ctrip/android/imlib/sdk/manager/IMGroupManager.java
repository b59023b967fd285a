/*
 * Singleton group manager that answers member lookups from the app's group member database. It
 * converts the stored member into the SDK's IMGroupMember; start and reset are empty.
 */
package ctrip.android.imlib.sdk.manager;

import com.ctrip.implus.lib.model.GroupMember;

import app.conversation.GroupMemberDbManager;
import ctrip.android.imlib.sdk.group.IMGroupService;
import ctrip.android.imlib.sdk.model.IMGroupMember;

public class IMGroupManager extends IMManager implements IMGroupService {
    private static final IMGroupManager inst = new IMGroupManager();

    public static IMGroupManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }

    @Override
    public IMGroupMember groupMember(String userId, String groupId) {
        // The store takes groupId first and userId second, the reverse of this method's
        // parameters. A null result means the member is not stored.
        GroupMember member = GroupMemberDbManager.getInstance().getMember(groupId, userId);
        if (member == null) {
            return null;
        }
        // Only the nickname and avatar come from the record. Both ids are the caller's arguments.
        IMGroupMember groupMember = new IMGroupMember();
        groupMember.setGroupId(groupId);
        groupMember.setUserId(userId);
        groupMember.setNick(member.getUserNickName());
        groupMember.setPortraitUrl(member.getUserAvatar());
        return groupMember;
    }
}
