/*
 * Singleton conversation manager whose only real operation deletes a message from the local
 * message store. Start and reset are empty, since it keeps no state of its own.
 */
package ctrip.android.imlib.sdk.manager;

import ctrip.android.imlib.sdk.conversation.IMConversationService;
import ctrip.android.imlib.sdk.db.store.CTChatMessageDbStore;
import ctrip.android.imlib.sdk.model.IMMessage;

/**
 * The SDK's conversations: removes messages from the SDK's record.
 */
public class IMConversationManager extends IMManager implements IMConversationService {
    private static final IMConversationManager inst = new IMConversationManager();

    public static IMConversationManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void deleteMessage(IMMessage message) {
        // A null message is ignored rather than handed to the store.
        if (message != null) {
            CTChatMessageDbStore.instance().deleteMessage(message);
        }
    }
}
