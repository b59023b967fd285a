/*
 * Numbers the kinds of conversation. getValue gives the number, and fromValue maps it back by
 * scanning values(), so each number must stay unique. IMXMPPManager uses only CHAT and GROUP_CHAT.
 */
package ctrip.android.imlib.sdk.constant;

public enum ConversationType {
    CHAT(0),
    GROUP_CHAT(1),
    SINGLE(2),
    GROUP(3),
    SYSTEM_NOTIFY(4),
    IQ_NOTIFY(5);

    private final int value;

    ConversationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static ConversationType fromValue(int value) {
        for (ConversationType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return CHAT;
    }
}
