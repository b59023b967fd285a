// Stand-in for the common library's OkHttp helper: a callback that gets the answer's text.
package android.common.lib.network.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
