// Stand-in for the travel platform's HTTP client library: why a CTHTTPClient request failed.
// errorCode: -102 connection failed, -103 timed out, -104 HTTP error status, -105 answer not
// readable, -109 other I/O error (the callers treat -100, -102, -103 and -109 as network trouble).
package ctrip.android.httpv2;

public class CTHTTPException extends Exception {
    public static final int CONNECT_FAIL = -102;
    public static final int TIMEOUT = -103;
    public static final int HTTP_STATUS_ERROR = -104;
    public static final int PARSE_ERROR = -105;
    public static final int IO_ERROR = -109;

    public int errorCode;

    public CTHTTPException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /** The body of the failed answer (an HTTP error status), or null. */
    public byte[] getResponseRawBodyData() {
        if (getCause() instanceof ctrip.android.http.SOAIOExceptionV2) {
            try {
                return ((ctrip.android.http.SOAIOExceptionV2) getCause()).response.peekBody(Long.MAX_VALUE).bytes();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
