package ctrip.android.imlib.sdk.db.store;

import android.content.Context;

/**
 * The SDK's store for the logged-in account. The SDK keeps its records in memory for the session;
 * the chat kit persists messages in its own database.
 */
public class CTChatDbStore {
    private static final CTChatDbStore instance = new CTChatDbStore();

    private String account;

    public static CTChatDbStore instance() {
        return instance;
    }

    /**
     * Opens the store of an account; switching accounts drops the records of the previous one.
     */
    public synchronized void initDbStore(Context context, String account, String dbName) {
        if (account != null && !account.equalsIgnoreCase(this.account)) {
            CTChatMessageDbStore.instance().clear();
            CTChatUserInfoDbStore.instance().clear();
            CTChatGroupMemberDbStore.instance().clear();
        }
        this.account = account;
    }

    public synchronized void close() {
        account = null;
        CTChatMessageDbStore.instance().clear();
        CTChatUserInfoDbStore.instance().clear();
        CTChatGroupMemberDbStore.instance().clear();
    }
}
