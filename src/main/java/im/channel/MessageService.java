/*
 * Declares the operations of a messaging channel. These are initialising with a Context,
 * connecting and disconnecting, switching the online state, and deleting, sending and revoking
 * messages. It also registers listeners for connection and conversation changes. Send results go
 * to a MessageSendListener; the other message calls report through a ResultCallBack.
 */
package im.channel;

import android.content.Context;

import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.message.Message;

import app.message.MessageSendListener;
import listener.ConnectionChangeCallback;
import listener.ConversationListener;
import listener.ConversationChangeListener;

public interface MessageService {
    void init(Context context);

    void connect(ResultCallBack resultCallBack);

    void disconnect();

    void setOnline(boolean online, ResultCallBack resultCallBack);

    void deleteMessage(Message message, ResultCallBack resultCallBack);

    void sendMessageAsync(Message message, MessageSendListener listener);

    void revokeMessage(Message message, ResultCallBack resultCallBack);

    /**
     * Takes a ConnectionChangeCallback; conversation listeners go through setConversationListener
     * and setConversationChangeListener.
     */
    void setConnectionStatusListener(ConnectionChangeCallback connectionChangeCallback);

    void setConversationListener(ConversationListener conversationListener);

    void setConversationChangeListener(ConversationChangeListener conversationChangeListener);
}
