// Stand-in for the travel platform's HTTP services: one request that reached the local stand-in
// server, with its query, form, JSON and multipart values read for the handlers.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    /** One part of a multipart/form-data body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final List<String> segments;
    private JSONObject json;
    private Map<String, String> form;
    private List<Part> parts;

    Request(String method, String host, String path, String rawQuery, Map<String, List<String>> headers,
            byte[] body, List<String> segments) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = decodeForm(rawQuery);
        this.headers = headers;
        this.body = body;
        this.segments = segments;
    }

    public String method() {
        return method;
    }

    /** The host name the client asked for, without the port. */
    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** The parts of the path that a route left open: a prefix route's rest, a soa2 route's code and operation. */
    public List<String> segments() {
        return segments;
    }

    public String query(String name) {
        return query.get(name);
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    /** A cookie the client sent, or null. */
    public String cookie(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Cookie")) {
                continue;
            }
            for (String line : entry.getValue()) {
                for (String pair : line.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty object when the body is no JSON object. */
    public JSONObject json() {
        if (json == null) {
            JSONObject parsed = null;
            try {
                Object value = JSON.parse(text());
                if (value instanceof JSONObject) {
                    parsed = (JSONObject) value;
                }
            } catch (RuntimeException ignored) {
                // not JSON
            }
            json = parsed != null ? parsed : new JSONObject();
        }
        return json;
    }

    /** The url-encoded form fields of the body. */
    public Map<String, String> form() {
        if (form == null) {
            String type = header("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decodeForm(text()) : new LinkedHashMap<>();
        }
        return form;
    }

    /** A value by name from the query, else the form body, else the JSON body (as text). */
    public String param(String name) {
        String value = query.get(name);
        if (value == null) {
            value = form().get(name);
        }
        if (value == null && json().containsKey(name)) {
            value = json().getString(name);
        }
        if (value == null) {
            for (Part part : parts()) {
                if (part.fileName == null && name.equals(part.name)) {
                    value = part.text();
                }
            }
        }
        return value;
    }

    /** The parts of a multipart/form-data body. */
    public List<Part> parts() {
        if (parts == null) {
            parts = new ArrayList<>();
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (type != null && type.startsWith("multipart/") && at >= 0) {
                String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
                parseParts(("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private void parseParts(byte[] boundary) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headStart = start + boundary.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                return;
            }
            headStart += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return;
            }
            int next = indexOf(body, boundary, headEnd + 4);
            if (next < 0) {
                return;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring(13).trim();
                }
            }
            parts.add(new Part(name, fileName, contentType, data));
            start = next;
        }
    }

    private static String attribute(String line, String key) {
        for (String piece : line.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(key + "=")) {
                return trimmed.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                values.put(key, value);
            }
        }
        return values;
    }
}
