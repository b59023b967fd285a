/*
 * Enum of conversation channels with one constant, CTRIP_IM, coded 0, and fromValue to map a code
 * back.
 */
package com.ctrip.implus.lib.sdkenum;

public enum ConversationChannel {
    CTRIP_IM(0);

    private final int value;

    ConversationChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ConversationChannel fromValue(Integer value) {
        if (value != null) {
            for (ConversationChannel item : values()) {
                // With a single constant, every input, matched or not, returns CTRIP_IM.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return CTRIP_IM;
    }
}
