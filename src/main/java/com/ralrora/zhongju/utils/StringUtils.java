/*
 * Formats amounts without trailing zeros, and replaces backslash-u escapes in text with
 * characters, copying everything else unchanged.
 */
package com.ralrora.zhongju.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 金额显示：最多两位小数，末尾的0不显示（100.0 -> 100，12.5 -> 12.5）
	 */
	public static String getDecimalFormat(double value) {
		// Rounds to two decimals with DecimalFormat's default half-even mode.
		return new DecimalFormat("0.##").format(value);
	}

	/**
	 * 把文本中的\\uXXXX转成对应字符
	 */
	public static String decodeUnicode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int start) {
		for (int i = start; i < start + 4; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
