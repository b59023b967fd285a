package im.sdk;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.GroupMember;
import com.ctrip.implus.lib.model.InviteListQueryParam;
import com.ctrip.implus.lib.model.InviteMemberInfo;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import java.util.List;

/**
 * 群操作
 */
public interface GroupApi {

    /**
     * 获取邀请列表
     */
    void getInviteList(InviteListQueryParam queryParam, String groupId,
                       String worksheetId, ResultCallBack<InviteMemberInfo> callBack);

    /**
     * 搜索可邀请的成员
     */
    void searchInviteMember(String keyword, String groupId,
                      String worksheetId, ResultCallBack<InviteMemberInfo> callBack);

    /**
     * 群聊添加成员
     */
    void addGroupMembers(String conversationId, List<String> memberIds, ResultCallBack<?> callBack);

    /**
     * 邀请坐席入群
     */
    void inviteVenAgents(String serviceType, String workSheetId, List<String> uidList, ResultCallBack<?> callBack);

    /**
     * 获取联系人信息
     */
    Contact getContact(String uid);

    /**
     * 获取联系人信息
     */
    void fetchContacts(List<String> uids, ResultCallBack<List<Contact>> callBack);

    /**
     * 获取群成员
     */
    void fetchGroupMembers(String groupId, ResultCallBack<List<GroupMember>> callBack);

    /**
     * 获取群成员
     */
    List<GroupMember> getGroupMembers(String groupId, boolean b);

    /**
     * 读取本地群成员
     */
    void fetchLocalGroupMembers(String groupId, ResultCallBack<List<GroupMember>> callBack);


    /**
     * 获取会话基本信息
     *
     * @param conversionType : 会话类型
     * @param conversationId : 会话id
     */
    void getConversationContact(ConversationType conversionType, String conversationId, ResultCallBack<Contact> callBack);

    /**
     * 修改联系人备注
     */
    void modifyRemark(String uid, String remark, ResultCallBack<?> callBack);
}
