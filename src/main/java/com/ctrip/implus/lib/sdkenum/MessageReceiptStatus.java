/*
 * Two receipt states with int codes 0 and 1; getValue gives the code and fromValue maps it back,
 * so a code of 5 gives UNREAD.
 */
package com.ctrip.implus.lib.sdkenum;

public enum MessageReceiptStatus {
    UNREAD(0),
    READ(1);

    private final int value;

    MessageReceiptStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static MessageReceiptStatus fromValue(Integer value) {
        if (value != null) {
            for (MessageReceiptStatus item : values()) {
                // Compares by number after unboxing.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return UNREAD;
    }
}
