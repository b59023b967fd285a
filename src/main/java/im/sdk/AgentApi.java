package im.sdk;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.AgentInfo;
import com.ctrip.implus.lib.model.Contact;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.AgentAboveWords;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.network.model.LocaleInfo;
import com.ctrip.implus.lib.network.model.TimeZoneListInfo;
import com.ctrip.implus.lib.network.model.WorkingScheduleInfo;
import com.ctrip.implus.lib.sdkenum.AgentState;

import listener.AgentListener;

import java.util.List;

/**
 * 坐席相关接口
 */
public interface AgentApi {
    /**
     * 获取坐席相关信息
     */
    void getAgentInfo(ResultCallBack<AgentInfo> callBack);

    /**
     * 保存欢迎语和离开语
     */
    void saveAboveWords(String welcomeContent, String leaveContent, ResultCallBack<?> callBack);

    /**
     * 修改快捷回复内容
     */
    void updateFastReplyContent(String contentId, String content, String groupCode, ResultCallBack<?> callBack);

    /**
     * 获取快捷回复内容
     */
    void getFastReplyContents(String groupCode, String content, ResultCallBack<List<FastReplyContent>> callBack);

    /**
     * 重新获取坐席信息
     */
    void fetchAgentInfo(ResultCallBack<AgentInfo> callBack);

    /**
     * 坐席设置状态
     */
    void setAgentState(AgentState state, ResultCallBack<?> callBack);

    /**
     * 设置坐席工作信息
     */
    void setWorkingSchedule(WorkingScheduleInfo workingScheduleInfo, ResultCallBack<?> callBack);

    /**
     * 获取时区配置
     */
    void getTimeZoneList(ResultCallBack<List<TimeZoneListInfo>> callBack);

    /**
     * 上传图片
     */
    void uploadImage(String imagePath, ResultCallBack<String> callBack);


    /**
     * 获取地域列表
     */
    void getLocaleList(ResultCallBack<List<LocaleInfo>> callBack);

    /**
     * 新建快捷回复分组
     */
    void createFastReplyGroup(String name, ResultCallBack<FastReplyGroup> callBack);

    /**
     * 开启或关闭自动翻译
     */
    void setAutomaticTranslation(boolean enabled, ResultCallBack<?> callBack);


    /**
     * 新增快捷回复内容
     */
    void addFastReplyContent(String groupCode, String content, ResultCallBack<?> callBack);

    /**
     * 更新快捷回复内容排序
     */
    void updateFastReplySort(List<SortInfo> param, ResultCallBack<?> callBack);

    /**
     * 设置静默邮件通知选项
     */
    void setSilenceEmailNotice(boolean silent, ResultCallBack<?> callBack);

    /**
     * 更新快捷回复分组排序
     */
    void updateGroupSort(List<SortInfo> param, ResultCallBack<?> callBack);

    /**
     * 坐席状态
     */
    AgentState getAgentState();

    /**
     * 删除快捷回复分组
     */
    void deleteFastReplyGroup(long id, ResultCallBack<?> callBack);

    /**
     * 获取系统返回的三样信息
     */
    void getAboveWords(ResultCallBack<AgentAboveWords> callBack);

    /**
     * 获取快捷回复列表
     */
    void getFastReplyGroups(ResultCallBack<List<FastReplyGroup>> callBack);

    /**
     * 发送邮箱验证码
     */
    void sendEmailVerificationCode(String email, ResultCallBack<Integer> callBack);

    /**
     * 设置默认地域
     */
    void setDefaultLocale(String locale, ResultCallBack<?> callBack);

    /**
     * 删除快捷回复内容
     */
    void deleteFastReplyContent(String contentId, ResultCallBack<?> listener);

    /**
     * 修改快捷回复分组名称
     */
    void updateFastReplyGroup(long id, String newName, ResultCallBack<?> listener);

    /**
     * 校验邮箱验证码
     */
    void checkEmailCode(String email, String verificationCode, ResultCallBack<Integer> callBack);

    /**
     * 设置坐席昵称和头像
     */
    void updateAgentProfile(String nickName, String avatarUrl, ResultCallBack<?> callBack);

    /**
     * 提供外部接口: 获取用户或群组的简洁信息
     */
    void getContacts(List<String> ids, ResultCallBack<List<Contact>> listener);

    /**
     * 坐席状态监听
     */
    void addAgentListener(AgentListener agentListener);

    /**
     * 移除坐席状态监听
     */
    void removeAgentListener(AgentListener agentListener);

    /**
     * 查询坐席会话的工作状态
     */
    void getWorkingSchedule(String userId, ResultCallBack<WorkingScheduleInfo> callBack);
}
