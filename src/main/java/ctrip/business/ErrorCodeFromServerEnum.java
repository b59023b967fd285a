package ctrip.business;

import ctrip.business.enumclass.IEnum;

/**
 * Server error codes, matched by their numeric value. BUServerError (-1) also carries any server
 * code that has no constant of its own, for the thread that looked it up.
 */
public enum ErrorCodeFromServerEnum implements IEnum {
    NULL(0),
    FlightDetailRoundTripCanNotOrderError(30201),
    FlightDetailAndDeliveryCheckSoldOutError(30001),
    FlightDetailAndReturnSoldOutError(30208),
    IntFlightDeliveryTimeOutError(30801),
    FlightCreateOrderErrorNeedRefreshList(100001),
    FlightCreateOrderErrorNeedRefreshMiddle(100002),
    FlightCreateOrderBindedHotelErrorNeedRefreshMiddle(100003),
    BUServerError(-1);

    private int value;
    // The last unknown code each thread looked up, which BUServerError reports on that thread.
    private static final ThreadLocal<Integer> unknownCode = new ThreadLocal<>();

    ErrorCodeFromServerEnum(int i) {
        this.value = i;
    }

    public static ErrorCodeFromServerEnum getEnumByValue(int i) {
        for (ErrorCodeFromServerEnum errorCode : values()) {
            if (errorCode.getValue() == i) {
                return errorCode;
            }
        }
        // Unknown codes are reported through BUServerError carrying the server's value
        unknownCode.set(i);
        return BUServerError;
    }

    @Override // ctrip.business.enumclass.IEnum
    public int getValue() {
        Integer code = this == BUServerError ? unknownCode.get() : null;
        return code != null ? code : this.value;
    }

    @Override // ctrip.business.enumclass.IEnum
    public void setValue(int i) {
        // Enum constants are single shared instances, so a change made here is seen by every
        // holder of that constant.
        this.value = i;
    }

    @Override // java.lang.Enum
    public String toString() {
        // Value followed by name, e.g. 30001FlightDetailAndDeliveryCheckSoldOutError.
        // BUServerError shows the last unknown code looked up on this thread.
        return getValue() + name();
    }
}
