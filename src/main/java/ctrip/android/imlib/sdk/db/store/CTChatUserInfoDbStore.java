/*
 * Keeps users in a concurrent map under the lower-cased user id, so lookups ignore case. A null id
 * finds nothing, and a user without an id is not stored. Inserting the same id again replaces the
 * earlier user; CTChatDbStore clears the map.
 */
package ctrip.android.imlib.sdk.db.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.imlib.sdk.model.IMUserInfo;

/**
 * The users the SDK knows, by lower-case user id.
 */
public class CTChatUserInfoDbStore {
    private static final CTChatUserInfoDbStore instance = new CTChatUserInfoDbStore();

    private final Map<String, IMUserInfo> users = new ConcurrentHashMap<>();

    public static CTChatUserInfoDbStore instance() {
        return instance;
    }

    public IMUserInfo userForID(String userId) {
        return userId == null ? null : users.get(userId.toLowerCase());
    }

    public void insertUserInfo(IMUserInfo userInfo) {
        if (userInfo != null && userInfo.getUserID() != null) {
            users.put(userInfo.getUserID().toLowerCase(), userInfo);
        }
    }

    void clear() {
        users.clear();
    }
}
