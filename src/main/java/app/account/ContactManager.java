/*
 * Implements the group and contact API as one shared instance that turns each call into either a
 * remote request or a local database read, and delivers the result through a ResultCallBack.
 * Remote calls build a parameter map, attach a lambda that forwards status, data and message to a
 * private static handler, and then execute. The handlers convert server models into business
 * models, write contacts and group members into ContactRepository and GroupMemberDbManager, and
 * report SUCCESS or FAILED. Local reads and member additions are posted to a background thread
 * through ThreadUtils. Several entry points reject empty ids up front and answer FAILED without
 * sending any request.
 */
package app.account;

import android.text.TextUtils;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.callback.ResultCallBack.StatusCode;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteListQueryParam;
import com.ctrip.implus.lib.model.InviteMemberInfo;
import com.ctrip.implus.lib.network.model.InviteBySkillGroupRespInfo;
import com.ctrip.implus.lib.network.model.InviteMemberAgentInfo;
import com.ctrip.implus.lib.network.model.MemberInfo;
import com.ctrip.implus.lib.sdkenum.ConversationType;
import com.ctrip.implus.lib.utils.CollectionUtils;
import com.ctrip.implus.lib.utils.GroupMembersUtils;
import com.ctrip.implus.lib.utils.ThreadUtils;

import im.sdk.GroupApi;

import app.conversation.ContactRepository;
import app.conversation.GroupMemberDbManager;
import app.request.BaseRequest;

import im.api.handlers.GetRemarkListRequest;
import im.api.handlers.InviteMemberListRequest;
import im.api.handlers.InviteVenAgentRequest;
import im.api.handlers.ModifyRemarkRequest;
import im.api.handlers.SearchInviteMemberHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import static com.ctrip.implus.lib.callback.ResultCallBack.StatusCode.FAILED;
import static com.ctrip.implus.lib.callback.ResultCallBack.StatusCode.SUCCESS;

public class ContactManager implements GroupApi {

    /**
     * Created in the static initializer when the class loads, so getInstance never returns null
     * and needs no locking.
     */
    private static final ContactManager instance;

    static {
        instance = new ContactManager();
    }

    public static ContactManager getInstance() {
        return instance;
    }

    /**
     * Reads members from the local database on the calling thread and drops null entries and
     * duplicates, where a duplicate is judged by GroupMember.equals. Returns null, not an empty
     * list, when the id is empty or the database returns no members; contain is passed through
     * unchanged.
     */
    @Override
    public List<GroupMember> getGroupMembers(String conversationId, boolean contain) {
        List<GroupMember> list = null;
        if (TextUtils.isEmpty(conversationId)) return null;
        List<GroupMember> members = GroupMemberDbManager.getInstance().getMembers(conversationId, contain);
        if (CollectionUtils.isNotEmpty(members)) {
            list = new ArrayList<>();
            for (GroupMember member : members) {
                if (member != null && !list.contains(member)) {
                    list.add(member);
                }
            }

        }
        return list;

    }


    /**
     * Requests the remark list for a group, narrowed to uids when that list is non-empty. The uid
     * list goes into the map as the List itself, whereas fetchContacts copies ids into a
     * JSONArray. An empty groupId answers FAILED at once and sends nothing; the response goes to
     * handleGroupMemberList, which caches each member.
     */
    public void fetchGroupMembers(String groupId, final List<String> uids, final ResultCallBack<List<GroupMember>> call) {
        if (TextUtils.isEmpty(groupId)) {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, "groupId is empty");
            }
            return;
        }
        BaseRequest request = new GetRemarkListRequest();
        Map<String, Object> param = new HashMap<>();
        param.put("gid", groupId);
        if (uids != null && !uids.isEmpty()) {
            param.put("uidList", uids);
        }
        request.setParams(param);
        // Casting to ResultCallBack<List> gives the lambda a raw List, which is handed unchecked
        // to a handler typed List<MemberInfo>.
        request.setCallback((ResultCallBack<List>) (code, data, info) -> handleGroupMemberList(call, code, data, info));
        request.execute();
    }

    public void release() {

    }

    /**
     * Builds the invite query from only the filters that are set: strings must be non-empty,
     * pageIndex must be above zero, and each list must be non-empty. A non-empty list is then
     * copied into a JSONArray. groupId and worksheetId are always sent, and param itself must not
     * be null because its getters are called directly.
     */
    @Override
    public void getInviteList(InviteListQueryParam param, String groupId, String worksheetId, ResultCallBack<InviteMemberInfo> call) {
        BaseRequest request = new InviteMemberListRequest();

        Map<String, Object> requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(param.getServerType())) {
            requestParams.put("serverType", param.getServerType());
        }
        if (!TextUtils.isEmpty(param.getNickName())) {
            requestParams.put("nickname", param.getNickName());
        }
        if (param.getPageIndex() > 0) {
            requestParams.put("pageIndex", param.getPageIndex());
        }
        // Example: skill group ids [3, 7] become the JSON array [3,7] under parentSkillGroupIds.
        // Chat status and work status are sent under the keys status and dutyStatus.
        if (param.getParentSkillGroupIds() != null && param.getParentSkillGroupIds().size() > 0) {
            JSONArray array = new JSONArray();
            for (Long id : param.getParentSkillGroupIds()) {
                array.put(id);
            }
            requestParams.put("parentSkillGroupIds", array);
        }
        if (param.getChatStatus() != null && param.getChatStatus().size() > 0) {
            JSONArray array = new JSONArray();
            for (Integer status : param.getChatStatus()) {
                array.put(status);
            }
            requestParams.put("status", array);
        }
        if (param.getWorkStatus() != null && param.getWorkStatus().size() > 0) {
            JSONArray array = new JSONArray();
            for (Integer status : param.getWorkStatus()) {
                array.put(status);
            }
            requestParams.put("dutyStatus", array);
        }
        if (param.getJobPositions() != null && param.getJobPositions().size() > 0) {
            JSONArray array = new JSONArray();
            for (Integer position : param.getJobPositions()) {
                array.put(position);
            }
            requestParams.put("jobPositions", array);
        }
        requestParams.put("groupId", groupId);
        // Long.parseLong throws NumberFormatException for a null or non-numeric worksheetId before
        // execute, so the exception reaches the caller and the callback is never called.
        requestParams.put("worksheetId", Long.parseLong(worksheetId));
        request.setParams(requestParams);
        request.setCallback((ResultCallBack<List>) (code, data, info) -> handleInviteList(call, code, data, info));
        request.execute();
    }

    /**
     * Keyword and groupId are sent as given, even when null or empty. The response is a single
     * InviteBySkillGroupRespInfo, not a list, so it goes to handleInviteInfo instead of
     * handleInviteList. worksheetId is parsed to a long exactly as in getInviteList.
     */
    @Override
    public void searchInviteMember(String keyword, String groupId, String worksheetId, ResultCallBack<InviteMemberInfo> call) {
        BaseRequest request = new SearchInviteMemberHandler();

        Map<String, Object> params = new HashMap<>();
        params.put("keywords", keyword);
        params.put("groupId", groupId);
        params.put("worksheetId", Long.parseLong(worksheetId));
        request.setParams(params);
        request.setCallback((ResultCallBack<InviteBySkillGroupRespInfo>) (code, data, info) -> handleInviteInfo(call, code, data, info));
        request.execute();
    }

    /**
     * Returns at once; addGroupMembers2 writes to the local database on a background thread and
     * reports on that thread. call must not be null, because addGroupMembers2 invokes it without a
     * check.
     */
    @Override
    public void addGroupMembers(String groupId, List<String> uids, ResultCallBack<?> call) {
        ThreadUtils.runOnBackgroundThread(() -> addGroupMembers2(groupId, uids, call));
    }

    /**
     * Blank ids are dropped from the JSON array, so a list holding only blank ids still sends an
     * empty array. A null or empty uids list leaves venAgentUidList out entirely. The caller gets
     * only the status and message through dispatchStatus.
     */
    @Override
    public void inviteVenAgents(String serviceType, String workSheetId, List<String> uids, ResultCallBack<?> call) {
        BaseRequest request = new InviteVenAgentRequest();

        Map<String, Object> params = new HashMap<>();
        params.put("serviceType", serviceType);
        params.put("workSheetId", workSheetId);
        if (uids != null && uids.size() > 0) {
            JSONArray array = new JSONArray();
            for (String id : uids) {
                if (!TextUtils.isEmpty(id)) {
                    array.put(id);
                }
            }
            params.put("venAgentUidList", array);
        }
        request.setParams(params);
        request.setCallback((code, data, info) -> dispatchStatus(call, code, data, info));
        request.execute();
    }

    /**
     * Reads the cached contact synchronously from ContactRepository; an empty uid returns null
     * without any lookup.
     */
    @Override
    public Contact getContact(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            return ContactRepository.getInstance().queryContact(uid);
        }
        return null;
    }

    /**
     * A null or empty list fails at once. Blank uids are skipped, so ["a", "", "b"] is sent as
     * ["a","b"]. If every uid is blank, an empty array is still sent.
     */
    @Override
    public void fetchContacts(List<String> uids, ResultCallBack<List<Contact>> call) {
        if (CollectionUtils.isEmpty(uids)) {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, "uid list is empty");
            }
            return;
        }


        BaseRequest request = new GetRemarkListRequest();
        Map<String, Object> param = new HashMap<>();
        if (CollectionUtils.isNotEmpty(uids)) {
            JSONArray array = new JSONArray();
            for (String uid : uids) {
                if (TextUtils.isEmpty(uid)) continue;
                array.put(uid);
            }
            param.put("uidList", array);
        }
        request.setParams(param);
        request.setCallback((ResultCallBack<List>) (code, data, info) -> handleContactList(call, code, data, info));
        request.execute();
    }

    /**
     * Delegates with a null uid list, so no uidList key is put into the request.
     */
    @Override
    public void fetchGroupMembers(String groupId, ResultCallBack<List<GroupMember>> call) {
        fetchGroupMembers(groupId, null, call);
    }

    /**
     * Reads from the database off the calling thread. loadLocalGroupMembers also hides vendor fake
     * members, which getGroupMembers keeps.
     */
    @Override
    public void fetchLocalGroupMembers(String groupId, ResultCallBack<List<GroupMember>> call) {
        ThreadUtils.runOnBackgroundThread(() -> loadLocalGroupMembers(groupId, call));

    }

    /**
     * Only GROUP and SINGLE conversations are supported; any other type or an empty targetId
     * answers FAILED with no message. A group is queried by gid and a single chat by a one-element
     * uidList. handleSingleContact caches every returned member but reports only the first one.
     */
    @Override
    public void getConversationContact(ConversationType type, String targetId, ResultCallBack<Contact> call) {
        if ((type != ConversationType.GROUP && type != ConversationType.SINGLE) || TextUtils.isEmpty(targetId)) {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
            return;
        }
        BaseRequest request = new GetRemarkListRequest();
        Map<String, Object> params = new HashMap<>();
        if (type == ConversationType.GROUP) {
            params.put("gid", targetId);
        } else {
            JSONArray array = new JSONArray();
            array.put(targetId);
            params.put("uidList", array);
        }
        request.setParams(params);
        request.setCallback((ResultCallBack<List>) (code, data, info) -> handleSingleContact(call, code, data, info));
        request.execute();
    }


    /**
     * remark is sent as given, including null or empty. The local copies change only after the
     * server reports SUCCESS, so a failed request leaves the cache untouched.
     */
    @Override
    public void modifyRemark(String uid, String remark, ResultCallBack<?> call) {
        if (TextUtils.isEmpty(uid)) {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, "uid is empty");
            }
            return;
        }
        BaseRequest request = new ModifyRemarkRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("targetUid", uid);
        params.put("remark", remark);
        request.setParams(params);
        request.setCallback((code, data, info) -> handleRemarkResult(uid, remark, call, code, data, info));
        request.execute();
    }


    /**
     * 拉取群成员，返回 jid 中 "/" 之后部分与 param 相同的成员
     */
    public void fetchGroupMemberInfo(String conversationId, String param, ResultCallBack<MemberInfo> call) {
        // Checked here, before any request, because findMemberByName invokes call unconditionally.
        // A null call therefore throws NullPointerException at once instead of later on the UI
        // thread.
        if (call == null) {
            throw new NullPointerException("call must not be null");
        }
        BaseRequest request = new GetRemarkListRequest();
        HashMap<String, Object> paramMap = new HashMap<>();
        // conversationId is not validated, so an empty or null id is still sent as gid.
        paramMap.put("gid", conversationId);
        request.setParams(paramMap);

        // The remark list answers off the main thread; the caller's answer goes to the main thread.
        request.setCallback((ResultCallBack<List>) (code, data, info) -> ThreadUtils.runOnUiThread(() -> findMemberByName(param, call, code, data, info)));
        request.execute();
    }

    //================================================内部方法区域===============================================//

    private static void findMemberByName(String param, ResultCallBack<MemberInfo> call, ResultCallBack.StatusCode code, List data, String info) {
        // Matches on the part of each jid after its first slash. Example: with param "desk1", the
        // jid "u100@host/desk1" yields "desk1" and matches, while "u100@host" has no slash and is
        // skipped. The first match wins. No match gives FAILED with a "no user info yet" message,
        // and a failed request gives a different failure message. Every element is cast to
        // MemberInfo.
        if (code == SUCCESS) {

            MemberInfo match = null;
            if (data != null) {
                for (Object member : data) {
                    MemberInfo memberInfo = (MemberInfo) member;
                    String jid = memberInfo.getUserJid();
                    if (jid.contains("/")) {
                        String name = jid.substring(jid.indexOf("/") + 1);
                        if (TextUtils.equals(param, name)) {
                            match = memberInfo;
                            break;
                        }
                    }
                }
            }
            if (match != null) {
                call.onResult(ResultCallBack.StatusCode.SUCCESS, match, null);
            } else {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, "暂无用户信息");
            }
        } else {
            call.onResult(ResultCallBack.StatusCode.FAILED, null, "获取用户信息失败");
        }
    }


    /**
     * Forwards only the status code and message; the response data o is dropped, so callers of
     * inviteVenAgents always receive null data.
     */
    private static void dispatchStatus(ResultCallBack call, ResultCallBack.StatusCode statusCode, Object o, String s) {
        if (call != null) {
            call.onResult(statusCode, null, s);
        }
    }

    /**
     * Caches a contact for every non-null member, then answers with a fresh conversion of the
     * first element. A SUCCESS code with a null or empty list is reported as FAILED.
     */
    private static void handleSingleContact(ResultCallBack<Contact> call, ResultCallBack.StatusCode code, List<MemberInfo> data, String info) {
        if (code == SUCCESS && data != null && data.size() > 0) {
            for (MemberInfo memberInfo : data) {
                if (memberInfo != null) {
                    Contact contact = memberInfo.toBusinessModelContact();
                    ContactRepository.getInstance().insertContact(contact);
                }
            }
            if (call != null) {
                Contact contact = data.get(0).toBusinessModelContact();
                call.onResult(ResultCallBack.StatusCode.SUCCESS, contact, null);
            }

        } else {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * 处理联系人列表
     */
    private static void handleContactList(ResultCallBack<List<Contact>> call, StatusCode code, List<MemberInfo> list, String s) {
        // Converts and caches each member in response order. A successful response with an empty
        // list yields SUCCESS with an empty list, not FAILED.
        if (code == SUCCESS && list != null) {
            List<Contact> contacts = new ArrayList<>();
            for (MemberInfo item : list) {
                Contact contact = item.toBusinessModelContact();
                ContactRepository.getInstance().insertContact(contact);
                contacts.add(contact);
            }
            if (call != null) {
                call.onResult(SUCCESS, contacts, null);
            }

        } else {
            if (call != null) {
                call.onResult(FAILED, null, null);
            }

        }
    }

    /**
     * 处理返回的群成员列表
     */
    private static void handleGroupMemberList(ResultCallBack<List<GroupMember>> call, ResultCallBack.StatusCode code, List<MemberInfo> list, String s) {
        // Each non-null member is saved to GroupMemberDbManager and also inserted into
        // ContactRepository, so a group fetch refreshes both caches. An empty successful list
        // gives SUCCESS with an empty list.
        if (code == SUCCESS && list != null) {
            List<GroupMember> groupMembers = new ArrayList<>();
            if (list.size() > 0) {
                for (MemberInfo item : list) {
                    if (item != null) {
                        GroupMember member = item.toBusinessModel();
                        GroupMemberDbManager.getInstance().saveMember(member);
                        ContactRepository.getInstance().insertContactFromMember(member);
                        groupMembers.add(member);
                    }
                }
            }
            if (call != null) {
                call.onResult(SUCCESS, groupMembers, null);
            }
        } else {
            if (call != null) {
                call.onResult(FAILED, null, null);
            }
        }
    }

    /**
     * An empty successful response is reported as FAILED. Each element becomes an
     * InviteMemberInfo, with members set only when its agent list is non-empty and skill groups
     * set only when non-null. Only the first result reaches the callback. Example: two response
     * items yield two InviteMemberInfo objects, and the caller receives the first.
     */
    private static void handleInviteList(ResultCallBack<InviteMemberInfo> call, ResultCallBack.StatusCode code, List<InviteBySkillGroupRespInfo> resultList, String msg) {
        if (code == SUCCESS && resultList != null) {
            if (resultList.size() == 0) {
                if (call != null) {
                    call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
                }
                return;
            }

            List<InviteMemberInfo> result = new ArrayList<>();
            for (InviteBySkillGroupRespInfo item : resultList) {
                List<InviteMemberAgentInfo> agentInfoList = item.getAgentInfoList();
                InviteMemberInfo info = new InviteMemberInfo();
                if (agentInfoList != null && agentInfoList.size() > 0) {
                    info.setMembers(agentInfoList);
                }
                if (item.getSkillGroupList() != null) {
                    info.setSkillGroups(item.getSkillGroupList());
                }
                result.add(info);
            }
            if (call != null) {
                if (result.size() > 0) {
                    call.onResult(ResultCallBack.StatusCode.SUCCESS, result.get(0), null);
                } else {
                    call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
                }
            }
        } else {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * Uses the same conversion as one element of handleInviteList. A null response body counts as
     * failure even when the code is SUCCESS.
     */
    private static void handleInviteInfo(ResultCallBack<InviteMemberInfo> call, ResultCallBack.StatusCode code, InviteBySkillGroupRespInfo info, String msg) {
        if (code == SUCCESS && info != null) {

            List<InviteMemberAgentInfo> agentInfoList = info.getAgentInfoList();
            InviteMemberInfo memberInfo = new InviteMemberInfo();
            if (agentInfoList != null && agentInfoList.size() > 0) {
                memberInfo.setMembers(agentInfoList);
            }
            if (info.getSkillGroupList() != null) {
                memberInfo.setSkillGroups(info.getSkillGroupList());
            }
            if (call != null) {
                call.onResult(SUCCESS, memberInfo, null);
            }
        } else {
            if (call != null) {
                call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
            }
        }
    }

    /**
     * On SUCCESS, both local caches are updated before the callback runs, so a caller reading them
     * afterwards sees the new remark. The status and message are passed through unchanged, with
     * null data.
     */
    private static void handleRemarkResult(String uid, String remark, ResultCallBack<?> call, StatusCode code, Object o, String s) {
        if (code == SUCCESS) {
            ContactRepository.getInstance().updateRemark(uid, remark);
            GroupMemberDbManager.getInstance().updateRemark(null, uid, remark);
        }
        if (call != null) {
            call.onResult(code, null, s);
        }
    }


    /**
     * Runs on the background thread started by addGroupMembers and reports there. The boolean
     * returned by GroupMemberDbManager.addMembers alone decides between SUCCESS and FAILED.
     */
    private static void addGroupMembers2(String groupId, List<String> members, ResultCallBack<?> call) {
        if (GroupMemberDbManager.getInstance().addMembers(groupId, members)) {
            call.onResult(ResultCallBack.StatusCode.SUCCESS, null, null);
        } else {
            call.onResult(ResultCallBack.StatusCode.FAILED, null, null);
        }
    }

    /**
     * Reads members with contain set to false, then drops null, duplicate and vendor fake members.
     * It always reports SUCCESS. The data is null when the database returns nothing, and an empty
     * list when every member is a vendor fake member.
     */
    private static void loadLocalGroupMembers(String groupId, ResultCallBack<List<GroupMember>> call) {
        List<GroupMember> members = null;
        List<GroupMember> groupMemberList = GroupMemberDbManager.getInstance().getMembers(groupId, false);
        if (CollectionUtils.isNotEmpty(groupMemberList)) {
            members = new ArrayList<>();
            for (GroupMember member : groupMemberList) {
                if (member != null && !members.contains(member) && !GroupMembersUtils.isVendorFakeMember(member)) {
                    members.add(member);
                }
            }
        }
        call.onResult(ResultCallBack.StatusCode.SUCCESS, members, null);
    }


}
