/*
 * Stand-in for the OkHttp image fetcher of the image pipeline build the app was made with: it
 * fetches image URLs with the app's OkHttp client and user agent, adds the UBT visitor id and,
 * where the app asks for it, a Referer header.
 */
package com.facebook.imagepipeline.backends.okhttp3;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkFetcher extends BaseNetworkFetcher<OkHttpNetworkFetcher.OkHttpNetworkFetchState> {

    public interface ImgOkHttpReqCallback {
        boolean needAddReferer(Uri imageUri);
    }

    /**
     * Fresco's own fetch state also keeps submit, response and completion times for the fetcher's
     * timing extras; this stub keeps none and reports no such extras.
     */
    public static class OkHttpNetworkFetchState extends FetchState {
        public OkHttpNetworkFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
            super(consumer, producerContext);
        }
    }

    private final OkHttpClient client;
    private final String userAgent;
    private String ubtVid;
    private ImgOkHttpReqCallback imgOkHttpReqCallback;

    public OkHttpNetworkFetcher(OkHttpClient client, String userAgent) {
        this.client = client;
        this.userAgent = userAgent;
    }

    public void setUBTVid(String ubtVid) {
        this.ubtVid = ubtVid;
    }

    public void setImgOkHttpReqCallback(ImgOkHttpReqCallback callback) {
        this.imgOkHttpReqCallback = callback;
    }

    @Override
    public OkHttpNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new OkHttpNetworkFetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final OkHttpNetworkFetchState fetchState, final Callback callback) {
        Uri uri = fetchState.getUri();
        // Fresco adds a Range header when the image request names a byte range; this stub never
        // sets one and asks for the whole image.
        Request.Builder builder = new Request.Builder().url(uri.toString()).get();
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        if (ubtVid != null) {
            builder.header("x-ubt-vid", ubtVid);
        }
        if (imgOkHttpReqCallback != null && imgOkHttpReqCallback.needAddReferer(uri)) {
            builder.header("Referer", uri.getScheme() + "://" + uri.getHost() + "/");
        }
        final Call call = client.newCall(builder.build());
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // Fresco moves this cancel off the main thread; this stub cancels on whichever
                // thread requests it.
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    long length = body.contentLength();
                    callback.onResponse(body.byteStream(), length < 0 ? -1 : (int) length);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }
}
