/*
 * Stores whether a message has been played, as 0 or 1. statusOfValue turns a stored number back
 * into the constant by scanning values(), so the numbers must stay unique.
 */
package ctrip.android.imlib.sdk.constant;

public enum MessagePlayStatus {
    UNPLAY(0),
    PLAY(1);

    private final int value;

    MessagePlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessagePlayStatus statusOfValue(int value) {
        for (MessagePlayStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNPLAY;
    }
}
