package com.ctrip.implus.lib.sdkenum;

/**
 * Enum of six conversation directions coded 0 to 5, with fromValue to turn a code back into a
 * constant.
 */
public enum ConversationDirection {
    B2C(0),
    C2B(1),
    B2B(2),
    B2O(3),
    O2B(4),
    B2MC(5);

    private final int value;

    ConversationDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ConversationDirection fromValue(Integer value) {
        if (value != null) {
            for (ConversationDirection item : values()) {
                // For example, fromValue(4) matches O2B, while fromValue(9) matches nothing and
                // falls through the loop.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return B2C;
    }
}
