package ctrip.business.performance;

import java.util.Map;

/**
 * Hears every event the monitors report (a block, an ANR, a memory warning) with its values.
 */
public interface CTMonitorEventListener {
    void onEvent(String eventName, Map<String, Object> eventInfo);
}
