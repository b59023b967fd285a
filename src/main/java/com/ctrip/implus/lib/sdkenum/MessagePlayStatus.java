/*
 * Play states of a message, each tied to a fixed int code that getValue returns and statusOfValue
 * maps back by scanning all constants.
 */
package com.ctrip.implus.lib.sdkenum;

public enum MessagePlayStatus {
    UNPLAY(0),
    PLAY(1),
    PLAYING(2);

    private final int value;

    MessagePlayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static MessagePlayStatus statusOfValue(Integer value) {
        if (value != null) {
            for (MessagePlayStatus item : values()) {
                // The Integer unboxes here, so codes compare by number.
                if (item.value == value) {
                    return item;
                }
            }
        }
        return UNPLAY;
    }
}
