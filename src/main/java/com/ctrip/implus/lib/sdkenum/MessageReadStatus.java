/*
 * Read states of a message with fixed int codes 0 to 3; fromValue scans the constants in order and
 * returns the first whose code matches.
 */
package com.ctrip.implus.lib.sdkenum;

public enum MessageReadStatus {
    UNREAD(0),
    READ(1),
    OTHER_REVOKE(2),
    SYSTEM_REVOKE(3);

    private final int value;

    MessageReadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static MessageReadStatus fromValue(Integer value) {
        if (value != null) {
            for (MessageReadStatus item : values()) {
                // Unboxing makes this a numeric compare, not an identity one.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return UNREAD;
    }
}
