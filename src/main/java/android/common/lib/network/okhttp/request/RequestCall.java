/*
 * Turns the builder's parts into one immutable POST when constructed; execute enqueues it on the
 * shared OkHttpUtils client, so the callback runs on an OkHttp dispatcher thread, not the
 * caller's.
 */
package android.common.lib.network.okhttp.request;

import android.common.lib.network.okhttp.OkHttpUtils;
import android.common.lib.network.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One built request; execute sends it and reports the body or the failure to the callback.
 */
public class RequestCall {
    private final Request request;

    public RequestCall(String url, String content, MediaType mediaType, Object tag, Map<String, String> headers) {
        // The whole content string becomes the body, with mediaType as its content type.
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        this.request = builder.build();
    }

    public void execute(final StringCallback callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is reported as an IOException carrying the code, e.g.
                        // "HTTP 404", and the body is not read.
                        callback.onError(call, new IOException("HTTP " + response.code()), 0);
                        return;
                    }
                    // Every path passes id 0 to the callback.
                    callback.onResponse(response.body() == null ? "" : response.body().string(), 0);
                } catch (IOException e) {
                    callback.onError(call, e, 0);
                } finally {
                    // Closed in finally so the connection is released whether the body was read,
                    // refused or failed.
                    response.close();
                }
            }
        });
    }
}
