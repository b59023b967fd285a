package app.listener;

/**
 * Told when the unread count changes, with the conversation it changed in.
 */
public interface UnreadCountListener {

    void onUnreadCountChanged(long count, String partnerId);
}
