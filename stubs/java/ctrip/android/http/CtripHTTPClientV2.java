// Stand-in for the travel platform's HTTP client library: CtripHTTPClientV2, the app's plain
// HTTP(S) client on OkHttp. Requests go to the URL the caller gives; cookies are taken from and
// stored in the WebView cookie store when auto cookies are on (merged with the caller's Cookie
// header, whose values stay; a blank cookie never blanks a set one); the common headers of HttpConfig
// go with every request. Callbacks run on OkHttp's worker thread: a 2xx answer goes to onResponse,
// any other status to onFailure with a SOAIOExceptionV2, an I/O error to onFailure.
package ctrip.android.http;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CtripHTTPClientV2 {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final int DEFAULT_TIMEOUT = 15000;
    private static volatile boolean autoSetCookie = true;
    private static final CtripHTTPClientV2 instance = new CtripHTTPClientV2();

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public static CtripHTTPClientV2 getInstance() {
        return instance;
    }

    public static void setAutoSetCookie(boolean auto) {
        autoSetCookie = auto;
    }

    /** The SOA request head as an org.json object. */
    public static org.json.JSONObject buildRequestHead(Map<String, Object> extension) {
        try {
            return new org.json.JSONObject(SOABodyHeadHelper.buildRequestHeadForFastjson(extension).toJSONString());
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String asyncGet(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback) {
        return asyncGet(url, params, callback, DEFAULT_TIMEOUT);
    }

    public String asyncGet(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout) {
        return send(new Request.Builder().url(withQuery(url, params)).get(), null, callback, timeout, autoSetCookie);
    }

    public String asyncGetWithTimeout(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncGet(url, params, callback, timeout);
    }

    public String asyncGetWithTimeout(String url, Map<String, ?> params, CtripHTTPCallbackV2 callback, int timeout,
                                      Map<String, String> headers, boolean setCookie) {
        return send(new Request.Builder().url(withQuery(url, params)).get(), headers, callback, timeout, setCookie && autoSetCookie);
    }

    public String asyncPost(String url, String json, CtripHTTPCallbackV2 callback) {
        return asyncPostWithTimeout(url, json, callback, DEFAULT_TIMEOUT);
    }

    public String asyncPostWithTimeout(String url, String json, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncPostWithTimeout(url, json, callback, timeout, null);
    }

    public String asyncPostWithTimeout(String url, String json, CtripHTTPCallbackV2 callback, int timeout,
                                       Map<String, String> headers) {
        return asyncPostWithTimeout(url, json, callback, timeout, headers, true, false);
    }

    public String asyncPostWithTimeout(String url, String json, CtripHTTPCallbackV2 callback, int timeout,
                                       Map<String, String> headers, boolean setCookie, boolean enableEncrypt) {
        RequestBody body = RequestBody.create(JSON_TYPE, json == null ? "" : json);
        return send(new Request.Builder().url(url.trim()).post(body), headers, callback, timeout, setCookie && autoSetCookie);
    }

    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] content, int offset, int count,
                                            Map<String, String> headers, CtripHTTPCallbackV2 callback, int timeout) {
        return asyncPostWithMediaContent(url, mediaType, content, offset, count, headers, callback, null, timeout);
    }

    /** Posts count bytes of content from offset as the body, with the given media type and headers. */
    public String asyncPostWithMediaContent(String url, MediaType mediaType, byte[] content, int offset, int count,
                                            Map<String, String> headers, CtripHTTPCallbackV2 callback,
                                            Map<String, String> params, int timeout) {
        RequestBody body = RequestBody.create(mediaType, content, offset, count);
        return send(new Request.Builder().url(withQuery(url, params)).post(body), headers, callback, timeout, autoSetCookie);
    }

    public void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        Call call = calls.remove(tag);
        if (call != null) {
            call.cancel();
        }
    }

    private String send(Request.Builder builder, Map<String, String> headers, final CtripHTTPCallbackV2 callback,
                        int timeout, final boolean cookies) {
        for (Map.Entry<String, String> header : HttpConfig.getCommonHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        final Request request = builder.build();
        if (cookies) {
            String cookie = HttpCookies.merge(request.header("Cookie"), HttpCookies.get(request.url().toString()));
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
        }
        final String tag = UUID.randomUUID().toString();
        int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        Call call = okHttpClient.newBuilder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build());
        calls.put(tag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(tag);
                NetworkPerformanceMonitor.getInstance().record(false, false);
                if (callback != null && !call.isCanceled()) {
                    callback.onFailure(new CtripHttpFailure(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(tag);
                NetworkPerformanceMonitor.getInstance().record(false, response.isSuccessful());
                ResponseBody body = response.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                MediaType type = body == null ? null : body.contentType();
                Response read = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                if (cookies) {
                    HttpCookies.save(request.url().toString(), read.headers("Set-Cookie"));
                }
                if (callback == null || call.isCanceled()) {
                    return;
                }
                if (read.isSuccessful()) {
                    callback.onResponse(new CtripHttpResponse(read, bytes));
                } else {
                    Response copy = read.newBuilder().body(ResponseBody.create(type, bytes)).build();
                    callback.onFailure(new CtripHttpFailure(new SOAIOExceptionV2(copy)));
                }
            }
        });
        return tag;
    }

    static String withQuery(String url, Map<String, ?> params) {
        StringBuilder builder = new StringBuilder(url.trim());
        if (params != null && !params.isEmpty()) {
            boolean first = !builder.toString().contains("?");
            for (Map.Entry<String, ?> param : params.entrySet()) {
                builder.append(first ? '?' : '&');
                first = false;
                try {
                    builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return builder.toString();
    }

    /** The WebView cookie store, which the app's pages and its HTTP requests share. */
    static final class HttpCookies {
        static String get(String url) {
            try {
                return android.webkit.CookieManager.getInstance().getCookie(url);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * The caller's cookies, then the store's that it lacks: a cookie named twice keeps its first
         * set value, and a blank one carries no value over a set one.
         */
        static String merge(String callers, String stored) {
            Map<String, String> merged = new java.util.LinkedHashMap<>();
            for (String header : new String[]{callers, stored}) {
                for (String pair : header == null ? new String[0] : header.split(";")) {
                    int eq = pair.indexOf('=');
                    String name = (eq < 0 ? pair : pair.substring(0, eq)).trim();
                    String value = eq < 0 ? "" : pair.substring(eq + 1).trim();
                    if (!name.isEmpty() && TextUtils.isEmpty(merged.get(name))) {
                        merged.put(name, value);
                    }
                }
            }
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : merged.entrySet()) {
                cookie.append(cookie.length() == 0 ? "" : "; ").append(entry.getKey()).append('=').append(entry.getValue());
            }
            return cookie.toString();
        }

        static void save(String url, List<String> setCookies) {
            try {
                android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
                for (String setCookie : setCookies) {
                    manager.setCookie(url, setCookie);
                }
            } catch (RuntimeException e) {
                // no cookie store in this process
            }
        }
    }
}
