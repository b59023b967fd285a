/*
 * Status of a received message as 0 to 3: unread, read, revoked by the sender, or revoked by the
 * system. IMXMPPManager marks every message it builds from a stanza UNREAD; statusOfValue maps
 * numbers back.
 */
package ctrip.android.imlib.sdk.constant;

public enum MessageReceivedStatus {
    UNREAD(0),
    READ(1),
    OTHER_REVOKE(2),
    SYSTEM_REVOKE(3);

    private final int value;

    MessageReceivedStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessageReceivedStatus statusOfValue(int value) {
        for (MessageReceivedStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNREAD;
    }
}
