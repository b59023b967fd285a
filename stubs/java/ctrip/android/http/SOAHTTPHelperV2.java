// Stand-in for the travel platform's HTTP client library: sends a SOA request bean to its soa2
// URL through CTHTTPClient and hands the parsed response bean to the callback on the main thread.
package ctrip.android.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

public class SOAHTTPHelperV2 {

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailed(BaseHTTPRequest request, Exception e);
    }

    private static final SOAHTTPHelperV2 instance = new SOAHTTPHelperV2();
    private final Map<String, CTHTTPRequest<?>> requests = new ConcurrentHashMap<>();

    public static SOAHTTPHelperV2 getInstance() {
        return instance;
    }

    public <T> String sendRequest(final BaseHTTPRequest request, Class<T> responseClass, final HttpCallback<T> callback) {
        final CTHTTPRequest<T> httpRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request, responseClass);
        httpRequest.isSOA(true);
        if (request.getTimeout() > 0) {
            httpRequest.timeout(request.getTimeout());
        }
        final String tag = httpRequest.getRequestTag();
        requests.put(tag, httpRequest);
        CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<T>() {
            @Override
            public void onResponse(CTHTTPResponse<T> response) {
                requests.remove(tag);
                if (callback != null) {
                    callback.onSuccess(response.responseBean);
                }
            }

            @Override
            public void onError(CTHTTPError<T> error) {
                requests.remove(tag);
                if (callback != null) {
                    callback.onFailed(request, error.exception);
                }
            }
        });
        return tag;
    }

    public void cancelRequest(String tag) {
        if (tag == null) {
            return;
        }
        CTHTTPRequest<?> request = requests.remove(tag);
        if (request != null) {
            CTHTTPClient.getInstance().cancelRequest(request);
        }
    }
}
