// Stand-in for the travel platform's HTTP client library: how a server-sent-events answer reached
// its listener (its own connection, or shared with an identical request on the road).
package ctrip.android.httpv2.sse;

public enum CtripHTTPSSELoadType {
    network, onroad, onroad_cache
}
