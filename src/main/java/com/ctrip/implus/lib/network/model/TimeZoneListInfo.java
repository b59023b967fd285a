package com.ctrip.implus.lib.network.model;

/**
 * A time zone the agent may work in: its value (hours from UTC, as the work schedule keeps it)
 * and the name shown for it.
 */
public class TimeZoneListInfo {
    private String timeZone;
    private String timeZoneName;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.timeZoneName = timeZoneName;
    }
}
