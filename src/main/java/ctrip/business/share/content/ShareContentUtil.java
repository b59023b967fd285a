/*
 * Asks the configured share config source for recent IM contacts and turns each JSON object into a
 * CTShareIMUserItem. The result is never null; it is an empty list when the IM-friend bit is
 * missing from shareTypes, no source is set, the user is not an IM user, or the source returns no
 * list.
 */
package ctrip.business.share.content;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ctrip.business.share.CTShare;
import ctrip.business.share.content.bean.CTShareIMUserItem;
import ctrip.business.share.util.CTShareConfig;

/**
 * The recent IM contacts for the panel, when the panel asks for IM friends and the user has IM.
 */
public class ShareContentUtil {
    /**
     * The count requested from the source. The loop keeps every entry the source returns.
     */
    private static final int IM_LIST_COUNT = 10;

    public static List<CTShareIMUserItem> getImUsers(int shareTypes) {
        List<CTShareIMUserItem> users = new ArrayList<>();
        int imType = CTShare.CTShareType.CTShareTypeIMFriend.getValue();
        CTShareConfig.IShareConfigSource source = CTShareConfig.getInstance().getShareConfigSource();
        // A mask test. For example, if imType were 8 and shareTypes 12, then 12 & 8 = 8 and
        // contacts load; with shareTypes 4, 4 & 8 = 0 and the empty list is returned.
        if ((shareTypes & imType) != imType || source == null || !source.isIMUser()) {
            return users;
        }
        JSONArray list = source.getIMList(IM_LIST_COUNT);
        if (list == null) {
            return users;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject object = list.optJSONObject(i);
            // Entries that are not JSON objects are skipped, and the loop goes on.
            if (object == null) {
                continue;
            }
            CTShareIMUserItem item = new CTShareIMUserItem();
            // For a missing key, optString returns an empty string, not null.
            item.imID = object.optString("imID");
            item.name = object.optString("name");
            item.avatarUrl = object.optString("avatar");
            users.add(item);
        }
        return users;
    }
}
