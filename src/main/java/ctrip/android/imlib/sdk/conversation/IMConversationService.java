/*
 * A single operation: removing one message.
 */
package ctrip.android.imlib.sdk.conversation;

import ctrip.android.imlib.sdk.model.IMMessage;

public interface IMConversationService {

    void deleteMessage(IMMessage message);
}
