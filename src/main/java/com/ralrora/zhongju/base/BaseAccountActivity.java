/*
 * Adds two account network calls to BaseActivity, each a Volley GET whose parsed bean goes to a
 * hook that subclasses override. getHmac sends the user name to the account "hmac" endpoint, adds
 * the saved "snqu_cookie" value when one exists, and passes the reply to hmacResult. getConfig
 * fetches the configuration and passes it to configResult. On a network error, either call
 * dismisses the protected dialog if a subclass set one, then shows a toast.
 */
package com.ralrora.zhongju.base;

import android.app.ProgressDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.bean.AccountHmacBean;
import com.ralrora.zhongju.net.GsonRequest;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BaseAccountActivity extends BaseActivity{
	protected ProgressDialog dialog;

	/**
	 * 获取签名和摘要
	 */
	protected void getHmac(String host, final String userName) {
		// The shared requestQueue is built once and reused; each call overwrites the request field.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		try {
			// RequestUtil.getURLBuilder puts the user name into the query string. Its
			// UnsupportedEncodingException is caught below, and in that case nothing is queued and
			// the message is shown as a toast.
			String url = RequestUtil.getURLBuilder(host
					+ HttpApi.getAccounturl("hmac"), params);
			request = new GsonRequest<AccountHmacBean>(context,
					Request.Method.GET, url, AccountHmacBean.class,
					"snqu_cookie", new Response.Listener<AccountHmacBean>() {
						@Override
						public void onResponse(AccountHmacBean response) {
							hmacResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (dialog != null) {
								dialog.dismiss();
							}
							Tool.showToast(context, error.getMessage());
						}
					});
			// The cookie is read from ShareProUtil under the same "snqu_cookie" key that was
			// passed to the GsonRequest constructor. An empty stored value leaves the request
			// without a cookie.
			String cookile = ShareProUtil.getInstance(context).getStringValue("snqu_cookie");
			if(!StringUtil.isEmpty(cookile)){
				((GsonRequest<AccountHmacBean>) request).setCookie(cookile);
			}
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Tool.showToast(context, e.getMessage());
		}
	}

	/**
	 * 处理签名和摘要
	 */
	protected void hmacResult(AccountHmacBean bean) {
		
	}

	/**
	 * 获取配置文件
	 */
	protected void getConfig() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// Unlike getHmac, the URL is fixed and has no query parameters, so this call needs no
		// encoding handling.
		String url = HttpApi.getConfigurl("getConfig");
		request = new GsonRequest<AccountConfigBean>(context,
				Request.Method.GET, url, AccountConfigBean.class,
				new Response.Listener<AccountConfigBean>() {
					@Override
					public void onResponse(AccountConfigBean response) {
						configResult(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.dismiss();
						}
						// The toast here is a fixed message rather than the Volley error text that
						// getHmac shows.
						Tool.showToast(context, "加载数据失败");
					}
				});
		requestQueue.add(request);
	}

	/**
	 * 处理加载配置返回结果
	 * 
	 * @param bean
	 */
	protected void configResult(AccountConfigBean bean) {
		
	}
}
