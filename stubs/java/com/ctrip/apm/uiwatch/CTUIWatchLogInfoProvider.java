// Stand-in for the platform's UI-watch (page display monitor): the network state it writes into
// a blank-page report.
package com.ctrip.apm.uiwatch;

public interface CTUIWatchLogInfoProvider {
    boolean isNetworkAvailable();

    String getNetworkInfo();
}
