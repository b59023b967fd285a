/*
 * Two OS kinds with codes 0 and 1; fromValue scans both, so 1 gives EMUI and anything else, null
 * included, gives UNKNOW.
 */
package com.ctrip.implus.lib.sdkenum;

public enum OSType {
    UNKNOW(0),
    EMUI(1);

    private final int value;

    OSType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static OSType fromValue(Integer value) {
        if (value != null) {
            for (OSType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return UNKNOW;
    }
}
