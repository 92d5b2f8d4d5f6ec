package com.obsalin.android.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 广告数据请求
 */
public class MyHttpRequest {

    private static final int TIMEOUT = 10000;

    /**
     * GET请求广告数据，结果在主线程回调
     *
     * @param type   广告类型(0:开屏/插屏/贴片 1:嵌入)
     * @param url    广告服务地址
     * @param adId   广告位ID
     * @param userId 用户标识
     */
    public static void sendGet(final int type, final String url, final String adId, final String userId,
                               final ManagerCallBack<String> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    StringBuilder query = new StringBuilder(url);
                    query.append(url.contains("?") ? "&" : "?").append("type=").append(type);
                    appendParam(query, "adId", adId);
                    appendParam(query, "userId", userId);
                    conn = (HttpURLConnection) new URL(query.toString()).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        in.close();
                        result = out.toString("UTF-8");
                        if (result.trim().length() == 0) {
                            result = null;
                            error = "empty response";
                        }
                    } else {
                        error = "http " + code;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String content = result;
                final String msg = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            callBack.onSuccess(content);
                        } else {
                            callBack.onFailure(msg);
                        }
                    }
                });
            }
        }).start();
    }

    private static void appendParam(StringBuilder query, String name, String value)
            throws UnsupportedEncodingException {
        if (value != null) {
            query.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }
}
