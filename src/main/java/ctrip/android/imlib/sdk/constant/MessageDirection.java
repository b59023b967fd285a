/*
 * Tells whether a message was sent by the logged-in account (0) or received (1). IMXMPPManager
 * sets SEND for the account's own returning messages. directionOfValue maps stored numbers back by
 * scanning values().
 */
package ctrip.android.imlib.sdk.constant;

public enum MessageDirection {
    SEND(0),
    RECEIVE(1);

    private final int value;

    MessageDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessageDirection directionOfValue(int value) {
        for (MessageDirection item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return SEND;
    }
}
