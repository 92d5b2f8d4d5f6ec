/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: an HTTP answer (status, body bytes, headers).
 */
package com.android.volley;

import java.util.Map;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    /** Header name to value; a repeated header (Set-Cookie) holds all its values joined by ", ". */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
