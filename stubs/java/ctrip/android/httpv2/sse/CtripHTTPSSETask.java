// Stand-in for the travel platform's HTTP client library: one server-sent-events request with the
// events it has received and the identical requests that share it.
package ctrip.android.httpv2.sse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPMetricModel;

public class CtripHTTPSSETask {
    private final CTHTTPClient.RequestDetail requestDetail;
    private final CtripHTTPSSEListener listener;
    private final CTHTTPMetricModel sseMetricModel;
    private CtripHTTPSSELoadType loadType = CtripHTTPSSELoadType.network;
    private final List<CtripHTTPSSETask> onRoadTasks = new CopyOnWriteArrayList<>();
    private final List<CtripHTTPSSEEvent> allEvents = new CopyOnWriteArrayList<>();

    public CtripHTTPSSETask(CTHTTPClient.RequestDetail requestDetail, CtripHTTPSSEListener listener, CTHTTPMetricModel metricModel) {
        this.requestDetail = requestDetail;
        this.listener = listener;
        this.sseMetricModel = metricModel != null ? metricModel : new CTHTTPMetricModel();
    }

    public CTHTTPClient.RequestDetail getRequestDetail() {
        return requestDetail;
    }

    public CTHTTPMetricModel getSseMetricModel() {
        return sseMetricModel;
    }

    public void setLoadType(CtripHTTPSSELoadType loadType) {
        this.loadType = loadType;
    }

    public List<CtripHTTPSSETask> getOnRoadTasks() {
        return onRoadTasks;
    }

    public void addOnRoadTask(CtripHTTPSSETask task) {
        onRoadTasks.add(task);
    }

    public List<CtripHTTPSSEEvent> getAllEvents() {
        return allEvents;
    }

    public void setAllEvents(List<CtripHTTPSSEEvent> events) {
        allEvents.clear();
        allEvents.addAll(events);
    }
}
