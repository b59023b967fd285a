// Stand-in for the travel platform's APM UI-watch library: a view that tells the page-completeness
// watcher what it has loaded (JSON text), or null while it has nothing to report.
package com.ctrip.apm.uiwatch;

public interface CustomerScanInfoProvider {
    String getCustomerScanInfo();
}
