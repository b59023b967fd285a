// Stand-in for the common library's OkHttp helper: a built request, sent on the shared client;
// the callback hears of the result on the main thread.
package android.common.lib.network.okhttp.request;

import java.io.IOException;

import android.common.lib.network.okhttp.OkHttpUtils;
import android.common.lib.network.okhttp.callback.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                utils.runOnMainThread(() -> callback.onError(call, e, id));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        final IOException error = new IOException("request failed, response's code is : " + answer.code());
                        utils.runOnMainThread(() -> callback.onError(call, error, id));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(answer, id);
                    utils.runOnMainThread(() -> callback.onResponse(result, id));
                } catch (final Exception e) {
                    utils.runOnMainThread(() -> callback.onError(call, e, id));
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
