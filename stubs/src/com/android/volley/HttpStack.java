/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: the HTTP transport of a request, on java.net.HttpURLConnection (so the JVM's
 * proxy settings http(s).proxyHost/proxyPort apply).
 */
package com.android.volley;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sends a Request over HttpURLConnection with a fixed 10-second timeout and returns its status,
 * body and headers; Volley's HttpStack is instead an interface, implemented by HurlStack.
 */
class HttpStack {
    private static final int TIMEOUT_MS = 10000;

    static NetworkResponse perform(Request<?> request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestMethod(methodName(request.getMethod()));
            for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new NetworkResponse(status, readAll(in), readHeaders(conn));
        } finally {
            conn.disconnect();
        }
    }

    private static String methodName(int method) {
        switch (method) {
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            // Any other method code, including Volley's HEAD, OPTIONS, TRACE and PATCH, is sent as
            // GET, whereas Volley's HurlStack sends those verbs.
            default:
                return "GET";
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        if (in == null) {
            return new byte[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Header names in their usual spelling ("Set-Cookie"), looked up without regard to case; a
     * header that comes several times keeps every value, in the order sent, joined with ", ".
     */
    private static Map<String, String> readHeaders(HttpURLConnection conn) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; conn.getHeaderField(i) != null; i++) {
            String name = conn.getHeaderFieldKey(i);
            if (name == null) {
                continue;
            }
            String value = conn.getHeaderField(i);
            String old = headers.get(name);
            headers.put(canonical(name), old == null ? value : old + ", " + value);
        }
        return headers;
    }

    private static String canonical(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        boolean start = true;
        for (char c : name.toCharArray()) {
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = c == '-';
        }
        return sb.toString();
    }
}
