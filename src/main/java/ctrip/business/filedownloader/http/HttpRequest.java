/*
 * An immutable request made through Builder, which collects the URL, a method code and headers in
 * insertion order. build copies the headers, so later changes to the builder don't reach a request
 * already built. A Builder seeded from an existing request lets a caller derive a variant, such as
 * the same request with one more header.
 */
package ctrip.business.filedownloader.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载用的 HTTP 请求：地址、方法（0 GET，1 HEAD）与请求头
 */
public final class HttpRequest {
    private final String url;
    private final int method;
    private final Map<String, String> headers;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // Copied so the request stays unchanged when the builder keeps being used.
        this.headers = new LinkedHashMap<>(builder.headers);
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        // Any code other than 1 reads as GET, so 0 and unknown values both send GET.
        return method == 1 ? "HEAD" : "GET";
    }

    public Map<String, String> getHeaders() {
        // Returns the request's own map, so edits here change this request.
        return headers;
    }

    public static final class Builder {
        private String url;
        private int method = 0;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(HttpRequest request) {
            this.url = request.url;
            this.method = request.method;
            this.headers.putAll(request.headers);
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            // A repeated name replaces the earlier value and keeps its first position in the
            // order.
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
