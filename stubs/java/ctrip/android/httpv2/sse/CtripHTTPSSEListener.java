// Stand-in for the travel platform's HTTP client library: the listener of a server-sent-events
// request.
package ctrip.android.httpv2.sse;

public interface CtripHTTPSSEListener {
    void onOpen(CtripHTTPSSEResponse response);

    void onEvent(CtripHTTPSSEResponse response);
}
