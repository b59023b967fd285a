// Stand-in for the travel platform's HTTP client library: gives the base URL that a request path
// (e.g. "13953/userLogin") is appended to.
package ctrip.android.http;

public interface IBaseUrlFactory {
    String getBaseUrl(String pathUrl, boolean isHttps);
}
