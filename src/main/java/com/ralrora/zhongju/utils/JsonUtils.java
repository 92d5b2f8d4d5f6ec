/*
 * Fetches a URL synchronously with 10-second connect and read timeouts, reads the whole body into
 * memory and parses it as a UTF-8 JSON object. The connection is disconnected in finally, whether
 * reading or parsing succeeds or throws.
 */
package com.ralrora.zhongju.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步请求一个https地址，返回JSON对象（在子线程中调用）
 */
public class JsonUtils {

	public static JSONObject initSSLWithHttpClinet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Invalid JSON throws a JSONException to the caller.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
