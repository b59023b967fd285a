/*
 * Keeps the status code, reason text and protocol of one response.
 */
package ctrip.business.filedownloader.http;

/**
 * HTTP 响应状态行
 */
public final class StatusLine {
    private final int code;
    private final String message;
    private final String protocol;

    public StatusLine(int code, String message, String protocol) {
        this.code = code;
        this.message = message;
        this.protocol = protocol;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Joins the three parts with spaces, e.g. "HTTP/1.1 206 Partial Content".
        return protocol + " " + code + " " + message;
    }
}
