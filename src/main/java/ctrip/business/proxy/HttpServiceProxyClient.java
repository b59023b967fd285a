package ctrip.business.proxy;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Gives the resource request proxy. No proxy source is part of this app, so every request goes
 * to the network.
 */
public class HttpServiceProxyClient {
    private static final HttpServiceProxyClient INSTANCE = new HttpServiceProxyClient();

    private final IHttpResourceRequestProxy networkProxy = new IHttpResourceRequestProxy() {
        @Override
        public Response proxyResourceRequest(Request request, boolean isImage) {
            return null;
        }

        @Override
        public void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isImage, int code, String message, long time) {
        }
    };

    public static HttpServiceProxyClient getInstance() {
        return INSTANCE;
    }

    public IHttpResourceRequestProxy getHttpResourceRequestProxy() {
        return networkProxy;
    }
}
