package com.ctrip.implus.lib.sdkenum;

/**
 * An agent's job position, a filter of the invite list (sent as its value plus one). The code
 * names no position, so none is listed.
 */
public enum JobInfoType {
    ;

    private final int value;

    JobInfoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
