package com.ralrora.zhongju.utils;

/**
 * 全局常量
 */
public class Constants {
	/**
	 * 登录方式：被点击的登录按钮的id
	 */
	public static int LOGIN_TYPE;
}
