package ctrip.business.filedownloader.utils;

/**
 * HTTP 头的拼装
 */
public final class HttpHeader {
    private HttpHeader() {
    }

    /** The Range value for bytes start..end, both included: "bytes=start-end". */
    public static String createRange(long start, long end) {
        return "bytes=" + start + "-" + end;
    }
}
