/*
 * Pairs a long id with an int sort number, both 0 until set; nothing here orders anything by them.
 */
package com.ctrip.implus.lib.model;

public class SortInfo {
    private long id;
    private int sortNo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }
}
