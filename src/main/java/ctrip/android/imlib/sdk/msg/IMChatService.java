/*
 * Declares the chat operations a client calls: adding and removing chat listeners under a key, and
 * sending a message whose outcome goes to the given callback.
 */
package ctrip.android.imlib.sdk.msg;

import ctrip.android.imlib.sdk.callback.IMSendMessageCallBack;
import ctrip.android.imlib.sdk.listener.IMChatManagerListener;
import ctrip.android.imlib.sdk.model.IMMessage;

public interface IMChatService {

    /**
     * Listeners are kept per key; a null key uses IMSDK.DEFAULT_LISTENER_KEY.
     */
    void addChatListener(IMChatManagerListener listener, String key);

    void removeChatListener(IMChatManagerListener listener, String key);

    void sendMessage(IMMessage message, IMSendMessageCallBack callBack);
}
