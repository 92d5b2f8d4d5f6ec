/*
 * Formats millisecond timestamps with a pattern in the China locale, and turns elapsed time into a
 * relative label.
 */
package com.ralrora.zhongju.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtil {

	/**
	 * 按pattern格式化毫秒时间
	 */
	public static String formatDate(String pattern, long timeMillis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
	}

	/**
	 * 距现在多久：刚刚、x分钟前、x小时前、x天前，再早显示日期
	 */
	public static String ourTime(Context context, long timeMillis) {
		// Whole seconds elapsed. A future time gives a negative diff and so "刚刚". E.g. 5400 s ago
		// gives 1小时前, and 40 days ago falls back to yyyy-MM-dd.
		long diff = (System.currentTimeMillis() - timeMillis) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 86400) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 86400) {
			return diff / 86400 + "天前";
		}
		return formatDate("yyyy-MM-dd", timeMillis);
	}
}
