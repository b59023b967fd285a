package com.ctrip.implus.lib.sdkenum;

/**
 * Whether an agent is at work (the invite list's duty status).
 */
public enum AgentWorkStatus {
    OFF_WORK(0),
    ON_WORK(1);

    private final int value;

    AgentWorkStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AgentWorkStatus fromValue(int value) {
        for (AgentWorkStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return OFF_WORK;
    }
}
