// Stand-in for the travel platform's network-quality estimation library: estimates the network
// quality from the last measured requests: 0 unknown (nothing measured or no network), 1 good,
// 2 bad (under half succeeded, or the median round trip is over a second). Handlers hear of each
// change.
package ctrip.wireless.android.nqelib.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.wireless.android.nqelib.INQEUpdateHandler;
import ctrip.wireless.android.nqelib.NQEMetrics;

public class DownloadInstaller {
    private static final int WINDOW = 20;
    private final List<NQEMetrics> window = new ArrayList<>();
    private final List<INQEUpdateHandler> handlers = new CopyOnWriteArrayList<>();
    private volatile int quality;
    private volatile int reachability = -1;
    private UserManager userManager;
    private Map<String, Object> config;

    protected void attachBaseNQE(UserManager manager) {
        userManager = manager;
    }

    protected void updateConfig(Map<String, Object> newConfig) {
        config = newConfig;
    }

    protected void addUpdateHandler(INQEUpdateHandler handler) {
        handlers.add(handler);
    }

    protected void removeUpdateHandler(INQEUpdateHandler handler) {
        handlers.remove(handler);
    }

    /** The network type as a number: -1 unknown, 0 none, 1 Wi-Fi, 2 to 5 the mobile generations. */
    protected void updateNetworkReachabilityStatus(int status) {
        reachability = status;
        synchronized (window) {
            window.clear();
        }
        setQuality(status == 0 ? 0 : quality, 2, null);
    }

    protected synchronized void addMetrics(NQEMetrics metrics) {
        synchronized (window) {
            window.add(metrics);
            if (window.size() > WINDOW) {
                window.remove(0);
            }
        }
        setQuality(getCalcNetQuality(), 1, metrics);
    }

    /** The quality last estimated. */
    protected int getCacheNetQuality() {
        return quality;
    }

    /** The quality the measured requests give now. */
    protected int getCalcNetQuality() {
        List<Double> rtts = new ArrayList<>();
        int successes = 0;
        int total;
        synchronized (window) {
            total = window.size();
            for (NQEMetrics metrics : window) {
                successes += metrics.isSuccess;
                double rtt = metrics.httpRtt > 0 ? metrics.httpRtt : metrics.tcpRtt;
                if (rtt > 0) {
                    rtts.add(rtt);
                }
            }
        }
        if (total == 0 || reachability == 0) {
            return 0;
        }
        Collections.sort(rtts);
        double median = rtts.isEmpty() ? 0 : rtts.get(rtts.size() / 2);
        return successes * 2 < total || median > 1.0 ? 2 : 1;
    }

    private void setQuality(int newQuality, int reason, NQEMetrics metrics) {
        int old = quality;
        if (old == newQuality) {
            return;
        }
        quality = newQuality;
        for (INQEUpdateHandler handler : handlers) {
            handler.onNQEUpdate(newQuality, old, metrics, reason);
        }
    }
}
