package ctrip.android.imbridge.helper;

import java.util.Map;

/**
 * Bridge the IM SDK calls into the host app; CTIMDefaultHelper holds the default.
 */
public abstract class CTIMUBTHelper {

    public abstract void logCode(String key, Map<String, Object> map);

    public abstract void logDevTrace(String key, Map<String, ?> map);

    public abstract void logMonitor(String key, Double value, Map<String, ?> map);

    public abstract void logPrivateTrace(String key, Map<String, String> map);

    public abstract void logTrace(String key, Map<String, ?> map);

    public abstract void logMetrics(String key, Double value, Map<String, ?> map);
}
