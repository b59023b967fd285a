/*
 * Adapts the package's HttpRequest and HttpResponse types to OkHttp. performRequest converts the
 * request and runs it synchronously on a client built with the configured timeouts. It then wraps
 * the status line, headers and body stream in an HttpResponse. Any failure comes out as an
 * HttpException.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class OkHttpAdapter implements HttpAdapter {
    private final OkHttpClient httpClient;

    OkHttpAdapter(DefaultDownloadConfig config){
        // Config timeouts are taken as milliseconds; one client is built per adapter and shared by
        // all of its requests.
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 包内方法，将 HttpRequest 转换为 OkHttp 的格式
     *
     * @param request HttpRequest 格式的 HTTP 请求包
     * @return OkHttp 格式的请求包
     */
    private static Request toOkHttpRequest(HttpRequest request) {
        final Headers headers = Headers.of(request.getHeaders());
        // No request body is sent; OkHttp rejects a null body for methods that need one, and
        // performRequest turns that into an HttpException with code -1.
        return new Request.Builder()
                .url(request.getUrl())
                .headers(headers)
                .method(request.getMethod(), null)
                .build();
    }

    /**
     * 包内方法，将 OkHttp 的响应包格式转换为 HttpResponse 格式
     *
     * @param response OkHttp 格式的响应包
     * @return HttpResponse 格式的响应包
     */
    private static HttpResponse toHttpResponse(Response response) throws IOException {
        final int code = response.code();
        final String message = response.message();
        final String protocol = response.protocol().toString();
        final StatusLine statusLine = new StatusLine(code, message, protocol);
        final Map<String, List<String>> headers = response.headers().toMultimap();
        // The body stream is neither read nor closed here; whoever receives the HttpResponse must
        // close it to free the connection.
        final ResponseBody okHttpResponseBody = response.body();
        if(okHttpResponseBody == null){
            // Raised as an IOException so performRequest reports it like a network error.
            throw new IOException("okhttp response body is null");
        }
        final ctrip.business.filedownloader.http.ResponseBody responseBody =
                new ctrip.business.filedownloader.http.ResponseBody(okHttpResponseBody.byteStream());
        return new HttpResponse(statusLine, headers, responseBody);
    }

    @Override
    public HttpResponse performRequest(HttpRequest request) throws HttpException {
        Precondition.checkNotNull(request);
        try {
            final Request okHttpRequest = toOkHttpRequest(request);
            final Response okHttpResponse = httpClient
                    .newCall(okHttpRequest)
                    .execute();
            return toHttpResponse(okHttpResponse);
        } catch (IOException e) {
            // IOExceptions keep their cause inside the HttpException; anything else, such as a URL
            // that Request.Builder rejects, keeps only its message under code -1.
            throw new HttpException(e);
        } catch (Exception e){
            throw new HttpException(-1, e.getMessage());
        }
    }
}
