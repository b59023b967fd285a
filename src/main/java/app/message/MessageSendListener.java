package app.message;

import com.ctrip.implus.lib.model.message.Message;
import com.ctrip.implus.lib.sdkenum.MessageSendStatus;

/**
 * 消息发送状态监听接口
 */
public interface MessageSendListener {

    /**
     * 通知消息发送状态变化
     *
     * @param msg               发送的消息对象
     * @param messageSendStatus 消息发送状态
     * @param notify            状态说明文本
     */
    void notifySendStatus(Message msg, MessageSendStatus messageSendStatus, String notify);
}
