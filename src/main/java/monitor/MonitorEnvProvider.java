package monitor;

import java.util.Map;

/**
 * What the monitors stamp on every report: the app id of the environment and extra values.
 */
public interface MonitorEnvProvider {
    String getEnvTag();

    Map<String, Object> getEnvExtras();
}
