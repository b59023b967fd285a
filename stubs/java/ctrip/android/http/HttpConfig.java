// Stand-in for the travel platform's HTTP client library: the settings the app gives the HTTP
// clients at start (base URL, headers, cookies, SOA head, logging hooks).
package ctrip.android.http;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.httpv2.params.DefaultCTHTTPParamsPolicy;
import ctrip.android.httpv2.params.DefaultCTHTTPUrlPolicy;

public class HttpConfig {

    public static class HttpConfigOptions {
        boolean autoSetCookie = true;
        boolean debugMode;
        boolean sslPinningEnable;
        DefaultCTHTTPParamsPolicy paramsPolicy;
        DefaultCTHTTPUrlPolicy urlPolicy;
        Map<String, String> customerHeader;

        public HttpConfigOptions setAutoSetCookie(boolean autoSetCookie) {
            this.autoSetCookie = autoSetCookie;
            return this;
        }

        public HttpConfigOptions setHttpParamsPolicy(DefaultCTHTTPParamsPolicy policy) {
            this.paramsPolicy = policy;
            return this;
        }

        public HttpConfigOptions setUrlPolicy(DefaultCTHTTPUrlPolicy policy) {
            this.urlPolicy = policy;
            return this;
        }

        public HttpConfigOptions setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public HttpConfigOptions setSslPinningEnable(boolean enable) {
            this.sslPinningEnable = enable;
            return this;
        }

        public HttpConfigOptions setCustomerHeader(Map<String, String> header) {
            this.customerHeader = header;
            return this;
        }
    }

    private static IBaseUrlFactory baseUrlFactory;
    private static IHttpHeaderFactory headerFactory;
    private static ILoggerFactory loggerFactory;
    private static IHttpRequestInterceptor requestInterceptor;
    private static boolean debug;
    private static HttpConfigOptions options = new HttpConfigOptions();

    public static void init(IBaseUrlFactory urlFactory, IHttpHeaderFactory httpHeaderFactory, ILoggerFactory logger,
                            IHttpRequestInterceptor interceptor, boolean isDebug) {
        baseUrlFactory = urlFactory;
        headerFactory = httpHeaderFactory;
        loggerFactory = logger;
        requestInterceptor = interceptor;
        debug = isDebug;
    }

    /** Takes the options the network configuration is started with (NetworkConfigManager.init). */
    public static void init(HttpConfigOptions configOptions) {
        if (configOptions != null) {
            options = configOptions;
            debug = debug || configOptions.debugMode;
        }
    }

    public static DefaultCTHTTPParamsPolicy getHttpParamsPolicy() {
        if (options.paramsPolicy == null) {
            options.paramsPolicy = new DefaultCTHTTPParamsPolicy();
        }
        return options.paramsPolicy;
    }

    public static DefaultCTHTTPUrlPolicy getUrlPolicy() {
        if (options.urlPolicy == null) {
            options.urlPolicy = new DefaultCTHTTPUrlPolicy();
        }
        return options.urlPolicy;
    }

    /** The base URL that a soa2 path ("code/operation") is appended to. */
    public static String getBaseUrl(String path, boolean https) {
        if (baseUrlFactory != null) {
            String base = baseUrlFactory.getBaseUrl(path, https);
            if (base != null && !base.isEmpty()) {
                return base;
            }
        }
        return getUrlPolicy().getBaseUrl(true);
    }

    /** The full URL of a path: an absolute URL stays as it is, a soa2 path gets the base URL. */
    public static String toUrl(String pathOrUrl) {
        if (pathOrUrl == null) {
            return "";
        }
        String trimmed = pathOrUrl.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        String base = getBaseUrl(trimmed, true);
        if (base.endsWith("/") && trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return base + trimmed;
    }

    /** The headers every request carries: the app's header factory, the customer headers, the user agent. */
    public static Map<String, String> getCommonHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (headerFactory != null) {
            if (headerFactory.getHttpHeaders() != null) {
                headers.putAll(headerFactory.getHttpHeaders());
            }
            if (headerFactory.getUserAgent() != null) {
                headers.put("User-Agent", headerFactory.getUserAgent());
            }
        }
        if (options.customerHeader != null) {
            headers.putAll(options.customerHeader);
        }
        return headers;
    }

    public static boolean autoSetCookie() {
        if (requestInterceptor != null) {
            return requestInterceptor.autoSetCookie();
        }
        return options.autoSetCookie;
    }

    public static IHttpRequestInterceptor getRequestInterceptor() {
        return requestInterceptor;
    }

    public static void log(String traceCode, Number value, HashMap<String, String> tags) {
        if (loggerFactory != null && loggerFactory.logOpen()) {
            loggerFactory.log(traceCode, value, tags);
        }
    }

    public static boolean isDebug() {
        return debug;
    }
}
