/*
 * Wraps the input stream of a response body.
 */
package ctrip.business.filedownloader.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTTP 响应体
 */
public final class ResponseBody {
    private final InputStream inputStream;

    public ResponseBody(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * Close failures are swallowed, so this can run in cleanup paths without a try block of its
     * own.
     */
    public void close() {
        try {
            inputStream.close();
        } catch (IOException ignored) {
        }
    }
}
