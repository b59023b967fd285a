// Stand-in for the travel platform's HTTP client library: a SOA request bean. Its fields (but not
// those marked @ParamsIgnore) are the JSON body; getPath() names the soa2 service ("code/op"),
// getUrl() the whole address on the configured gateway.
package ctrip.android.http;

import java.util.Map;

import ctrip.android.httpv2.CTHTTPClient;

public class BaseHTTPRequest {
    @ParamsIgnore
    private boolean https = true;
    @ParamsIgnore
    private long timeout;

    /** false sends the request over plain http. */
    public void setHttps(boolean https) {
        this.https = https;
    }

    /** Milliseconds the request may take; 0 keeps the client's default. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /** The body fields the request sends. */
    public Map<String, Object> getParams() {
        return CTHTTPClient.toJson(this);
    }

    public String getPath() {
        return null;
    }

    public String getUrl() {
        String url = HttpConfig.toUrl(getPath());
        return https ? url : url.replaceFirst("^https://", "http://");
    }
}
