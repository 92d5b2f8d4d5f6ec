/*
 * Stand-in for the shop's backend, for runs and tests of the app: one HTTP/1.1 request as read off
 * the wire (a plain proxy request with an absolute URI, or a request inside a CONNECT tunnel), with
 * its parameters from the query and a urlencoded body, and the answer written back the way the
 * app's parsers need it (exact "Set-Cookie" spelling, charset=utf-8, no caching).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Call {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** HTTP method (GET, POST, PUT, DELETE, CONNECT). */
    public String verb;
    /** Host name without port, from the absolute URI, the Host header or the tunnel. */
    public String host;
    public String path;
    /** The _method parameter, "" when absent. */
    public String action;
    /** Query parameters, then urlencoded body parameters (the query wins on a clash). */
    public final Map<String, String> params = new HashMap<>();
    /** Request headers, names in lower case. */
    public final Map<String, String> headers = new HashMap<>();
    public byte[] body = new byte[0];
    boolean close;
    private final OutputStream out;
    private final List<String> cookies = new ArrayList<>();

    private Call(OutputStream out) {
        this.out = out;
    }

    /** Reads one request, or null at the end of the connection. */
    static Call read(InputStream in, OutputStream out, String tunnelHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return null;
        String[] rl = line.split(" ");
        if (rl.length < 2) return null;
        Call c = new Call(out);
        c.verb = rl[0].toUpperCase(Locale.ROOT);
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int i = h.indexOf(':');
            if (i > 0) c.headers.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
        }
        c.close = "close".equalsIgnoreCase(c.header("connection")) || line.endsWith("HTTP/1.0");
        if ("100-continue".equalsIgnoreCase(c.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        c.body = readBody(in, c);
        String target = rl[1];
        String host = c.headers.containsKey("host") ? c.header("host") : tunnelHost;
        int scheme = target.indexOf("://");
        if (scheme > 0 && scheme < 6) {
            int slash = target.indexOf('/', scheme + 3);
            host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        } else if (c.verb.equals("CONNECT")) {
            host = target;
        }
        if (host == null) host = "";
        if (host.indexOf(':') >= 0) host = host.substring(0, host.indexOf(':'));
        c.host = host.toLowerCase(Locale.ROOT);
        int q = target.indexOf('?');
        c.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) c.parse(target.substring(q + 1));
        if (c.header("content-type").contains("x-www-form-urlencoded")) {
            c.parse(new String(c.body, StandardCharsets.UTF_8));
        }
        c.action = c.params.containsKey("_method") ? c.params.get("_method") : "";
        return c;
    }

    private void parse(String query) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != '\n') {
            if (ch < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
            if (ch != '\r') b.write(ch);
        }
        return b.toString(StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Call c) throws IOException {
        if (c.header("transfer-encoding").equalsIgnoreCase("chunked")) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) { }
                    break;
                }
                b.write(in.readNBytes(n));
                readLine(in);
            }
            return b.toByteArray();
        }
        String len = c.header("content-length");
        return len.isEmpty() ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }

    /** A header value, "" when absent. */
    public String header(String name) {
        String v = headers.get(name);
        return v == null ? "" : v;
    }

    /** A parameter; null when missing, empty or the text "null" (how the app leaves a filter unset). */
    public String p(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    public int i(String name, int def) {
        try {
            return Integer.parseInt(p(name));
        } catch (Exception e) {
            return def;
        }
    }

    /** Adds "Set-Cookie: nameValue; path=/" to the answer (the app keeps the part before ';'). */
    public void setCookie(String nameValue) {
        cookies.add(nameValue + "; path=/");
    }

    /** 200, the object as JSON (a Java null gives the JSON literal null). */
    public void json(Object o) throws IOException {
        send(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** 200, plain text. */
    public void text(String s) throws IOException {
        send(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A failure for StringRequest / MyHttpRequest callers: a non-2xx status with the message as a
     * plain text body, which becomes the app's error message. Never for GsonRequest endpoints.
     */
    public void fail(int status, String msg) throws IOException {
        send(status, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    /** Not logged in (or the session is unknown): 403 "请登录", which opens the app's login. */
    public void needLogin() throws IOException {
        fail(403, "请登录");
    }

    public void send(int status, String type, byte[] data) throws IOException {
        StringBuilder h = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        h.append("Content-Type: ").append(type).append("\r\n");
        h.append("Content-Length: ").append(data.length).append("\r\n");
        h.append("Cache-Control: no-cache, no-store\r\n");
        for (String cookie : cookies) h.append("Set-Cookie: ").append(cookie).append("\r\n");
        if (close) h.append("Connection: close\r\n");
        h.append("\r\n");
        out.write(h.toString().getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            default: return status < 400 ? "OK" : "Error";
        }
    }

    @Override
    public String toString() {
        return verb + " " + host + path + (action.isEmpty() ? "" : "?_method=" + action);
    }
}
