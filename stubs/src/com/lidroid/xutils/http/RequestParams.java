/*
 * Small stand-in for xUtils 2's RequestParams, written from the app's callers: it only holds the
 * query, body and header parameters in the order added; the app's net.MyHttpRequest sends them.
 */
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    public void addHeader(String name, String value) {
        headers.add(new AbstractMap.SimpleEntry<String, String>(name, value));
    }

    /** Parameters to append to the URL, in the order added. */
    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryStringParams;
    }

    /** Parameters of the url-encoded form body, in the order added. */
    public List<Map.Entry<String, String>> getBodyParams() {
        return bodyParams;
    }

    /** Request headers, in the order added. */
    public List<Map.Entry<String, String>> getHeaders() {
        return headers;
    }
}
