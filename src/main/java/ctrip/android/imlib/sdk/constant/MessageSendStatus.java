/*
 * Progress of an outgoing message, numbered 0 to 5: SENDING, then SENT, ERROR or TIMEOUT, then the
 * two revoked states. IMXMPPManager marks messages built from stanzas SENT; statusOfValue maps
 * stored numbers back by scanning values().
 */
package ctrip.android.imlib.sdk.constant;

public enum MessageSendStatus {
    SENDING(0),
    SENT(1),
    ERROR(2),
    TIMEOUT(3),
    SELF_REVOKE(4),
    SYSTEM_REVOKE(5);

    private final int value;

    MessageSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessageSendStatus statusOfValue(int value) {
        for (MessageSendStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SENDING;
    }
}
