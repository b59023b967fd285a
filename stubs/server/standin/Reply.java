// Stand-in for the travel platform's HTTP services: a reply of the local stand-in server with its
// status, content type, headers and body.
package standin;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, data);
    }

    /** A reply with an HTTP error status, e.g. error(500, "boom"). */
    public static Reply error(int status, String message) {
        return new Reply(status, "text/plain; charset=utf-8", String.valueOf(message).getBytes(StandardCharsets.UTF_8));
    }

    public int status() {
        return status;
    }

    public byte[] body() {
        return body;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Sets a cookie for every host, e.g. cookie("cticket", "abc"). */
    public Reply cookie(String name, String value) {
        String line = name + "=" + value + "; Path=/";
        headers.merge("Set-Cookie", line, (a, b) -> a + "\n" + b);
        return this;
    }
}
