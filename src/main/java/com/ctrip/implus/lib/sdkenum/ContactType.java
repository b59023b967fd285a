/*
 * Enum of the two contact kinds, with int codes 0 and 1 that fromValue maps back to a constant.
 */
package com.ctrip.implus.lib.sdkenum;

public enum ContactType {
    CUSTOMER(0),
    AGENT(1);

    private final int value;

    ContactType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ContactType fromValue(Integer value) {
        if (value != null) {
            for (ContactType item : values()) {
                // The Integer is unboxed for the comparison, so fromValue(1) gives AGENT.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return CUSTOMER;
    }
}
