// Stand-in for the travel platform's foundation library: one route request.
package ctrip.foundation.crouter.core;

import android.content.Context;

public class CTUriRequest {
    private Context context;
    private String url;
    private CTUriRequestParams params;
    private boolean urlMappingEnable = true;

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CTUriRequestParams getParams() {
        return params;
    }

    public boolean isUrlMappingEnable() {
        return urlMappingEnable;
    }

    public static class Builder {
        private final CTUriRequest request = new CTUriRequest();

        public Builder() {
            request.params = new CTUriRequestParams();
        }

        public Builder context(Context context) {
            request.context = context;
            return this;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder params(CTUriRequestParams params) {
            request.params = params == null ? new CTUriRequestParams() : params;
            return this;
        }

        /** A new request with the same context, URL, parameters and mapping switch. */
        public CTUriRequest copy(CTUriRequest source) {
            request.context = source.context;
            request.url = source.url;
            request.params = source.params;
            request.urlMappingEnable = source.urlMappingEnable;
            return request;
        }

        public CTUriRequest build() {
            return request;
        }
    }
}
