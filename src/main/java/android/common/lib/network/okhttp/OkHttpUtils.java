package android.common.lib.network.okhttp;

import android.common.lib.network.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

/**
 * The IM library's HTTP front door over one shared OkHttp client.
 */
public class OkHttpUtils {
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    /**
     * Sets the client every later request uses; the first client wins until it is replaced.
     */
    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            instance = new OkHttpUtils(client);
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(null);
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * A POST whose body is a string.
     */
    public static OkHttpRequestBuilder postString() {
        return new OkHttpRequestBuilder();
    }
}
