/*
 * Bean for an entry shown with a title, an icon URL and an unread count.
 */
package com.ctrip.implus.lib.network.model;

public class VoIPInfo {
    private String entryTitle;
    private String iconUrl;
    /**
     * Primitive int, so a missing count reads as 0; nothing here rejects a negative value.
     */
    private int unreadCnt;

    public String getEntryTitle() {
        return entryTitle;
    }

    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getUnreadCnt() {
        return unreadCnt;
    }

    public void setUnreadCnt(int unreadCnt) {
        this.unreadCnt = unreadCnt;
    }
}
