/*
 * An OkHttp interceptor that logs to Logcat before and after passing the request down the chain,
 * and returns the response unchanged.
 */
package android.common.lib.network.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method, url and response code, and the body when asked to.
 */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag == null || tag.isEmpty() ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // peekBody copies at most 64 KiB of the body into a separate buffer, so the caller can
            // still read the full body from the returned response.
            Log.d(tag, response.code() + " " + response.peekBody(64 * 1024).string());
        } else {
            Log.d(tag, String.valueOf(response.code()));
        }
        return response;
    }
}
