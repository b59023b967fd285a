/*
 * Stores group members in a greenDAO table and converts between the table row GroupMember and the
 * app-level com.ctrip.implus.lib.model.GroupMember. A lazily created singleton offers operations
 * to add, remove, look up, list, save and update the remark of members. Most of them find rows by
 * group id plus user id, with the user id lowercased through StringUtils.toLowerCase so that
 * writes and lookups match whatever case callers pass. Queries and writes go through
 * getReadSession and getWriteSession from BaseDaoHelper. Every method except getMembers catches
 * exceptions, logs them with L.exception and reports failure as false, null or -1.
 */
package app.conversation;

import android.common.lib.logcat.L;
import android.text.TextUtils;

import com.ctrip.implus.lib.database.model.GroupMember;
import com.ctrip.implus.lib.database.model.GroupMemberDao;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * @类的描述:人员表对应的DbManager
 */
public class GroupMemberDbManager extends BaseDaoHelper {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static GroupMemberDbManager instance;

    private GroupMemberDbManager() {

    }

    /**
     * Synchronized so that two threads making the first call at the same moment still end up with
     * one instance.
     */
    public synchronized static GroupMemberDbManager getInstance() {
        if (instance == null) {
            instance = new GroupMemberDbManager();
        }
        return instance;
    }

    /**
     * Copies every field into a new row. The boolean top flag becomes 1 or 0, and both role lists
     * become strings through serializeRoles and serializeRolesV2. The row id is left unset for
     * insert or update to decide, and the user id is copied as given, not lowercased. A null
     * argument returns null.
     */
    public static GroupMember toDbModel(com.ctrip.implus.lib.model.GroupMember _member) {

        if (_member != null) {
            GroupMember member = new GroupMember();
            member.setGroup_id(_member.getGroupId());
            member.setUser_id(_member.getUserId());
            member.setIs_top(_member.isTop() ? 1 : 0);
            member.setKick_state(_member.getKickState());
            member.setUser_avatar(_member.getUserAvatar());
            member.setUser_join_time(_member.getUserJoinTime());
            member.setUser_name(_member.getUserName());
            member.setUser_nick_name(_member.getUserNickName());
            member.setUser_role(_member.getUserRole());
            member.setUser_roles(_member.serializeRoles());
            member.setUser_remark(_member.getRemarkName());
            member.setUser_roles_v2(_member.serializeRolesV2());
            return member;
        }

        return null;
    }

    /**
     * Reverse of toDbModel: rebuilds the role lists from their stored strings, and returns null
     * for a null row, so callers can pass an empty query result straight through.
     */
    public static com.ctrip.implus.lib.model.GroupMember toModel(GroupMember _member) {

        if (_member != null) {
            com.ctrip.implus.lib.model.GroupMember member = new com.ctrip.implus.lib.model.GroupMember();
            member.setGroupId(_member.getGroup_id());
            member.setUserId(_member.getUser_id());
            // Only a stored value of exactly 1 means top, so 0, 2 or any other number all read
            // back as false.
            member.setTop(_member.getIs_top() == 1 ? true : false);
            member.setKickState(_member.getKick_state());
            member.setUserAvatar(_member.getUser_avatar());
            member.setUserJoinTime(_member.getUser_join_time());
            member.setUserName(_member.getUser_name());
            member.setUserNickName(_member.getUser_nick_name());
            member.setUserRole(_member.getUser_role());
            member.setUserRoles(com.ctrip.implus.lib.model.GroupMember.deserializationRoles(_member.getUser_roles()));
            member.setRemarkName(_member.getUser_remark());
            member.setRolesV2(com.ctrip.implus.lib.model.GroupMember.deserializationRolesV2(_member.getUser_roles_v2()));
            return member;
        }

        return null;
    }

    /**
     * 删除群组成员(根据群ID和用户ID)
     *
     */
    public boolean removeMembers(String _groupId, List<String> _userIds) {

        try {

            // Returns false at once for an empty group id or an empty id list, without touching
            // the database.
            if (TextUtils.isEmpty(_groupId) || CollectionUtils.isEmpty(_userIds)) {
                return false;
            }

            // 构建需要删除的成员列表
            List<GroupMember> members = new ArrayList<>();
            // Runs one query per user id and gathers every matching row, duplicates included. Ids
            // with no row are skipped silently, and the collected rows are deleted together
            // afterwards in one transaction.
            for (String userId : _userIds) {
                List<GroupMember> list = getReadSession().getGroupMemberDao().queryBuilder()
                        .where(GroupMemberDao.Properties.Group_id.eq(_groupId))
                        .where(GroupMemberDao.Properties.User_id.eq(StringUtils.toLowerCase(userId)))
                        .list();
                if (CollectionUtils.isNotEmpty(list)) {
                    members.addAll(list);
                }
            }

            // 删除群成员列表
            if (CollectionUtils.isNotEmpty(members)) {
                getWriteSession().getGroupMemberDao().deleteInTx(members);
            }

            // Returns true even when no row matched and nothing was deleted; false only comes from
            // bad input or an exception.
            return true;

        } catch (Exception e) {
            L.exception(e);
        }

        return false;
    }

    /**
     * 添加群组成员(根据群ID和用户ID)
     *
     */
    public boolean addMembers(String _groupId, List<String> _userIds) {

        try {

            // Same input rule as removeMembers: an empty group id or id list gives false.
            if (TextUtils.isEmpty(_groupId) || CollectionUtils.isEmpty(_userIds)) {
                return false;
            }

            // Each user id is handled with its own query and write, not in one transaction
            // covering the whole list.
            for (String userId : _userIds) {
                // Stored lowercased, as saveMember and removeMembers match it. A member already
                // stored keeps its details and is only marked as in the group again.
                String id = StringUtils.toLowerCase(userId);
                List<GroupMember> list = getWriteSession().getGroupMemberDao().queryBuilder()
                        .where(GroupMemberDao.Properties.Group_id.eq(_groupId))
                        .where(GroupMemberDao.Properties.User_id.eq(id))
                        .list();
                // A new row carries only group, user, top 0 and kick state 1. The name, avatar and
                // role columns stay unset until saveMember writes the full member.
                if (CollectionUtils.isEmpty(list)) {
                    GroupMember member = new GroupMember();
                    member.setGroup_id(_groupId);
                    member.setUser_id(id);
                    member.setIs_top(0);
                    // Kick state 1 is the value getMembers filters on when it leaves kicked
                    // members out, so the added user shows up in that list.
                    member.setKick_state(1);
                    getWriteSession().getGroupMemberDao().insert(member);
                } else {
                    for (GroupMember member : list) {
                        member.setKick_state(1);
                    }
                    // Updates every matching row, so duplicate rows for the same group and user
                    // are all marked present.
                    getWriteSession().getGroupMemberDao().updateInTx(list);
                }
            }

            return true;

        } catch (Exception e) {
            L.exception(e);
        }

        return false;
    }

    /**
     * 查询群组成员（根据群ID和用户ID）
     *
     */

    public com.ctrip.implus.lib.model.GroupMember getMember(String _groupId, String _userId) {

        try {

            // Gives null for an empty group or user id, for no matching row, and for a query
            // exception.
            if (TextUtils.isEmpty(_groupId) || TextUtils.isEmpty(_userId)) {
                return null;
            }

            QueryBuilder<GroupMember> queryBuilder = getReadSession().getGroupMemberDao().queryBuilder();
            queryBuilder.where(GroupMemberDao.Properties.Group_id.eq(_groupId));
            queryBuilder.where(GroupMemberDao.Properties.User_id.eq(StringUtils.toLowerCase(_userId)));
            // With the limit at one, unique() sees at most one row and does not throw when
            // duplicate rows exist.
            queryBuilder.limit(1);
            Query<GroupMember> query = queryBuilder.build();
            GroupMember member = query.unique();

            return toModel(member);

        } catch (Exception e) {
            L.exception(e);
        }

        return null;
    }


    /**
     * 持久化群成员
     *
     */
    public long saveMember(com.ctrip.implus.lib.model.GroupMember param) {

        L.d("enter insertGroupMember method");

        // -1 is returned for invalid input or an exception; otherwise it is the value set by the
        // insert branches below.
        long result = -1;

        if (param == null || TextUtils.isEmpty(param.getGroupId()) || TextUtils.isEmpty(param.getUserId())) {
            L.w("insertGroupMember; param is null");
            return result;
        }

        try {
            // The user id is lowercased for matching and storing, as in removal and remark update.
            String userId = StringUtils.toLowerCase(param.getUserId());
            List<GroupMember> members = getWriteSession().getGroupMemberDao().queryBuilder()
                    .where(GroupMemberDao.Properties.Group_id.eq(param.getGroupId()))
                    .where(GroupMemberDao.Properties.User_id.eq(userId))
                    .list();

            // Upsert keyed on group id plus lowercased user id. No row means a plain insert, whose
            // returned row id becomes the result.
            if (CollectionUtils.isEmpty(members)) {
                GroupMember model = toDbModel(param);
                model.setUser_id(userId);
                result = getWriteSession().getGroupMemberDao().insert(model);
            } else if (members.size() == 1) {
                GroupMember model = toDbModel(param);
                model.setUser_id(userId);
                // Reusing the existing id makes update overwrite that row with every column of the
                // new model. Columns the param leaves empty, such as a remark set earlier by
                // updateRemark, are replaced by those empty values.
                model.setId(members.get(0).getId());
                getWriteSession().getGroupMemberDao().update(model);
            } else {
                // Several rows for the same pair are collapsed: all are deleted, then one fresh
                // row is inserted and its id returned.
                getWriteSession().getGroupMemberDao().deleteInTx(members);
                GroupMember model = toDbModel(param);
                model.setUser_id(userId);
                result = getWriteSession().getGroupMemberDao().insert(model);
            }

            L.d("exit insertGroupMember method; result = " + result);

        } catch (Exception e) {
            L.exception(e);
        }

        return result;
    }

    /**
     * 查询群组的成员列表(根据群ID)
     *
     */

    public List<com.ctrip.implus.lib.model.GroupMember> getMembers(String _groupId, boolean _includeKicked) {
        // Not wrapped in a try block, so a query error reaches the caller instead of producing
        // null.
        if (TextUtils.isEmpty(_groupId)) {
            return null;
        }

        QueryBuilder<GroupMember> queryBuilder = getReadSession().getGroupMemberDao().queryBuilder();
        queryBuilder.where(GroupMemberDao.Properties.Group_id.eq(_groupId));

        if (!_includeKicked) {
            // Kick state 1 marks a member still in the group, as addMembers sets it; any other
            // value counts as kicked and is left out here.
            queryBuilder.where(GroupMemberDao.Properties.Kick_state.eq(1));
        }
        // Oldest joiner first, ordered by the stored join time.
        queryBuilder.orderAsc(GroupMemberDao.Properties.User_join_time);

        Query<GroupMember> query = queryBuilder.build();
        List<GroupMember> list = query.list();

        // An empty result gives null, not an empty list, so callers must check for null.
        if (list != null && list.size() > 0) {

            List<com.ctrip.implus.lib.model.GroupMember> result = new ArrayList<>();
            for (GroupMember member : list) {
                if (member != null) {
                    result.add(toModel(member));
                }
            }
            return result;
        }

        return null;
    }

    /**
     * 更新用户群备注
     *
     */
    public boolean updateRemark(String _groupId, String _userId, String _remark) {
        // An empty user id gives false; an empty group id is allowed and widens the update, see
        // below.
        if (TextUtils.isEmpty(_userId)) {
            return false;
        }

        try {
            _userId = StringUtils.toLowerCase(_userId);

            // Without a group id, the remark is set on this user's row in every group. With one,
            // only that group's row changes.
            List<GroupMember> list = TextUtils.isEmpty(_groupId) ?
                    getWriteSession().getGroupMemberDao().queryBuilder()
                            .where(GroupMemberDao.Properties.User_id.eq(_userId))
                            .list()
                    :
                    getWriteSession().getGroupMemberDao().queryBuilder()
                            .where(GroupMemberDao.Properties.Group_id.eq(_groupId))
                            .where(GroupMemberDao.Properties.User_id.eq(_userId))
                            .list();

            // False means no row matched; the remark is not stored for later.
            if (CollectionUtils.isEmpty(list)) {
                return false;
            } else if (list.size() == 1) {
                GroupMember member = list.get(0);
                if (member != null) {
                    member.setUser_remark(_remark);
                    getWriteSession().getGroupMemberDao().update(member);
                }
            } else {
                for (GroupMember item : list) {
                    if (item != null) {
                        item.setUser_remark(_remark);
                    }
                }
                // Several matches are written back in one transaction.
                getWriteSession().getGroupMemberDao().updateInTx(list);
            }
            return true;
        } catch (Exception e) {
            L.exception(e);
        }
        return false;
    }
}
