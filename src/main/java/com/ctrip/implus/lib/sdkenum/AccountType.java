/*
 * Enum of two account kinds, B and C, each with an int code that fromValue maps back to a
 * constant.
 */
package com.ctrip.implus.lib.sdkenum;

public enum AccountType {
    B(0),
    C(1);

    private final int value;

    AccountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static AccountType fromValue(Integer value) {
        if (value != null) {
            for (AccountType item : values()) {
                // Compares by unboxed int after the null check, so fromValue(1) gives C and
                // fromValue(7) falls through the loop.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return B;
    }
}
