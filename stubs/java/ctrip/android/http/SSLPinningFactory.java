// Stand-in for the travel platform's HTTP client library: what an OkHttp client needs for TLS
// (socket factory, trust manager, interceptor) when certificate pinning is set up or turned off.
package ctrip.android.http;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;

public interface SSLPinningFactory {
    SSLSocketFactory provideSSLSocketFactory();

    Interceptor provideInterceptor();

    X509TrustManager provideTrustManager();
}
