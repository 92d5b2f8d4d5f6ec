/*
 * Appends URL-encoded query parameters to a URL for GET requests, in the map's iteration order.
 */
package com.ralrora.zhongju.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接GET请求地址
 */
public class RequestUtil {

	/**
	 * 把params以key=value（UTF-8编码）接到url后面；url已带?时用&连接。值为null的项不发送。
	 */
	public static String getURLBuilder(String url, Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(url);
		// e.g. url "a?x=1" with {k: "v w"} gives "a?x=1&k=v+w". After the first appended pair the
		// separator is always '&'.
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			sb.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}
}
