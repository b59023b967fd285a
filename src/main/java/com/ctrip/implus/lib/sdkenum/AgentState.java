/*
 * Enum of agent states, each tied to an int code from 0 to 7 that fromType turns back into a
 * constant.
 */
package com.ctrip.implus.lib.sdkenum;

public enum AgentState {
    UNKNOW(0),
    IDLE(1),
    BUSY(2),
    LEAVE(3),
    OFF_WORK(4),
    OFFLINE(5),
    NO_DISTURB(6),
    LOGOUT(7);

    private final int type;

    AgentState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown or null values give the first constant.
     */
    public static AgentState fromType(Integer type) {
        if (type != null) {
            for (AgentState item : values()) {
                // Linear scan over values(), so fromType(5) returns OFFLINE. The codes are unique,
                // so the first match is the only one.
                if (item.type == type) {
                    return item;
                }
            }
        }
        return UNKNOW;
    }
}
