package listener;

import com.ctrip.implus.lib.model.message.Message;

import java.util.List;

/**
 * Receives the messages that arrive over the IM channel.
 */
public interface ConversationChangeListener {

    void onMessageReceived(Message message);

    void onMessagesReceived(List<Message> messages);
}
