// Stand-in for the travel platform's network library: records the outcome of every SOTP and HTTP
// request and sums up those of the last seconds.
package ctrip.android.network.monitors;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;

public class NetworkPerformanceMonitor {
    private static final NetworkPerformanceMonitor instance = new NetworkPerformanceMonitor();
    private static final long KEEP_MILLIS = 5 * 60 * 1000L;
    private final ConcurrentLinkedDeque<long[]> outcomes = new ConcurrentLinkedDeque<>();

    public static NetworkPerformanceMonitor getInstance() {
        return instance;
    }

    /** Records one request: tcp for SOTP, else HTTP. */
    public void record(boolean tcp, boolean success) {
        long now = System.currentTimeMillis();
        outcomes.addLast(new long[]{now, tcp ? 1 : 0, success ? 1 : 0});
        while (!outcomes.isEmpty() && outcomes.peekFirst()[0] < now - KEEP_MILLIS) {
            outcomes.pollFirst();
        }
    }

    /** The outcomes of the requests of the last seconds, or null when there were none. */
    public RequestStatusInfo getRecentRequestStatusInfo(int seconds) {
        long since = System.currentTimeMillis() - seconds * 1000L;
        int[] counts = new int[4];
        int total = 0;
        for (Iterator<long[]> it = outcomes.descendingIterator(); it.hasNext(); ) {
            long[] outcome = it.next();
            if (outcome[0] < since) {
                break;
            }
            counts[(outcome[1] == 1 ? 0 : 2) + (outcome[2] == 1 ? 0 : 1)]++;
            total++;
        }
        return total == 0 ? null : new RequestStatusInfo(counts[0], counts[1], counts[2], counts[3]);
    }
}
