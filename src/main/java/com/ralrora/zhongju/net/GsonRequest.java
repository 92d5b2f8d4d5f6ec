/*
 * Volley request that turns a response body into an object of a caller-given class with Gson and
 * hands it to a listener. Volley calls parseNetworkResponse, which builds a success or ParseError
 * result, and then deliverResponse passes a successful object on. With a cookie key set, parsing
 * also saves the first Set-Cookie value through ShareProUtil under that key. In the other
 * direction, setCookie fills headerMap, which getHeaders sends.
 */
package com.ralrora.zhongju.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GsonRequest<T> extends Request<T> {
    private Context mContext;
    private final Gson mGson;
    private final Class<T> mClass;
    private final Response.Listener<T> mListener;
    /**
     * Sent by getHeaders; it is empty until setCookie adds a Cookie entry.
     */
    Map<String, String> headerMap = new HashMap<String, String>(1);

    /*
    标记是否需要存储返回的cookie
    */
    public String cookileName;
    /*
    存储返回实体中的cookie
     */
    public String cookieFromResponse;

    /**
     * Without a cookie key, cookileName stays null and cookie capture is skipped.
     */
    public GsonRequest(Context context,int method, String url, Class<T> clazz,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        System.out.println("url:"+url);
        mContext =context;
        mClass = clazz;
        mListener = listener;
        mGson = new Gson();
    }

    /**
     * A non-empty cookileName turns on saving of the response cookie under that key.
     */
    public GsonRequest(Context context, int method, String url, Class<T> clazz, String cookileName,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mContext = context;
        mClass = clazz;
        mListener = listener;
        this.cookileName = cookileName;
        mGson = new Gson();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            if(!StringUtil.isEmpty(cookileName))  {
                // Scans the header map's text, e.g. {Set-Cookie=SID=ab12; Path=/}, for the
                // shortest run from Set-Cookie to the next semicolon, which gives
                // "Set-Cookie=SID=ab12;".
                Pattern pattern= Pattern.compile("Set-Cookie.*?;");
                Matcher m = pattern.matcher(response.headers.toString());
                if(m.find())  {
                    cookieFromResponse = m.group();
                }
                if(!StringUtil.isEmpty(cookieFromResponse)) {
                    // Drops the 11 characters of "Set-Cookie=" and the final semicolon, leaving
                    // "SID=ab12".
                    cookieFromResponse = cookieFromResponse.substring(11, cookieFromResponse.length() - 1);
                    ShareProUtil.getInstance(mContext).putValue(cookileName, cookieFromResponse);
                }
            }
            try {
                T bean = mGson.fromJson(jsonString, mClass);
                result= Response.success(bean,
                        HttpHeaderParser.parseCacheHeaders(response));
            }catch (Exception e){
                // Any Gson failure, not only a syntax error, reaches the error listener as a
                // ParseError with a fixed message.
                result = (Response<T>) Response.error(new ParseError("请检查网络"));
            }
        } catch (UnsupportedEncodingException e) {
            result = (Response<T>) Response.error(new ParseError(e.getMessage()));
        } catch (JsonSyntaxException e) {
            result =  (Response<T>) Response.error(new ParseError(e.getMessage()));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        // Runs only for successful results, on Volley's delivery thread, which is the main thread
        // by default.
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headerMap;
    }

    @Override
    public void setCookie(String cookie) {
        headerMap.put("Cookie", cookie);
    }
}
