/*
 * Volley request whose result is the response body as text. The body bytes are decoded with the
 * charset named in the response headers, and the listener given at construction receives that
 * string on delivery. An IOException while performing the request is rethrown as a VolleyError
 * carrying the network-check message, with the original exception as its cause. When cookieName is
 * set, the first cookie from the Set-Cookie header is saved in ShareProUtil under that key during
 * parsing, which Volley runs before delivery, so the cookie is stored before the listener runs.
 */
package com.ralrora.zhongju.net;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 返回字符串的请求。
 * 失败时错误信息为服务器返回的文字（如"请登录"），连不上服务器时为"请检查网络"。
 */
public class StringRequest extends Request<String> {
    /**
     * Used only to reach ShareProUtil when a cookie has to be saved.
     */
    private Context mContext;
    private final Response.Listener<String> mListener;

    /*
    不为空时把返回的cookie（name=value）存到ShareProUtil的这个键下
    */
    public String cookieName;

    public StringRequest(Context context, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(context, Method.GET, url, listener, errorListener);
    }

    public StringRequest(Context context, String url, String cookieName,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(context, Method.GET, url, listener, errorListener);
        this.cookieName = cookieName;
    }

    public StringRequest(Context context, int method, String url,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected NetworkResponse performRequest() throws Exception {
        try {
            return super.performRequest();
        } catch (IOException e) {
            // Only IOException is translated here; any other exception passes through unchanged.
            VolleyError error = new VolleyError("请检查网络");
            error.initCause(e);
            throw error;
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Falls back to the platform default charset when the header names one the runtime
            // cannot decode.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        if (!StringUtil.isEmpty(cookieName)) {
            String setCookie = response.headers.get("Set-Cookie");
            if (!StringUtil.isEmpty(setCookie)) {
                // 只取第一个cookie的name=value
                String cookie = setCookie.split(";")[0].split(", ")[0].trim();
                ShareProUtil.getInstance(mContext).putValue(cookieName, cookie);
            }
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
