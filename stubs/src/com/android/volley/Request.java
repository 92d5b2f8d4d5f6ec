/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers (net/GsonRequest and the request callers): the base class of a request. Besides
 * the usual members it has setCookie(String), which sends a "Cookie" header, and
 * setIsGetCookie(boolean), the flag asking the request to capture the answer's Set-Cookie (the
 * app's own requests read it from NetworkResponse.headers in parseNetworkResponse).
 */
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {

    /** HTTP verbs a request can use. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private boolean mIsGetCookie;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Sends "Cookie: cookie" with this request. */
    public void setCookie(String cookie) {
        mHeaders.put("Cookie", cookie);
    }

    /** Asks this request to capture the Set-Cookie of the answer. */
    public void setIsGetCookie(boolean isGetCookie) {
        mIsGetCookie = isGetCookie;
    }

    public boolean isGetCookie() {
        return mIsGetCookie;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    /** Form parameters of a POST/PUT body; null means no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The body: the url-encoded form of getParams(), or null. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), encoding));
            }
            return sb.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fetches the answer; runs on a worker thread of the queue. */
    protected NetworkResponse performRequest() throws Exception {
        return HttpStack.perform(this);
    }

    /** Turns the answer into a result; runs on a worker thread of the queue. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the result to the listener; runs on the main thread. */
    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
