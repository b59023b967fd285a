package listener;

/**
 * Told when the partner has read messages up to the given one.
 */
public interface MessageListener {

    void onMessageReceipt(String partnerId, String messageId, long readTimestamp);
}
