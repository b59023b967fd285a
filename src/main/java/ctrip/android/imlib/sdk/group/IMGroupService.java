package ctrip.android.imlib.sdk.group;

import ctrip.android.imlib.sdk.model.IMGroupMember;

public interface IMGroupService {

    /**
     * The member of a group as stored on this device; null if it is not known.
     */
    IMGroupMember groupMember(String userId, String groupId);
}
