/*
 * Numbers the server environments the SDK can target. getValue gives the number, and fromValue
 * turns a stored number back into a constant by scanning values().
 */
package ctrip.android.imlib.sdk.constant;

public enum EnvType {
    PRD(0),
    UAT(1),
    FAT(2);

    private final int value;

    EnvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static EnvType fromValue(int value) {
        for (EnvType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return PRD;
    }
}
