/*
 * Hands out a session id shared by calls made within one second. current() reuses the existing
 * session while it is under 1000 ms of elapsed realtime old, marking it no longer fresh; otherwise
 * it creates one.
 */
package monitor.block;

import android.os.SystemClock;

import java.util.UUID;

public class MonitorSession {
    public String sessionId;
    public long startTime;
    public boolean fresh;

    private static volatile MonitorSession instance = null;

    public synchronized static void release() {
        if(instance ==null){
            return;
        }
        // Example: a session created at t=0 survives release(); after current() at t=500 reuses
        // it, release() clears it.
        if (!instance.fresh) instance = null;
    }

    public synchronized static String current() {
        if (instance == null) {
            instance = create();
        } else if (instance.isRecent()) {
            instance.fresh = false;
        } else {
            instance = create();
        }
        return instance.sessionId;
    }

    private boolean isRecent() {
        return SystemClock.elapsedRealtime() - startTime < 1000;
    }

    private static MonitorSession create() {
        MonitorSession monitorSession = new MonitorSession();
        monitorSession.fresh = true;
        monitorSession.sessionId = UUID.randomUUID().toString();
        monitorSession.startTime = SystemClock.elapsedRealtime();
        return monitorSession;
    }
}
