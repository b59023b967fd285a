/*
 * Holds one response as received: the status line that supplies the code, headers in a map whose
 * name lookups ignore case, and the body stream.
 */
package ctrip.business.filedownloader.http;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP 响应：状态行、响应头（名称不区分大小写）与响应体
 */
public final class HttpResponse {
    private final StatusLine statusLine;
    /**
     * Case-insensitive ordering lets get("content-length") find a header sent as "Content-Length".
     */
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final ResponseBody responseBody;

    public HttpResponse(StatusLine statusLine, Map<String, List<String>> headers, ResponseBody responseBody) {
        this.statusLine = statusLine;
        if (headers != null) {
            // Headers are copied in; a null map leaves the response with no headers.
            this.headers.putAll(headers);
        }
        this.responseBody = responseBody;
    }

    public int getCode() {
        return statusLine.getCode();
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public ResponseBody getResponseBody() {
        return responseBody;
    }
}
