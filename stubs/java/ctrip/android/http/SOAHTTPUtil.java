// Stand-in for the travel platform's HTTP client library: small helpers around SOA answers.
package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class SOAHTTPUtil {

    /** Adds the "from" page to a URL as a query parameter; an empty from leaves the URL as it is. */
    public static String appendFrom(String url, String from) {
        if (url == null || from == null || from.isEmpty()) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + "from=" + java.net.URLEncoder.encode(from, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }

    /** The body bytes of an answer; the stand-in gateway sends its answers unencrypted. */
    public static byte[] decryptResponseIfNeed(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? new byte[0] : body.bytes();
    }

    /** Hands an anti-bot answer code (429-432) to the app's interceptor. */
    public static void anitBot(String errorCode) {
        IHttpRequestInterceptor interceptor = HttpConfig.getRequestInterceptor();
        if (interceptor != null) {
            interceptor.antiBot(errorCode);
        }
    }
}
