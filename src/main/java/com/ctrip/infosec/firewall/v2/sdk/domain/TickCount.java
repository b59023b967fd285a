package com.ctrip.infosec.firewall.v2.sdk.domain;

/**
 * How often a frequency rule's call was seen since its window opened.
 */
public class TickCount {
    private long lastTime;
    private int count;

    public TickCount(long lastTime, int count) {
        this.lastTime = lastTime;
        this.count = count;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
