/*
 * System message subtypes with int codes 0 to 9; fromValue turns a stored code back into its
 * constant, so 9 gives MAM_RECEIPTS and 10 or null give SYSTEM_DEFAULT.
 */
package com.ctrip.implus.lib.sdkenum;

public enum SystemMessageType {
    SYSTEM_DEFAULT(0),
    SYSTEM_TIME(1),
    MESSAGE_REVOKE(2),
    MUC_INVITE(3),
    MUC_KICK(4),
    MUC_QUIT(5),
    MUC_DISMISS(6),
    MUC_READ(7),
    MAM_READ(8),
    MAM_RECEIPTS(9);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static SystemMessageType fromValue(Integer value) {
        if (value != null) {
            for (SystemMessageType item : values()) {
                // Numeric compare after unboxing.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return SYSTEM_DEFAULT;
    }
}
