/*
 * Performs a blocking HTTPS GET and returns the status code and body as an HttpResponse. The
 * caller supplies a base URL and a parameter map, and may add headers through chained addHeader
 * calls before execute. execute appends the URL-encoded query to the URL and logs the full URL. It
 * opens the connection with 10 second connect and read timeouts and copies every stored header. It
 * reads the body as UTF-8, then always closes the stream and disconnects. Only https URLs work,
 * because the connection is cast to HttpsURLConnection.
 */
package net.jalvovia;

import com.google.firebase.crashlytics.internal.concurrency.CrashlyticsWorkers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import crashlytics.Logger2;

public class HttpGetRequest {

    private final String url;
    /**
     * Keys and values are treated as Strings; a non-String value makes the cast in
     * buildQueryString throw ClassCastException.
     */
    private final Map params;
    private final Map headers;

    public HttpGetRequest(String url, Map params) {
        this.url = url;
        this.params = params;

        // Starts empty; addHeader fills it, and a repeated key replaces the earlier value.
        headers = new HashMap();
    }

    /**
     * Builds the query string from the given parameters, without a leading '?'.
     *
     * @return The generated query string, or an empty string if there are no parameters.
     * @throws UnsupportedEncodingException
     */
    private String buildQueryString(Map params)
            throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        // Pairs come out in the map's own iteration order, which for a HashMap is not the order
        // they were inserted.
        Iterator<Map.Entry<String, String>> entryIterator = params.entrySet().iterator();
        if (!entryIterator.hasNext()) {
            return "";
        }
        Map.Entry entry = entryIterator.next();
        // Keys are appended as given and only values are encoded; a null value becomes an empty
        // value, e.g. {a: "x y", b: null} gives "a=x+y&b=" (in some order).
        query.append(entry.getKey()).append("=")
                .append(entry.getValue() != null ? URLEncoder
                        .encode((String) entry.getValue(), "UTF-8") : "");

        // Now do the rest
        while (entryIterator.hasNext()) {
            entry = entryIterator.next();
            query
                    .append("&").append((String) entry.getKey()).append("=")
                    .append(entry.getValue() != null ? URLEncoder
                            .encode((String) entry.getValue(), "UTF-8") : "");
        }
        return query.toString();
    }

    private String buildUrl(String baseUrl, Map map)
            throws UnsupportedEncodingException {
        String query = buildQueryString(map);
        // No parameters leave the URL unchanged, without a trailing '?'.
        if (query.isEmpty()) {
            return baseUrl;
        } else if (baseUrl.contains("?")) {
            return baseUrl + (baseUrl.endsWith("&") ? query : "&" + query);
        }
        return baseUrl + "?" + query;
    }

    private String readStream(InputStream in)
            throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

        char[] buffer = new char[8192];
        StringBuilder sb = new StringBuilder();
        int read = 0;
        // Appends only the characters actually read, so a final partial buffer adds no stale
        // characters.
        while ((read = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    public HttpResponse execute()
            throws IOException {

        CrashlyticsWorkers.checkBlockingThread();
        HttpsURLConnection connection = null;
        InputStream in = null;
        try {
            String urlString = buildUrl(url, params);

            // The logged URL includes the full query, parameter values included.
            Logger2.getInstance().info("GET Request URL: " + urlString);
            URL url = new URL(urlString);

            connection = (HttpsURLConnection) url.openConnection();

            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod("GET");

            // Add stored headers for the request
            Set<Map.Entry<String, String>> set = headers.entrySet();
            for (Map.Entry<String, String> entry : set) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }

            connection.connect();

            // The response code is read first; for error codes the standard connection throws
            // IOException from getInputStream, so those reach the caller as an exception, not as
            // an HttpResponse.
            int responseCode = connection.getResponseCode();

            String responseString = null;
            in = connection.getInputStream();

            if (in != null) {
                responseString = readStream(in);
            }

            return new HttpResponse(responseCode, responseString);
        } finally {
            if (in != null)
                in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Store a new header and value for the HTTP request.
     */
    public HttpGetRequest addHeader(String key, String value) {
        // Returns this so headers can be chained before execute; headers added after execute apply
        // only to a later execute.
        headers.put(key, value);
        return this;
    }

}
