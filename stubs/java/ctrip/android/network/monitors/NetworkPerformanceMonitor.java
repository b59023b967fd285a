// Stand-in for the travel platform's network library: NetworkPerformanceMonitor keeps the
// outcome of each finished request (the HTTP client reports them) and sums the recent ones.
package ctrip.android.network.monitors;

import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

public class NetworkPerformanceMonitor {
    private static final NetworkPerformanceMonitor INSTANCE = new NetworkPerformanceMonitor();
    private static final long KEEP_MILLIS = 5 * 60 * 1000L;

    /** Each record: time, 1 for TCP or 0 for HTTP, 1 for success or 0 for failure. */
    private final Deque<long[]> records = new ArrayDeque<>();

    public static NetworkPerformanceMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequestStatus(boolean tcp, boolean success) {
        long now = SystemClock.elapsedRealtime();
        records.addLast(new long[]{now, tcp ? 1 : 0, success ? 1 : 0});
        while (!records.isEmpty() && now - records.peekFirst()[0] > KEEP_MILLIS) {
            records.removeFirst();
        }
    }

    /** The requests finished in the last seconds, or null when there were none. */
    public synchronized RequestStatusInfo getRecentRequestStatusInfo(int seconds) {
        long since = SystemClock.elapsedRealtime() - seconds * 1000L;
        int tcpSuccess = 0, tcpFail = 0, httpSuccess = 0, httpFail = 0;
        boolean any = false;
        for (Iterator<long[]> it = records.descendingIterator(); it.hasNext(); ) {
            long[] record = it.next();
            if (record[0] < since) {
                break;
            }
            any = true;
            if (record[1] == 1) {
                if (record[2] == 1) tcpSuccess++; else tcpFail++;
            } else {
                if (record[2] == 1) httpSuccess++; else httpFail++;
            }
        }
        return any ? new RequestStatusInfo(tcpSuccess, tcpFail, httpSuccess, httpFail) : null;
    }
}
