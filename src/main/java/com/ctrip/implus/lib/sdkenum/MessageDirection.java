/*
 * Enum of message directions, SEND coded 0 and RECEIVE coded 1, with fromValue for the reverse
 * mapping.
 */
package com.ctrip.implus.lib.sdkenum;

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
     * Unknown or null values give the first constant.
     */
    public static MessageDirection fromValue(Integer value) {
        if (value != null) {
            for (MessageDirection item : values()) {
                // fromValue(1) returns RECEIVE; the Integer is unboxed only after the null check
                // above.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return SEND;
    }
}
