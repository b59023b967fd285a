package ctrip.business.imageloader.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When an https image request fails to connect, passes the failure on and does not retry it over http.
 */
public class ImageDowngradeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException e) {
            HttpUrl url = request.url();
            if (!url.isHttps()) {
                throw e;
            }
            throw e;
        }
    }
}
