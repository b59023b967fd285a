// Stand-in for the travel platform's HTTP client library: the failure of a request whose answer
// came back with an HTTP error status; it keeps that answer.
package ctrip.android.http;

import java.io.IOException;

import okhttp3.Response;

public class SOAIOExceptionV2 extends IOException {
    public final Response response;

    public SOAIOExceptionV2(Response response) {
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }
}
