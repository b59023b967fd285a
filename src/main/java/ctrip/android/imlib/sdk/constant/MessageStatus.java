/*
 * Extended message status, numbered 0 to 7. CTChatMessageDbStore keeps it per message as the plain
 * int from getValue and stores NORMAL when a given status will not parse. statusOfValue turns an
 * int back into a constant.
 */
package ctrip.android.imlib.sdk.constant;

public enum MessageStatus {
    NORMAL(0),
    SENDING(1),
    SENT(2),
    ERROR(3),
    PLAYED(4),
    MINEREVOKE(5),
    OTHERREVOKE(6),
    SYSTEMREVOKE(7);

    private final int value;

    MessageStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessageStatus statusOfValue(int value) {
        for (MessageStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return NORMAL;
    }
}
