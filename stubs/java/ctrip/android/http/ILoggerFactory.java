// Stand-in for the travel platform's HTTP client library: where the client writes its metrics.
package ctrip.android.http;

import java.util.HashMap;

public interface ILoggerFactory {
    boolean logOpen();

    void log(String traceCode, Number number, HashMap<String, String> tags);

    boolean isAppOnForeground();
}
