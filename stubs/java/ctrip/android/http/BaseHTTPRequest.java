// Stand-in for the travel platform's HTTP client library: a SOA request bean. Its fields (but not
// those marked @ParamsIgnore) are the JSON body; getPath() names the soa2 service ("code/op"),
// getUrl() the whole address on the configured gateway.
package ctrip.android.http;

public class BaseHTTPRequest {

    public String getPath() {
        return null;
    }

    public String getUrl() {
        return HttpConfig.toUrl(getPath());
    }
}
