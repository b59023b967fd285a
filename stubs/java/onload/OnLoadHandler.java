// Stand-in for the travel platform's SOTP library: merges identical SOTP requests that are on the
// road at the same time (by key): the first is sent, the others wait for its answer.
package onload;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnLoadHandler {
    private final Map<String, List<Object>> onRoad = new ConcurrentHashMap<>();

    /** Joins the request of a key; true when an identical request is already on the road. */
    public synchronized boolean join(String key, Object waiter) {
        List<Object> waiters = onRoad.get(key);
        if (waiters == null) {
            onRoad.put(key, new CopyOnWriteArrayList<>());
            return false;
        }
        waiters.add(waiter);
        return true;
    }

    /** The waiters of a key, once its request has ended. */
    public synchronized List<Object> finish(String key) {
        List<Object> waiters = onRoad.remove(key);
        return waiters == null ? new CopyOnWriteArrayList<>() : waiters;
    }
}
