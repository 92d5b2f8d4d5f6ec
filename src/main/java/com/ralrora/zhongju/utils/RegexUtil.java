/*
 * Checks a phone number against an 11-digit pattern whose second digit is 3 to 9; null gives
 * false.
 */
package com.ralrora.zhongju.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {
	/** 大陆手机号：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
