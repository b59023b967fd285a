package ctrip.android.httpv2.sse.onroad;

import android.text.TextUtils;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPMetricModel;
import ctrip.android.httpv2.cache.CacheKeyProvider;
import ctrip.android.httpv2.sse.CtripHTTPSSEEvent;
import ctrip.android.httpv2.sse.CtripHTTPSSEListener;
import ctrip.android.httpv2.sse.CtripHTTPSSELoadType;
import ctrip.android.httpv2.sse.CtripHTTPSSEResponse;
import ctrip.android.httpv2.sse.CtripHTTPSSETask;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one source request per cache key. A later request with the same key is attached to that
 * source as an on-road request, and it is first given the events the source has already received.
 */
public class SSEOnLoadHandler {
    /**
     * SSE on-load info
     */
    private Map<String, CtripHTTPSSETask> sseOnLoadMap = new ConcurrentHashMap<>();

    /**
     * Control switch for multiplexing SSE requests, priority is RequestDetail.enableRoad, second priority is RequestDetail.cacheConfig.enableCache
     */
    private boolean enableOnLoad(CTHTTPClient.RequestDetail requestDetail) {
        if (requestDetail == null) {
            return false;
        }

        // If enableRoad is unset, the cache switch decides. An explicit enableRoad value wins even
        // when caching is on, and a null cacheConfig means off.
        if (requestDetail.enableRoad == null) {
            return requestDetail.cacheConfig != null && requestDetail.cacheConfig.enableCache;
        }
        return requestDetail.enableRoad;
    }

    /**
     * Removes the request with the given tag: the source entry if it has no on-road requests attached,
     * otherwise the first matching on-road request.
     *
     * @param requestTag tag of the request to cancel
     */
    public void cancelOnLoad(String requestTag) {

        if (sseOnLoadMap == null || TextUtils.isEmpty(requestTag)) return;

        try {
            // ConcurrentHashMap iteration is weakly consistent, so removing the current entry
            // inside the loop does not throw.
            for (Map.Entry<String, CtripHTTPSSETask> entity : sseOnLoadMap.entrySet()) {
                if (entity == null) continue;

                CtripHTTPSSETask sseOnLoadTask = entity.getValue();
                if (sseOnLoadTask != null) {
                    List<CtripHTTPSSETask> onLoadTasks = sseOnLoadTask.getOnRoadTasks();
                    CTHTTPClient.RequestDetail onLoadRequestDetail = sseOnLoadTask.getRequestDetail();
                    // A source entry is dropped only while nothing is attached to it. A source
                    // that has on-road requests stays registered even when its own tag matches,
                    // and the search moves on to its attached requests.
                    if (onLoadRequestDetail != null && requestTag.equals(onLoadRequestDetail.requestTag) && (onLoadTasks == null || onLoadTasks.isEmpty())) {
                        sseOnLoadMap.remove(entity.getKey());
                        return;
                    } else if (onLoadTasks != null && !onLoadTasks.isEmpty()) {
                        for (Iterator<CtripHTTPSSETask> iterator = onLoadTasks.iterator(); iterator.hasNext(); ) {
                            CtripHTTPSSETask task = iterator.next();
                            if (task != null && task.getRequestDetail() != null && requestTag.equals(task.getRequestDetail().requestTag)) {
                                // Returning right after the removal means the iterator is never
                                // advanced over the modified list. Only the first request with
                                // this tag is removed.
                                onLoadTasks.remove(task);
                                return;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are only printed, so the caller cannot tell whether anything was removed.
            e.printStackTrace();
        }
    }

    /**
     * get the original request corresponding to the on-load request, or remove and get it
     */
    public CtripHTTPSSETask getOnRoadTasks(CTHTTPClient.RequestDetail requestDetail, boolean invalidRemove) {
        if (!enableOnLoad(requestDetail)) {
            return null;
        }

        // The key is built the same way as in requestOnLoad, so lookups find the entry registered
        // there.
        String cacheKey = CacheKeyProvider.cacheKeyWrap(requestDetail.cacheConfig.cacheKey, requestDetail);
        if (sseOnLoadMap != null && sseOnLoadMap.containsKey(cacheKey)) {
            // Removing the entry means the next request with this key becomes a new source instead
            // of attaching to this one.
            if (invalidRemove) {
                synchronized (sseOnLoadMap) {
                    return sseOnLoadMap.remove(cacheKey);
                }
            } else {
                return sseOnLoadMap.get(cacheKey);
            }
        }

        return null;
    }

    /**
     * There is an original request corresponding to this cacheKey
     *
     * @param cacheKey Cache key
     */
    public boolean isOnLoad(String cacheKey) {
        // This check ignores the enableRoad and enableCache switches and only looks for a
        // registered key.
        return sseOnLoadMap != null && sseOnLoadMap.containsKey(cacheKey);
    }

    /**
     * Registers the request under its cache key, or attaches it as an on-road request
     * to the request already registered under that key.
     *
     * @return true if the request was attached to an existing request
     */
    public boolean requestOnLoad(CTHTTPClient.RequestDetail requestDetail, CtripHTTPSSEListener listener, CTHTTPMetricModel sseMetricModel) {
        if (!enableOnLoad(requestDetail)) {
            return false;
        }
        String cacheKey = CacheKeyProvider.cacheKeyWrap(requestDetail.cacheConfig.cacheKey, requestDetail);
        // An empty key cannot group requests, so the request runs on its own and is never
        // registered.
        if (TextUtils.isEmpty(cacheKey)) {
            return false;
        }
        boolean isOnLoad = false;
        // Locking makes the get-then-put one step for concurrent callers of this method. Without
        // it, two requests could both see no source and the second put would replace the first.
        synchronized (sseOnLoadMap) {
            CtripHTTPSSETask sourceTask = sseOnLoadMap.get(cacheKey);
            // The new task becomes the source if none exists, otherwise it is attached as an
            // on-road request.
            CtripHTTPSSETask onLoadTask = new CtripHTTPSSETask(requestDetail, listener, sseMetricModel);
            if (sourceTask == null) {
                sseOnLoadMap.put(cacheKey, onLoadTask);
            } else {
                onLoadTask.setLoadType(CtripHTTPSSELoadType.onroad);
                // The metric model is marked too, so metrics report this request as on-road rather
                // than as a fresh load.
                onLoadTask.getSseMetricModel().sseLoadType = CtripHTTPSSELoadType.onroad;
                sourceTask.addOnRoadTask(onLoadTask);
                // Replay runs inside the lock, so another request for the same key waits until
                // this listener has been given the earlier events.
                handleOnRoadEvent(sourceTask, onLoadTask, listener);
                isOnLoad = true;
            }
        }
        // false covers three cases: the feature is off, the key is empty, or this request was
        // registered as a new source.
        return isOnLoad;
    }

    /**
     * Replays the events already received by the source request to the on-road listener
     * and copies them into the on-road request.
     *
     * @param sourceTask Source request
     * @param onLoadTask Onload request
     * @param listener   Callback of the on-load request
     */
    private void handleOnRoadEvent(CtripHTTPSSETask sourceTask, CtripHTTPSSETask onLoadTask, CtripHTTPSSEListener listener) {
        if (sourceTask == null) return;
        List<CtripHTTPSSEEvent> events = sourceTask.getAllEvents();
        // When the source has no events yet, the on-road listener gets no synthetic onOpen and no
        // replay here.
        if (events == null || events.isEmpty()) return;

        if (listener != null) {
            // A synthetic 200 onOpen is sent before the replay, so the listener sees an open
            // before any event.
            listener.onOpen(new CtripHTTPSSEResponse.Builder()
                    .statusCode(HttpURLConnection.HTTP_OK)
                    .loadType(CtripHTTPSSELoadType.onroad).build());
            for (CtripHTTPSSEEvent event : events) {
                if (event == null) continue;
                // Replayed events are tagged onroad_cache, which tells them apart from events that
                // arrive live later.
                listener.onEvent(new CtripHTTPSSEResponse.Builder()
                        .responseId(event.id)
                        .responseType(event.type)
                        .responseData(event.data)
                        .loadType(CtripHTTPSSELoadType.onroad_cache)
                        .build());
            }
        }
        if (onLoadTask != null) {
            // The on-road task starts with the same events that were just replayed to its
            // listener.
            onLoadTask.setAllEvents(events);
        }
    }
}
