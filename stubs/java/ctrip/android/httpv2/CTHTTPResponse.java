// Stand-in for the travel platform's HTTP client library: a parsed 2xx answer of CTHTTPClient.
package ctrip.android.httpv2;

import java.util.Map;

public class CTHTTPResponse<M> {
    public int statusCode;
    public M responseBean;
    public Map<String, String> headers;
    public CTHTTPRequest<M> request;
}
