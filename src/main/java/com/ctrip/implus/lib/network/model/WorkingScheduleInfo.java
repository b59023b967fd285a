/*
 * Holds an agent's weekly working schedule: a time zone string, one list of strings for each
 * weekday from sun to sat, and workdays and offdays lists. A static copy method gives a duplicate
 * that can be edited on its own.
 */
package com.ctrip.implus.lib.network.model;

import java.util.List;

public class WorkingScheduleInfo {
    private String venAgentUid;
    private String timeZone;
    /**
     * Each day list is stored as the reference passed in; only copy detaches it.
     */
    private List<String> sun;
    private List<String> mon;
    private List<String> tue;
    private List<String> wed;
    private List<String> thu;
    private List<String> fri;
    private List<String> sat;
    private List<String> workdays;
    private List<String> offdays;

    public String getVenAgentUid() {
        return venAgentUid;
    }

    public void setVenAgentUid(String venAgentUid) {
        this.venAgentUid = venAgentUid;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public List<String> getSun() {
        return sun;
    }

    public void setSun(List<String> sun) {
        this.sun = sun;
    }

    public List<String> getMon() {
        return mon;
    }

    public void setMon(List<String> mon) {
        this.mon = mon;
    }

    public List<String> getTue() {
        return tue;
    }

    public void setTue(List<String> tue) {
        this.tue = tue;
    }

    public List<String> getWed() {
        return wed;
    }

    public void setWed(List<String> wed) {
        this.wed = wed;
    }

    public List<String> getThu() {
        return thu;
    }

    public void setThu(List<String> thu) {
        this.thu = thu;
    }

    public List<String> getFri() {
        return fri;
    }

    public void setFri(List<String> fri) {
        this.fri = fri;
    }

    public List<String> getSat() {
        return sat;
    }

    public void setSat(List<String> sat) {
        this.sat = sat;
    }

    public List<String> getWorkdays() {
        return workdays;
    }

    public void setWorkdays(List<String> workdays) {
        this.workdays = workdays;
    }

    public List<String> getOffdays() {
        return offdays;
    }

    public void setOffdays(List<String> offdays) {
        this.offdays = offdays;
    }

    /**
     * A copy whose day lists are new lists, so editing it leaves the original as it was.
     */
    public static WorkingScheduleInfo copy(WorkingScheduleInfo info) {
        // info must not be null, because its fields are read directly. The two strings are shared,
        // which is enough since String is immutable. A null list stays null rather than becoming
        // empty.
        WorkingScheduleInfo copy = new WorkingScheduleInfo();
        copy.venAgentUid = info.venAgentUid;
        copy.timeZone = info.timeZone;
        // Each list gets its own ArrayList with the same elements, so sun ["a","b"] becomes a new
        // list ["a","b"]. Adding to the copy's sun leaves info.sun at two entries.
        copy.sun = copyList(info.sun);
        copy.mon = copyList(info.mon);
        copy.tue = copyList(info.tue);
        copy.wed = copyList(info.wed);
        copy.thu = copyList(info.thu);
        copy.fri = copyList(info.fri);
        copy.sat = copyList(info.sat);
        copy.workdays = copyList(info.workdays);
        copy.offdays = copyList(info.offdays);
        return copy;
    }

    /**
     * Shallow copy: the ArrayList is new but its String elements are the same objects. The result
     * is an ArrayList whatever list type came in.
     */
    private static List<String> copyList(List<String> list) {
        return list == null ? null : new java.util.ArrayList<>(list);
    }
}
