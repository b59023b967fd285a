package ctrip.android.imlib.sdk.callback;

import ctrip.android.imlib.sdk.constant.MessageSendStatus;
import ctrip.android.imlib.sdk.model.IMMessage;

public interface IMSendMessageCallBack {

    /**
     * The session id the server gave the message's conversation.
     */
    void sessionID(String sessionID);

    void onSent(IMMessage message, MessageSendStatus status, String responseInfo);
}
