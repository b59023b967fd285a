// Stand-in for the travel platform's HTTP client library: why a CtripHTTPClientV2 request failed
// (the I/O error, or a SOAIOExceptionV2 carrying a non-2xx response).
package ctrip.android.http;

public class CtripHttpFailure {
    private final Exception exception;

    public CtripHttpFailure(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
