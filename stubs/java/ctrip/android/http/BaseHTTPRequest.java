// Stand-in for the travel platform's HTTP client library: a SOA request bean. Its fields (but not
// those marked @ParamsIgnore) are the JSON body; getPath() names the soa2 service ("code/op"),
// getUrl() the whole address on the configured gateway; the timeout is not part of the body.
package ctrip.android.http;

public class BaseHTTPRequest {
    private long timeout;

    /** How long the request may take, in milliseconds; 0 keeps the client's default. */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public String getPath() {
        return null;
    }

    public String getUrl() {
        return HttpConfig.toUrl(getPath());
    }
}
