// Stand-in for the travel platform's HTTP client library: the raw result of a request that
// another transport (SOTP) carried for CTHTTPClient.
package ctrip.android.httpv2;

import java.util.Map;

public interface InnerHttpCallback {
    void onResponse(Map<String, String> headers, boolean success, int statusCode, String message, byte[] body);

    void onError(CTHTTPException exception);
}
