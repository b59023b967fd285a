/*
 * Groups conversation search results into four lists by what matched (content, nickname, order or
 * date), along with the paging state in a SearchPageInfo. Each list is kept as given, and any of
 * them may be null.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

/**
 * Conversations found by content, nickname, order and date, with the page.
 */
public class SearchInfo {
    private List<Conversation> contents;
    private List<Conversation> nicks;
    private List<Conversation> orders;
    private List<Conversation> dateCons;
    /**
     * Holds the current page, the page size and the total count for these lists.
     */
    private SearchPageInfo pageInfo;

    public List<Conversation> getContents() {
        return contents;
    }

    public void setContents(List<Conversation> contents) {
        this.contents = contents;
    }

    public List<Conversation> getNicks() {
        return nicks;
    }

    public void setNicks(List<Conversation> nicks) {
        this.nicks = nicks;
    }

    public List<Conversation> getOrders() {
        return orders;
    }

    public void setOrders(List<Conversation> orders) {
        this.orders = orders;
    }

    public List<Conversation> getDateCons() {
        return dateCons;
    }

    public void setDateCons(List<Conversation> dateCons) {
        this.dateCons = dateCons;
    }

    public SearchPageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SearchPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
