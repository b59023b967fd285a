package ctrip.business;

import ctrip.business.enumclass.IEnum;

/**
 * Server error codes, matched by their numeric value. BUServerError (-1) also carries any server
 * code that has no constant of its own.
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

    ErrorCodeFromServerEnum(int i) {
        this.value = i;
    }

    public static ErrorCodeFromServerEnum getEnumByValue(int i) {
        for (ErrorCodeFromServerEnum errorCode : values()) {
            if (errorCode.value == i) {
                return errorCode;
            }
        }
        // Unknown codes are reported through BUServerError carrying the server's value
        BUServerError.setValue(i);
        return BUServerError;
    }

    @Override // ctrip.business.enumclass.IEnum
    public int getValue() {
        return this.value;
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
        // BUServerError shows whatever value was set on it last.
        return this.value + name();
    }
}
