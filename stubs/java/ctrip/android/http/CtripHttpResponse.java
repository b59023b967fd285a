// Stand-in for the travel platform's HTTP client library: a 2xx answer of CtripHTTPClientV2. The
// body has been read once; getResponse().body() gives it again and getResponseString() as UTF-8.
package ctrip.android.http;

import java.nio.charset.StandardCharsets;

import okhttp3.Response;

public class CtripHttpResponse {
    private final Response response;
    private final byte[] body;

    public CtripHttpResponse(Response response, byte[] body) {
        this.response = response;
        this.body = body;
    }

    public Response getResponse() {
        return response;
    }

    public String getResponseString() {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return response.code() + " " + response.request().url();
    }
}
