// Stand-in for the travel platform's HTTP client library: a failed CTHTTPClient request, with the
// HTTP status (-1 without an answer) and the exception.
package ctrip.android.httpv2;

public class CTHTTPError<M> {
    public int statusCode = -1;
    public CTHTTPException exception;
    public CTHTTPRequest<M> request;
}
