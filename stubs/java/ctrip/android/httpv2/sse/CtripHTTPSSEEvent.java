// Stand-in for the travel platform's HTTP client library: one server-sent event (id, type, data).
package ctrip.android.httpv2.sse;

public class CtripHTTPSSEEvent {
    public String id;
    public String type;
    public String data;
}
