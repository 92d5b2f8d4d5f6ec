/*
 * Passes debug messages unchanged to the platform log under the caller's tag.
 */
package com.ralrora.zjsdk.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
