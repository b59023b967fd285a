/*
 * Holds the paging state of a search as three ints: the current page, the page size and the total
 * count. Each is 0 until set, and none is checked against the others.
 */
package com.ctrip.implus.lib.model;

public class SearchPageInfo {
    private int currentPage;
    private int pageSize;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
