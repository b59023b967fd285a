package android.common.lib.network.okhttp.callback;

import okhttp3.Call;

/**
 * Receives a response body as a string, or the error that ended the call.
 */
public abstract class StringCallback {

    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
