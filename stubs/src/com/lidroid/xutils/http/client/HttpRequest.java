/*
 * Small stand-in for xUtils 2's HttpRequest, written from the app's callers: only its HttpMethod
 * enum is used (the verb handed to the app's net.MyHttpRequest.send).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
