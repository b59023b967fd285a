/*
 * Enum of conversation statuses OPEN, FINISH and ROBOT, coded 0 to 2, with fromValue for the
 * reverse mapping.
 */
package com.ctrip.implus.lib.sdkenum;

public enum ConversationStatus {
    OPEN(0),
    FINISH(1),
    ROBOT(2);

    private final int value;

    ConversationStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ConversationStatus fromValue(Integer value) {
        if (value != null) {
            for (ConversationStatus item : values()) {
                // fromValue(2) gives ROBOT; the loop returns on the first code equal to the
                // unboxed argument.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return OPEN;
    }
}
