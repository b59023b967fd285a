package com.ctrip.implus.lib.sdkenum;

public enum ConnectionStatus {
    CONNECTING(0),
    CONNECTED(1),
    DISCONNECTED(2),
    NETWORK_UNAVAILABLE(3);

    private final int value;

    ConnectionStatus(int value) {
        this.value = value;
    }

    /**
     * The status as a report shows it, e.g. "connected".
     */
    public String getMessage() {
        return name().toLowerCase();
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static ConnectionStatus fromValue(Integer value) {
        if (value != null) {
            for (ConnectionStatus item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
        }
        return CONNECTING;
    }
}
