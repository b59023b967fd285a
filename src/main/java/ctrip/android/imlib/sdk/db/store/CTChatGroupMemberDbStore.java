/*
 * Keeps group members in a concurrent map under a key built from both ids, lower-cased so that
 * lookups ignore case. clear is package-private, for CTChatDbStore to call.
 */
package ctrip.android.imlib.sdk.db.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.imlib.sdk.model.IMGroupMember;

/**
 * Group members the SDK knows, by group and user id.
 */
public class CTChatGroupMemberDbStore {
    private static final CTChatGroupMemberDbStore instance = new CTChatGroupMemberDbStore();

    private final Map<String, IMGroupMember> members = new ConcurrentHashMap<>();

    public static CTChatGroupMemberDbStore instance() {
        return instance;
    }

    /**
     * Example: group G1 and user Bob give g1|bob; a null id becomes the text null.
     */
    private static String key(String groupId, String userId) {
        return String.valueOf(groupId).toLowerCase() + "|" + String.valueOf(userId).toLowerCase();
    }

    /**
     * Takes userId first and groupId second, the reverse of key.
     */
    public IMGroupMember getGrogupMember(String userId, String groupId) {
        return members.get(key(groupId, userId));
    }


    void clear() {
        members.clear();
    }
}
