/*
 * Runs each HTTP request on a background thread with HttpURLConnection and posts the outcome to
 * the main thread. Every public overload funnels into the private send. That method appends query
 * params to the URL, copies headers, and writes body params as a UTF-8 form for POST, PUT, or any
 * request that has body params. It then reads the response in the charset given by its
 * Content-Type. Only the sendPost overload that takes a cookie name stores a cookie, and only
 * after a 2xx status.
 */
package com.ralrora.zhongju.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 发送RequestParams（查询参数、表单参数、请求头）的HTTP请求，在主线程回调ManagerCallBack：
 * 2xx时onSuccess(返回内容)；否则onFailure(服务器返回的文字，没有内容时为"没有得到返回数据")；
 * 连不上服务器时onFailure("请检查网络")。
 */
public class MyHttpRequest {
    /**
     * Applied separately to connecting and to reading, so one request may wait up to 15 s for
     * each.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * The cached pool reuses idle threads and starts new ones as needed, with no upper limit;
     * daemon threads do not keep the VM from exiting.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MyHttpRequest");
            t.setDaemon(true);
            return t;
        }
    });

    public static void sendGet(RequestParams params, String url, ManagerCallBack<String> callBack) {
        send(HttpRequest.HttpMethod.GET, params, url, null, null, callBack);
    }

    public static void sendPost(RequestParams params, String url, ManagerCallBack<String> callBack) {
        send(HttpRequest.HttpMethod.POST, params, url, null, null, callBack);
    }

    /**
     * 返回的cookie（name=value）存到ShareProUtil的cookieName键下
     */
    public static void sendPost(Context context, RequestParams params, String url, String cookieName,
                                ManagerCallBack<String> callBack) {
        send(HttpRequest.HttpMethod.POST, params, url, context, cookieName, callBack);
    }

    public static void send(HttpRequest.HttpMethod method, RequestParams params, String url,
                            ManagerCallBack<String> callBack) {
        send(method, params, url, null, null, callBack);
    }

    /**
     * The work runs on a pool thread, and params must not be null, because headers, body and query
     * params are all read from it there.
     */
    private static void send(final HttpRequest.HttpMethod method, final RequestParams params, final String url,
                             final Context context, final String cookieName, final ManagerCallBack<String> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String text;
                try {
                    // A malformed URL also ends in the IOException branch below.
                    HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl(url, params)).openConnection();
                    try {
                        conn.setConnectTimeout(TIMEOUT_MS);
                        conn.setReadTimeout(TIMEOUT_MS);
                        conn.setUseCaches(false);
                        conn.setRequestMethod(method.name());
                        for (Map.Entry<String, String> header : params.getHeaders()) {
                            // A null header value is sent as an empty string.
                            conn.setRequestProperty(header.getKey(), header.getValue() == null ? "" : header.getValue());
                        }
                        // Example: a POST with no body params still sends an empty form body with
                        // the form Content-Type.
                        if (method == HttpRequest.HttpMethod.POST || method == HttpRequest.HttpMethod.PUT
                                || !params.getBodyParams().isEmpty()) {
                            byte[] body = encode(params.getBodyParams()).getBytes("UTF-8");
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(body);
                            out.close();
                        }
                        int status = conn.getResponseCode();
                        // Example: status 201 succeeds, while 404 or 500 go to onFailure with the
                        // error body.
                        success = status >= 200 && status < 300;
                        // The error stream can be null, which read turns into an empty string; the
                        // charset defaults to UTF-8.
                        text = read(success ? conn.getInputStream() : conn.getErrorStream(), charset(conn.getContentType()));
                        if (success && context != null && cookieName != null) {
                            String cookie = firstSetCookie(conn);
                            if (cookie != null) {
                                // Example: "sid=abc; Path=/; HttpOnly" is stored as "sid=abc".
                                // Only the first Set-Cookie header is kept.
                                ShareProUtil.getInstance(context).putValue(cookieName, cookie.split(";")[0].trim());
                            }
                        }
                        // A successful but empty body is passed to onSuccess as "".
                        if (!success && text.length() == 0) {
                            text = "没有得到返回数据";
                        }
                    } finally {
                        // Runs whether or not reading threw, so the connection is released before
                        // the callback is posted.
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    // Any IOException ends up here, including an unknown charset name or a failed
                    // read, not only a missing network, and every such case reports the same text.
                    e.printStackTrace();
                    text = "请检查网络";
                }
                // Copied into finals so the main-thread Runnable can capture them.
                final boolean ok = success;
                final String result = text;
                // Callbacks run on the main thread, so callers may update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    /** 第一个Set-Cookie（头名不区分大小写） */
    private static String firstSetCookie(HttpURLConnection conn) {
        // The status line appears under a null key, which equalsIgnoreCase rejects, so it is
        // skipped.
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    private static String buildUrl(String url, RequestParams params) throws UnsupportedEncodingException {
        if (params.getQueryStringParams().isEmpty()) {
            return url;
        }
        // Example: "/list?x=1" with query k=v becomes "/list?x=1&k=v"; a URL without '?' gets "?"
        // instead of "&".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + encode(params.getQueryStringParams());
    }

    /**
     * Joins pairs as key=value separated by &, with both parts URL-encoded in UTF-8; null values
     * become empty and spaces become "+". Example: ("a","1"),("b",null) gives "a=1&b=".
     */
    private static String encode(List<Map.Entry<String, String>> pairs) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Returns the first charset parameter with quotes removed; for text/html; charset="GBK" that
     * is GBK, and a missing header or parameter gives UTF-8.
     */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim().replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks, closes it, and then decodes it; a null
     * stream gives an empty string.
     */
    private static String read(InputStream in, String charset) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString(charset);
    }
}
