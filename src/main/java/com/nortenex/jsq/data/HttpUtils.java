/*
 * Sends one blocking form POST with HttpURLConnection and returns the reply body as text. The form
 * is built and encoded first so its byte length is known, then written in fixed-length streaming
 * mode. The body is read only for status 200, and the finally block always disconnects.
 */
package com.nortenex.jsq.data;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    /**
     * Posts params as an url-encoded form, with timeoutMs for both connecting and reading.
     * Returns the body of a 200 reply, or null on any other status or error.
     */
    public static StringBuilder httpPost(String url, int timeoutMs, Map<String, String> params) {
        // Declared outside the try so finally can disconnect whatever was opened.
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in map iteration order; {a=1, b=x y} encodes as a=1&b=x+y.
            // A null map throws and ends as null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty one, key=, not dropped.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);

            // Blocking network I/O, so Android rejects calls from the main thread.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends this Content-Length and streams the body without buffering it; the write below
            // must match body.length exactly.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Any status but 200, other 2xx codes included, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            StringBuilder result = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line breaks, so a body with several lines comes back joined into
                // one.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            }
            return result;
        } catch (Exception e) {
            LogUtils.eLog("HttpUtils", "[httpPost]: " + e.getMessage());
            // Timeouts, I/O errors and bad URLs all end here as null, so callers cannot tell them
            // apart.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
