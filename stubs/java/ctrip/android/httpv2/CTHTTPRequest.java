// Stand-in for the travel platform's HTTP client library: one request of CTHTTPClient. The URL is
// absolute, or a soa2 path ("code/operation") that gets the configured gateway base; the body is
// a JSON bean, Map, JSON text or raw bytes; the answer is parsed into the response class.
package ctrip.android.httpv2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ctrip.android.http.HttpConfig;
import ctrip.android.httpv2.badnetwork.BadNetworkConfig;

public class CTHTTPRequest<M> {

    public enum HTTPMethod {
        GET, POST
    }

    public static class SOAExtension {
        public String name;
        public String value;

        public SOAExtension() {
        }

        public SOAExtension(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public long requestAPIStartTime;
    public String traceIDV2 = UUID.randomUUID().toString();

    String url;
    Object body;
    Class<M> responseClass;
    HTTPMethod method = HTTPMethod.POST;
    long timeout = 15000;
    Boolean soa;
    boolean useCommonHead = true;
    boolean retryDisabled;
    boolean callbackToMainThread = true;
    List<SOAExtension> soaExtensions;
    BadNetworkConfig badNetworkConfig;
    Map<String, String> httpHeaders = new HashMap<>();
    private final String requestTag = UUID.randomUUID().toString();

    public static <M> CTHTTPRequest<M> buildHTTPRequest(String url, Object body, Class<M> responseClass) {
        CTHTTPRequest<M> request = new CTHTTPRequest<>();
        request.url = HttpConfig.toUrl(url);
        request.body = body;
        request.responseClass = responseClass;
        return request;
    }

    public CTHTTPRequest<M> method(HTTPMethod method) {
        this.method = method;
        return this;
    }

    public CTHTTPRequest<M> timeout(long timeoutMillis) {
        this.timeout = timeoutMillis;
        return this;
    }

    public CTHTTPRequest<M> isSOA(boolean soa) {
        this.soa = soa;
        return this;
    }

    public CTHTTPRequest<M> setSOAExtensions(List<SOAExtension> extensions) {
        this.soaExtensions = extensions;
        return this;
    }

    public CTHTTPRequest<M> setBadNetworkConfig(BadNetworkConfig config) {
        this.badNetworkConfig = config;
        return this;
    }

    public CTHTTPRequest<M> setUseCommonHead(boolean useCommonHead) {
        this.useCommonHead = useCommonHead;
        return this;
    }

    public CTHTTPRequest<M> disableRetry(boolean disable) {
        this.retryDisabled = disable;
        return this;
    }

    /**
     * Asks for plain HTTP rather than the SOTP socket proxy; this client only speaks HTTP.
     */
    public CTHTTPRequest<M> disableSOTPProxy(boolean disable) {
        return this;
    }

    public CTHTTPRequest<M> setCallbackToMainThread(boolean mainThread) {
        this.callbackToMainThread = mainThread;
        return this;
    }

    public CTHTTPRequest<M> httpHeaders(Map<String, String> headers) {
        this.httpHeaders = headers;
        return this;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public long getTimeout() {
        return timeout;
    }

    /** Where the request is in its life, for the health log: "built", "sent" or "answered". */
    public String getTestStep() {
        return requestAPIStartTime == 0 ? "built" : "sent";
    }

    boolean isSoa() {
        return soa != null ? soa : url.contains("/restapi/soa2/");
    }

    /** How many extra tries a failed request gets on a bad network. */
    int retryCount() {
        return retryDisabled || badNetworkConfig == null || !badNetworkConfig.enable ? 0 : Math.max(0, badNetworkConfig.retryCount);
    }
}
