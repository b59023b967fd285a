package im.sdk;

import androidx.annotation.NonNull;

import app.message.MessageSendListener;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.Conversation;
import com.ctrip.implus.lib.model.InputPrediction;
import com.ctrip.implus.lib.model.ScoreStatusInfo;
import com.ctrip.implus.lib.model.SessionStatusInfo;
import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.network.model.CardMessageInfo;
import com.ctrip.implus.lib.network.model.ChatDetailItemInfo;
import com.ctrip.implus.lib.sdkenum.ConversationType;

import listener.ConversationChangeListener;
import listener.MessageListener;

import java.util.List;

/**
 * 消息相关接口
 */
public interface ConversationApi {

    /**
     * 发送消息已读回执
     */
    void sendMsgReadReceipt(String conversationId, ConversationType type, ResultCallBack<?> callBack);

    /**
     * 消息发送
     */
    void sendMessage(Message message, MessageSendListener listener);

    /**
     * 消息撤回
     */
    void revokeMessage(Message message, ResultCallBack<Message> callBack);

    /**
     * 获取用户发送消息权限
     */
    void canRevokeMessage(Message message, ResultCallBack<Boolean> callBack);

    /**
     * 发送机器人消息
     */
    void sendRobotMessage(String flag, Conversation conversation, Message message, Message question, Object content, MessageSendListener listener);

    /**
     * 更新自定义消息内容
     */
    void updateMessageContent(Message message);

    /**
     * 获取历史记录
     */
    void getHistoryMessages(String conversationId, int pageSize, long oldStartTime, ResultCallBack<List<Message>> callBack);

    /**
     * 翻译消息
     */
    void translateMessages(List<String> messageIds, Conversation conversation, String target, boolean isSkipTarget, ResultCallBack<List<Message>> callBack);

    /**
     * 同步群消息
     *
     * @param requestRollback true: 同步结束后请求群消息 localId
     */
    void syncGroupMessages(Conversation conversation, Boolean requestRollback);

    /**
     * 发送通知消息已读回执
     */
    void sendNotificationReadReceipt(String partnerId, ResultCallBack<?> callBack);

    /**
     * 移除消息监听
     */
    void removeMessageListener(String conversationId);

    /**
     * 获取输入区辅助标签联想内容
     */
    void getInputPredictions(String param, Conversation conversation, ChatDetailItemInfo chatDetailItemInfo, ResultCallBack<List<InputPrediction>> callBack);

    /**
     * 标记会话消息已读
     */
    void markMessagesAsRead(String conversationId, ResultCallBack<Boolean> callBack);

    /**
     * 同步单聊消息
     */
    void syncSingleChatMessages(Conversation conversation);

    /**
     * 请求 IQ 通知消息
     */
    void requestIQMessages(@NonNull Conversation conversation, long beginTime, ResultCallBack<Boolean> callBack);

    /**
     * 获取卡片消息
     */
    void getCardMessage(String parameter, String uUid,ResultCallBack<CardMessageInfo> callBack);

    /**
     * 更新消息播放状态
     */
    void updatePlayStatus(Message message);

    /**
     * Deletes the message from the local store; the callback hears whether that went through.
     */
    void deleteMessage(Message message, ResultCallBack<Boolean> callBack);

    /**
     * 同步群消息，不请求 localId
     */
    void syncGroupMessages(Conversation conversation);

    /**
     * 同步最新消息
     */
    void syncMessages(Conversation conversation);

    /**
     * 添加消息接收监听
     * 按会话接收消息
     */
    void addMessageReceiveListener(String conversationId, ConversationChangeListener listener);

    /**
     * 移除消息接收监听
     */
    void removeMessageReceiveListener(String conversationId, ConversationChangeListener listener);

    /**
     * 添加消息监听
     * 监听消息级别变化
     */
    void addMessageListener(String conversationId, MessageListener msgListener);

    /**
     * 获取客服话术
     */
    void getCustomerScript(Conversation conversation, ResultCallBack<List<String>> callBack);

    /**
     * 查询坐席会话的工作状态
     */
    void getSessionStatus(String groupId, String customerUid, ResultCallBack<SessionStatusInfo> callBack);

    /**
     * 加载单聊历史消息
     */
    void loadSingleChatHistoryMessages(Conversation conversation, ResultCallBack<Boolean> callBack);

    /**
     * 退出人工服务
     */
    void dropOutManual(String sessionId, String groupId, ResultCallBack<?> callBack);

    /**
     * 加载群历史消息
     */
    void loadGroupHistoryMessages(Conversation conversation, ResultCallBack<Boolean> callBack);

    /**
     * 加载历史消息
     */
    void loadHistoryMessages(Conversation conversation, ResultCallBack<Boolean> callBack);

    /**
     * 获取用户评分状态
     */
    void getScoreStatus(String sessionId, ResultCallBack<ScoreStatusInfo> callBack);
}
