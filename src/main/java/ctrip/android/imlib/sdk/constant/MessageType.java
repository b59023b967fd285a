/*
 * Message kinds with their numeric codes: content types from -1 to 9, with gaps at 3 and 8, and
 * codes from 1001 upward for group and system events. typeOfValue scans values() for a match, so
 * codes must stay unique; a code no constant carries, such as 3, gives UNKNOW.
 */
package ctrip.android.imlib.sdk.constant;

public enum MessageType {
    UNKNOW(-1),
    TEXT(0),
    IMAGE(1),
    MIXED(2),
    AUDIO(4),
    FILE(5),
    LOCATION(6),
    CUSTOM(7),
    REMIND(9),
    MUC_INVITE(1001),
    MUC_QUIT(1002),
    MUC_KICK(1003),
    MUC_CONFIG(1004),
    MUC_USER_CONFIG(1005),
    MUC_DIMISS(1006),
    SYS_CUSTOM(1007),
    OFFSITE_LOGIN(1008),
    MAM_READ(1021),
    MUC_READ(1022),
    MAM_RECEIPT(1023);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown values give the first constant.
     */
    public static MessageType typeOfValue(int value) {
        for (MessageType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return UNKNOW;
    }
}
