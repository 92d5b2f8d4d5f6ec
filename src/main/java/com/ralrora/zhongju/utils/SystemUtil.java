/*
 * Converts dp to pixels by display density, adding 0.5 so positive values round to nearest: 10 dp
 * at density 1.5 gives 15.
 */
package com.ralrora.zhongju.utils;

import android.content.Context;

/**
 * 屏幕相关
 */
public class SystemUtil {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
