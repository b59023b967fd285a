/*
 * Enum of three environments, PRO, UAT and FAT, coded 0 to 2, with fromValue for the reverse
 * lookup.
 */
package com.ctrip.implus.lib.sdkenum;

public enum IMPlusEnv {
    PRO(0),
    UAT(1),
    FAT(2);

    private final int value;

    IMPlusEnv(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static IMPlusEnv fromValue(Integer value) {
        if (value != null) {
            for (IMPlusEnv item : values()) {
                // fromValue(2) gives FAT; a code outside 0 to 2 finds no match here.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return PRO;
    }
}
