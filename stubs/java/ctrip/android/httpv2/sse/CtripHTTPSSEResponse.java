// Stand-in for the travel platform's HTTP client library: what a server-sent-events listener is
// given on open and for each event.
package ctrip.android.httpv2.sse;

public class CtripHTTPSSEResponse {
    public int statusCode;
    public String responseId;
    public String responseType;
    public String responseData;
    public CtripHTTPSSELoadType loadType;

    public static class Builder {
        private final CtripHTTPSSEResponse response = new CtripHTTPSSEResponse();

        public Builder statusCode(int statusCode) {
            response.statusCode = statusCode;
            return this;
        }

        public Builder responseId(String id) {
            response.responseId = id;
            return this;
        }

        public Builder responseType(String type) {
            response.responseType = type;
            return this;
        }

        public Builder responseData(String data) {
            response.responseData = data;
            return this;
        }

        public Builder loadType(CtripHTTPSSELoadType loadType) {
            response.loadType = loadType;
            return this;
        }

        public CtripHTTPSSEResponse build() {
            return response;
        }
    }
}
