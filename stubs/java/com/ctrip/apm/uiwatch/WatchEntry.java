// Stand-in for the platform's UI-watch (page display monitor) entry: what is known of one watched
// page (the platform's APM library, not rebuilt).
package com.ctrip.apm.uiwatch;

public class WatchEntry {
    private String url;
    private String productName;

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
