// Stand-in for the platform's UI-watch (page display monitor) entry: what is known of one watched
// page (the platform's APM library, not rebuilt): its kind, when it started, when content showed
// and how often it was checked.
package com.ctrip.apm.uiwatch;

public class WatchEntry {
    private String url;
    private String productName;
    String pageType = "";
    String errorType = "";
    long startTime;
    long finishTime;
    long timeOffset;
    int checkTimes;

    public String getPageType() {
        return pageType;
    }

    /** Empty when the page showed content; "blank" when it never did. */
    public String getErrorType() {
        return errorType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    /** Time before startTime that belongs to the page's display (none in this stand-in). */
    public long getTimeOffset() {
        return timeOffset;
    }

    public int getCheckTimes() {
        return checkTimes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
