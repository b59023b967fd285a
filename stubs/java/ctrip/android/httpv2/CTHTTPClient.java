// Stand-in for the travel platform's HTTP client library: CTHTTPClient, the app's SOA/JSON client.
// It sends the request over HTTP(S) (OkHttp, sharing CtripHTTPClientV2's connections) to the URL
// the request names, adds the SOA "head" to soa2 bodies, parses the answer with fastjson into the
// response class, and calls back on the main thread unless the request asked otherwise. Identical
// requests that ask to be merged share one exchange (CTHTTPOnLoadHandler); the health check sees
// every request that is sent.
package ctrip.android.httpv2;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.ParamsIgnore;
import ctrip.android.http.SOAIOExceptionV2;
import ctrip.android.httpv2.health.HttpHealthCheck;
import ctrip.android.httpv2.onroad.CTHTTPOnLoadHandler;
import ctrip.android.network.monitors.NetworkPerformanceMonitor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CTHTTPClient {

    /** Whether identical requests may be merged, and under which key. */
    public static class CacheConfig {
        public String cacheKey;
        public boolean enableCache;
    }

    /** What goes over the wire for one request. */
    public static class RequestDetail {
        public String url;
        public CTHTTPRequest.HTTPMethod method;
        public Map<String, String> httpHeaders;
        public byte[] bodyBytes;
        public long timeout;
        public String requestTag;
        public String traceIDV2;
        public CacheConfig cacheConfig;
        public Boolean enableRoad;
    }

    private static final CTHTTPClient instance = new CTHTTPClient();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final CTHTTPOnLoadHandler onLoadHandler = new CTHTTPOnLoadHandler();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CTHTTPClient getInstance() {
        return instance;
    }

    public <M> String sendRequest(final CTHTTPRequest<M> request, final CTHTTPCallback<M> callback) {
        final RequestDetail detail = detailOf(request);
        request.requestAPIStartTime = System.currentTimeMillis();
        HttpHealthCheck.getInstance().checkBegin(request);
        if (onLoadHandler.requestOnLoad(detail, callback)) {
            return detail.requestTag;
        }
        execute(request, detail, callback, request.retryCount());
        return detail.requestTag;
    }

    public void cancelRequest(CTHTTPRequest<?> request) {
        if (request == null) {
            return;
        }
        onLoadHandler.cancelOnLoad(request.getRequestTag());
        HttpHealthCheck.getInstance().removeRequest(request);
        Call call = calls.remove(request.getRequestTag());
        if (call != null) {
            call.cancel();
        }
    }

    private <M> void execute(final CTHTTPRequest<M> request, final RequestDetail detail, final CTHTTPCallback<M> callback,
                             final int triesLeft) {
        Request.Builder builder = new Request.Builder().url(detail.url);
        for (Map.Entry<String, String> header : detail.httpHeaders.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (HttpConfig.autoSetCookie()) {
            String cookie = cookieOf(detail.url);
            if (cookie != null && !cookie.isEmpty()) {
                builder.header("Cookie", cookie);
            }
        }
        if (detail.method == CTHTTPRequest.HTTPMethod.GET) {
            builder.get();
        } else {
            String type = detail.httpHeaders.get("Content-Type");
            if (type == null) {
                type = request.body instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8";
            }
            builder.post(RequestBody.create(MediaType.parse(type), detail.bodyBytes));
        }
        Call call = CtripHTTPClientV2.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(detail.timeout, TimeUnit.MILLISECONDS)
                .readTimeout(detail.timeout, TimeUnit.MILLISECONDS)
                .build()
                .newCall(builder.build());
        calls.put(detail.requestTag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(detail.requestTag);
                if (call.isCanceled()) {
                    return;
                }
                if (triesLeft > 0) {
                    long delay = request.badNetworkConfig == null ? 0 : request.badNetworkConfig.retryDelay;
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException ignored) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    execute(request, detail, callback, triesLeft - 1);
                    return;
                }
                NetworkPerformanceMonitor.getInstance().record(false, false);
                int code = e instanceof SocketTimeoutException ? CTHTTPException.TIMEOUT
                        : e instanceof ConnectException || e instanceof UnknownHostException ? CTHTTPException.CONNECT_FAIL
                        : CTHTTPException.IO_ERROR;
                fail(request, detail, callback, -1, new CTHTTPException(code, e.toString(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(detail.requestTag);
                NetworkPerformanceMonitor.getInstance().record(false, response.isSuccessful());
                ResponseBody body = response.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                // The dev console lists the exchange while its hub is on.
                Map<String, String> sentHeaders = new HashMap<>();
                for (String name : call.request().headers().names()) {
                    sentHeaders.put(name, call.request().header(name));
                }
                network.ConsoleHub.instance().record(detail.url, call.request().method(), response.code(), sentHeaders,
                        new String(bytes, StandardCharsets.UTF_8));
                if (HttpConfig.autoSetCookie()) {
                    saveCookies(detail.url, response.headers("Set-Cookie"));
                }
                if (call.isCanceled()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    Response copy = response.newBuilder().body(ResponseBody.create(body == null ? null : body.contentType(), bytes)).build();
                    fail(request, detail, callback, response.code(), new CTHTTPException(CTHTTPException.HTTP_STATUS_ERROR,
                            "HTTP " + response.code(), new SOAIOExceptionV2(copy)));
                    return;
                }
                M bean;
                try {
                    bean = parse(new String(bytes, StandardCharsets.UTF_8), request.responseClass);
                } catch (Exception e) {
                    fail(request, detail, callback, response.code(), new CTHTTPException(CTHTTPException.PARSE_ERROR, e.toString(), e));
                    return;
                }
                CTHTTPResponse<M> result = new CTHTTPResponse<>();
                result.statusCode = response.code();
                result.responseBean = bean;
                result.request = request;
                result.headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    result.headers.put(name, response.header(name));
                }
                deliver(request, detail, callback, result, null);
            }
        });
    }

    private <M> void fail(CTHTTPRequest<M> request, RequestDetail detail, CTHTTPCallback<M> callback, int status,
                          CTHTTPException exception) {
        CTHTTPError<M> error = new CTHTTPError<>();
        error.statusCode = status;
        error.exception = exception;
        error.request = request;
        deliver(request, detail, callback, null, error);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(final CTHTTPRequest<M> request, RequestDetail detail, final CTHTTPCallback<M> callback,
                             final CTHTTPResponse<M> response, final CTHTTPError<M> error) {
        HttpHealthCheck.getInstance().removeRequest(request);
        final java.util.List<CTHTTPOnLoadHandler.OnLoadData> merged = onLoadHandler.getOnLoadCallbacks(detail);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (merged != null) {
                    for (CTHTTPOnLoadHandler.OnLoadData data : merged) {
                        call(data.callback, response, error);
                    }
                } else {
                    call(callback, response, error);
                }
            }
        };
        if (request.callbackToMainThread) {
            mainHandler.post(run);
        } else {
            run.run();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void call(CTHTTPCallback callback, CTHTTPResponse response, CTHTTPError error) {
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResponse(response);
        }
    }

    @SuppressWarnings("unchecked")
    private static <M> M parse(String text, Class<M> type) throws Exception {
        if (type == null || type == String.class) {
            return (M) text;
        }
        if (type == org.json.JSONObject.class) {
            return (M) new org.json.JSONObject(text);
        }
        if (type == JSONObject.class) {
            return (M) JSON.parseObject(text);
        }
        return JSON.parseObject(text, type);
    }

    static <M> RequestDetail detailOf(CTHTTPRequest<M> request) {
        RequestDetail detail = new RequestDetail();
        detail.method = request.method;
        detail.timeout = request.timeout > 0 ? request.timeout : 15000;
        detail.requestTag = request.getRequestTag();
        detail.traceIDV2 = request.traceIDV2;
        detail.httpHeaders = new HashMap<>(HttpConfig.getCommonHeaders());
        if (request.httpHeaders != null) {
            detail.httpHeaders.putAll(request.httpHeaders);
        }
        if (request.body instanceof byte[]) {
            detail.url = request.url;
            detail.bodyBytes = (byte[]) request.body;
            return detail;
        }
        JSONObject json = toJson(request.body);
        if (json != null && request.isSoa() && request.useCommonHead && !json.containsKey("head")) {
            JSONObject head = HttpConfig.getHttpParamsPolicy().getSOAHead();
            if (request.soaExtensions != null && !request.soaExtensions.isEmpty()) {
                JSONArray extension = new JSONArray();
                for (CTHTTPRequest.SOAExtension item : request.soaExtensions) {
                    JSONObject entry = new JSONObject();
                    entry.put("name", item.name);
                    entry.put("value", item.value);
                    extension.add(entry);
                }
                head.put("extension", extension);
            }
            json.put("head", head);
        }
        if (request.method == CTHTTPRequest.HTTPMethod.GET) {
            detail.url = json == null ? request.url : withQuery(request.url, json);
            detail.bodyBytes = new byte[0];
        } else {
            detail.url = request.url;
            String text = json != null ? json.toJSONString() : request.body == null ? "{}" : String.valueOf(request.body);
            detail.bodyBytes = text.getBytes(StandardCharsets.UTF_8);
        }
        return detail;
    }

    /** A body as a JSON object: JSON text, a Map, or a bean's fields (those marked @ParamsIgnore left out). */
    public static JSONObject toJson(Object body) {
        if (body == null) {
            return new JSONObject();
        }
        if (body instanceof String) {
            Object parsed = JSON.parse((String) body);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        }
        if (body instanceof org.json.JSONObject) {
            return JSON.parseObject(body.toString());
        }
        if (body instanceof Map) {
            return (JSONObject) JSON.toJSON(body);
        }
        JSONObject json = new JSONObject();
        if (!(body instanceof BaseHTTPRequest)) {
            Object converted = JSON.toJSON(body);
            if (converted instanceof JSONObject) {
                json.putAll((JSONObject) converted);
            }
        }
        for (Class<?> type = body.getClass(); type != null && type != Object.class && type != BaseHTTPRequest.class;
             type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                if (field.isAnnotationPresent(ParamsIgnore.class)) {
                    json.remove(field.getName());
                    continue;
                }
                if (body instanceof BaseHTTPRequest && !json.containsKey(field.getName())) {
                    try {
                        field.setAccessible(true);
                        json.put(field.getName(), JSON.toJSON(field.get(body)));
                    } catch (Exception e) {
                        // a field that can't be read is left out
                    }
                }
            }
        }
        return json;
    }

    private static String withQuery(String url, JSONObject json) {
        StringBuilder builder = new StringBuilder(url);
        boolean first = !url.contains("?");
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            Object value = entry.getValue();
            builder.append(first ? '?' : '&');
            first = false;
            try {
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value instanceof String ? (String) value : JSON.toJSONString(value), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }

    private static String cookieOf(String url) {
        try {
            return android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void saveCookies(String url, List<String> cookies) {
        try {
            for (String cookie : cookies) {
                android.webkit.CookieManager.getInstance().setCookie(url, cookie);
            }
        } catch (RuntimeException e) {
            // no cookie store in this process
        }
    }
}
