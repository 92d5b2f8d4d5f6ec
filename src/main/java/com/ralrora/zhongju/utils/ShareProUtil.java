/*
 * Process-wide wrapper around one private SharedPreferences file, reached only through
 * getInstance. The getters return "" or 0 for missing keys. Each put writes one value
 * synchronously with commit.
 */
package com.ralrora.zhongju.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取（cookie、登录用户等）
 * 键：zhongju_cookie、snqu_cookie、user_id、user_name、goods_lol_id、guide_version_code
 */
public class ShareProUtil {
	private static final String NAME = "zhongju_share";
	private static ShareProUtil instance;

	private final Context context;
	private final SharedPreferences sp;

	private ShareProUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ShareProUtil getInstance(Context context) {
		// Prefers the application context, so passing an Activity normally does not tie the
		// singleton to it. A new instance is made only when this context differs from the stored
		// one.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// 应用进程重建（Application变了）时重新取
		if (instance == null || instance.context != app) {
			instance = new ShareProUtil(app);
		}
		return instance;
	}

	/** 没有值时返回"" */
	public String getStringValue(String key) {
		return sp.getString(key, "");
	}

	/** 没有值时返回0 */
	public int getIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public void putValue(String key, String value) {
		// commit blocks until the write is stored, and its boolean result is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void putValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
