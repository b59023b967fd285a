package firewall;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON for the privacy firewall: rule downloads read the answer, log uploads do not.
 */
public class HttpClient {
    /**
     * Sends the JSON body as UTF-8 and requires an HTTP 200 reply. It returns the reply body as a
     * UTF-8 string when readResponse is true, and null otherwise. Any failure is thrown to the
     * caller, and the finally block disconnects the connection in every case.
     */
    public static String post(String url, String json, boolean readResponse) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Connect and read are each limited to 10000 ms, so one call can wait up to about 20
            // seconds before timing out.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any status other than 200 throws, including other 2xx codes such as 204. The finally
            // block still disconnects before the exception leaves the method.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + code);
            }
            // When the caller does not want the reply, the status check still runs, but the body
            // is never read.
            if (!readResponse) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
