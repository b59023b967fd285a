package ctrip.business.proxy;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers resource requests (images and the like) from somewhere other than the network.
 */
public interface IHttpResourceRequestProxy {
    /**
     * The response for the request, or null to let it go to the network.
     */
    Response proxyResourceRequest(Request request, boolean isImage);

    /**
     * Told of each resource response that came from the network instead.
     */
    void markNoProxyHttpResourceResponse(String url, boolean isPost, boolean isImage, int code, String message, long time);
}
