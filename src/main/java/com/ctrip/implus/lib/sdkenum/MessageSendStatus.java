/*
 * Send states of a message with int codes 0 to 6; fromValue looks a code up by scanning values(),
 * so -1, 7 or null all give SENDING.
 */
package com.ctrip.implus.lib.sdkenum;

public enum MessageSendStatus {
    SENDING(0),
    SENT(1),
    ERROR(2),
    TIMEOUT(3),
    RCV(4),
    SELF_REVOKE(5),
    SYSTEM_REVOKE(6);

    private final int value;

    MessageSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static MessageSendStatus fromValue(Integer value) {
        if (value != null) {
            for (MessageSendStatus item : values()) {
                // Compared as int after unboxing the argument.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return SENDING;
    }
}
