/*
 * Message kinds with int codes 0 to 23, each code used once, so fromValue finds at most one match;
 * getValue gives the code back, and fromValue(getValue()) returns the same constant for every
 * kind.
 */
package com.ctrip.implus.lib.sdkenum;

public enum MessageType {
    UNKNOW(0),
    TEXT(1),
    IMAGE(2),
    AUDIO(3),
    VIDEO(4),
    FILE(5),
    LOCATION(6),
    CARD(7),
    CUSTOM(8),
    SYSTEM(9),
    CUSTOM_SYSTEM(10),
    SYS_CUSTOM(11),
    REMIND(12),
    MIXED(13),
    MUC_CONFIG(14),
    MUC_USER_CONFIG(15),
    MUC_DIMISS(16),
    MUC_INVITE(17),
    MUC_KICK(18),
    MUC_QUIT(19),
    MUC_READ(20),
    MAM_READ(21),
    MAM_RECEIPT(22),
    OFFSITE_LOGIN(23);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static MessageType fromValue(Integer value) {
        if (value != null) {
            // A linear scan over all 24 constants on each call, with an unboxed numeric compare.
            for (MessageType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return UNKNOW;
    }
}
