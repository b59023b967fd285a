// Stand-in for the travel platform's HTTP client library: the callback of CTHTTPClient, on the
// main thread unless the request asked otherwise.
package ctrip.android.httpv2;

public interface CTHTTPCallback<M> {
    void onResponse(CTHTTPResponse<M> response);

    void onError(CTHTTPError<M> error);
}
