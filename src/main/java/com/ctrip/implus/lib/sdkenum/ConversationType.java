/*
 * Enum of six conversation types coded 0 to 5, with fromValue to map a stored code back to a
 * constant.
 */
package com.ctrip.implus.lib.sdkenum;

public enum ConversationType {
    NORMAL(0),
    SINGLE(1),
    GROUP(2),
    SYSTEM_NOTIFY(3),
    IQ(4),
    IQ_NOTIFY(5);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ConversationType fromValue(Integer value) {
        if (value != null) {
            for (ConversationType item : values()) {
                // For example, fromValue(3) returns SYSTEM_NOTIFY. values() gives a fresh array on
                // each call, and the scan makes six comparisons at most.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return NORMAL;
    }
}
