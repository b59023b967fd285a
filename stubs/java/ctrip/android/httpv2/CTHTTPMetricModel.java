// Stand-in for the travel platform's HTTP client library: the timing record of one request.
package ctrip.android.httpv2;

import ctrip.android.httpv2.sse.CtripHTTPSSELoadType;

public class CTHTTPMetricModel {
    public long startTime = System.currentTimeMillis();
    public CtripHTTPSSELoadType sseLoadType;
}
