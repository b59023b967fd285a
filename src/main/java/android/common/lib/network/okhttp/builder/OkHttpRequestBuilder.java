/*
 * Collects the parts of a string-body POST and hands them to RequestCall, whose constructor turns
 * them into one OkHttp Request; OkHttpUtils.postString returns a fresh builder.
 */
package android.common.lib.network.okhttp.builder;

import android.common.lib.network.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Builds a string-body POST: url, content, media type, tag and headers.
 */
public class OkHttpRequestBuilder {
    private String url;
    /**
     * Empty by default, so the body is not built from null content; content(null) resets it to
     * empty too.
     */
    private String content = "";
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");
    private Object tag;
    /**
     * LinkedHashMap keeps headers in insertion order, and a repeated name replaces the earlier
     * value instead of adding a second header.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder content(String content) {
        this.content = content == null ? "" : content;
        return this;
    }

    public OkHttpRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, content, mediaType, tag, headers);
    }
}
