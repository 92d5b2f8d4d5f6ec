/*
 * A single static, mutable context slot shared across the process.
 */
package com.ralrora.zjsdk.app;

import android.content.Context;

/**
 * 当前显示的Activity
 */
public class AppContext {
	public static Context mCurrentContext;
}
