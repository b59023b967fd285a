// Stand-in for the travel platform's HTTP client library: the callback of CtripHTTPClientV2. It is
// called on the client's worker thread.
package ctrip.android.http;

import java.io.IOException;

public interface CtripHTTPCallbackV2 {
    void onFailure(CtripHttpFailure failure);

    void onResponse(CtripHttpResponse response) throws IOException;
}
